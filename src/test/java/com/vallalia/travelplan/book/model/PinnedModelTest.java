/*
 * Checks TPElementPinnedParser and the TPElementPinned list it builds. Each schedule day becomes a
 * run of rows, one per POI entry, with a header flag on the day's first row. A day without entries
 * gets one row with no POI, and one trailing row holds collected items. The JSON is generated from
 * parallel arrays, so every type code under both the poiType key and the legacy type key is
 * checked against the class it must produce. The swap test rebuilds the same four-day book before
 * each move and compares the list rendered as day order plus title.
 */
package com.vallalia.travelplan.book.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.vallalia.travelplan.HostedTest;
import com.vallalia.travelplan.book.model.bean.AbstractTPPoi;
import com.vallalia.travelplan.book.model.bean.TPElementPinned;
import com.vallalia.travelplan.book.model.factory.TPElementPinnedParser;
import com.vallalia.travelplan.book.model.poi.TPPoiEnt;
import com.vallalia.travelplan.book.model.poi.TPPoiFood;
import com.vallalia.travelplan.book.model.poi.TPPoiHotel;
import com.vallalia.travelplan.book.model.poi.TPPoiScenicSpot;
import com.vallalia.travelplan.book.model.poi.TPPoiShopping;
import com.vallalia.travelplan.book.model.poi.TPPoiTransport;
import com.vallalia.travelplan.book.model.poi.element.TPElementBus;
import com.vallalia.travelplan.book.model.poi.element.TPElementCity;
import com.vallalia.travelplan.book.model.poi.element.TPElementEvent;
import com.vallalia.travelplan.book.model.poi.element.TPElementFlight;
import com.vallalia.travelplan.book.model.poi.element.TPElementLandMark;
import com.vallalia.travelplan.book.model.poi.element.TPElementNation;
import com.vallalia.travelplan.book.model.poi.element.TPElementOtherTransport;
import com.vallalia.travelplan.book.model.poi.element.TPElementScenicResort;
import com.vallalia.travelplan.book.model.poi.element.TPElementSelfDrive;
import com.vallalia.travelplan.book.model.poi.element.TPElementTrain;
import com.vallalia.travelplan.book.model.poi.element.TPElementTransport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PinnedModelTest extends HostedTest {

    /**
     * NEW_POIS[i] is the class expected for a poiType of NEW_TYPES[i]; codes 7, 8, 9, 10 and 21
     * all yield TPPoiTransport.
     */
    private static final Class<?>[] NEW_POIS = {TPPoiHotel.class, TPPoiShopping.class, TPPoiScenicSpot.class,
            TPPoiFood.class, TPPoiEnt.class, TPPoiTransport.class, TPPoiTransport.class, TPPoiTransport.class,
            TPPoiTransport.class, TPPoiTransport.class};
    private static final int[] NEW_TYPES = {2, 3, 4, 5, 6, 7, 8, 9, 10, 21};

    /**
     * The same pairing for the legacy type key: OLD_ELEMENTS[i] is expected for OLD_TYPES[i], so
     * both arrays must keep 22 entries in matching order. For example, type 18 yields TPPoiFood,
     * which days() relies on.
     */
    private static final Class<?>[] OLD_ELEMENTS = {TPElementLandMark.class, TPElementLandMark.class,
            TPElementFlight.class, TPElementTrain.class, TPElementOtherTransport.class, TPPoiHotel.class, TPPoiHotel.class,
            TPPoiScenicSpot.class, TPPoiScenicSpot.class, TPElementScenicResort.class, TPPoiFood.class, TPPoiFood.class,
            TPPoiEnt.class, TPPoiEnt.class, TPPoiShopping.class, TPPoiShopping.class, TPElementBus.class,
            TPElementCity.class, TPElementEvent.class, TPElementTransport.class, TPElementSelfDrive.class,
            TPElementNation.class};
    private static final int[] OLD_TYPES = {9, 10, 13, 12, 14, 6, 15, 4, 16, 17, 5, 18, 7, 19, 8, 20, 22, 3, 2, 21, 23, 24};

    /**
     * Builds a JSON array with one object per code, named p0, p1 and so on. With the poiType key,
     * each object also gets poiId 100 + i. For example, pois("type", {9}) gives
     * [{"type":9,"name":"p0"}].
     */
    private static String pois(String key, int[] types) {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < types.length; i++) {
            out.append(i == 0 ? "" : ",").append("{\"").append(key).append("\":").append(types[i])
                    .append(key.equals("poiType") ? ",\"poiId\":" + (100 + i) : "").append(",\"name\":\"p").append(i).append("\"}");
        }
        return out.append("]").toString();
    }

    @Test
    public void parserTurnsScheduleAndCollectIntoPinnedElementsOfEveryType() {
        // Day 0 holds the ten new-style POIs, then a tower with every optional field, a market in
        // the legacy shape and a type 99 entry. Day 1 holds the 22 legacy types, day 2 has no
        // elements, and one collected item follows.
        String json = "{\"schedule\":["
                + "{\"dayOrder\":0,\"date\":1000,\"elements\":{\"morning\":" + pois("poiType", NEW_TYPES) + ","
                + "\"evening\":[{\"poiId\":1,\"poiType\":4,\"name\":\"塔\",\"lat\":30.1,\"lng\":120.2,\"memo\":\"备注\","
                + "\"images\":[{\"url\":\"http://images.example/img/a.png\",\"desc\":\"图\",\"width\":400,\"height\":300}],"
                + "\"comments\":{\"totalCount\":3,\"list\":[{\"comment\":\"好\"}]},\"relations\":{\"list\":[{\"name\":\"r\",\"poiId\":2,\"list\":[{\"name\":\"n\"}]}]}},"
                + "{\"type\":18,\"name\":\"夜市\",\"elementComments\":{\"totalCount\":1,\"list\":[{\"comment\":\"香\"}]},"
                + "\"relations\":[{\"name\":\"a\"},{\"name\":\"b\"}]},{\"type\":99}]}},"
                + "{\"dayOrder\":1,\"date\":2000,\"elements\":{\"afternoon\":" + pois("type", OLD_TYPES) + "}},"
                + "{\"dayOrder\":2,\"date\":3000}],"
                + "\"collect\":[{\"elements\":[{\"type\":18,\"name\":\"收藏\"}]}]}";
        TPElementPinned pinned = TPElementPinnedParser.parse(json);

        int row = 0;
        for (Class<?> type : NEW_POIS) {
            assertSame(type, pinned.get(row++).getPoi().getClass());
        }
        // The tower reads comments from comments and its relations from relations.list, each
        // relation carrying its own inner list.
        AbstractTPPoi tower = pinned.get(row++).getPoi();
        assertEquals("http://images.example/img/a.png", tower.getImageUrl());
        assertEquals(300, tower.getImages().get(0).getHeight());
        assertEquals("图", tower.getImages().get(0).getDesc());
        assertEquals(3, tower.getCommentsCount());
        assertEquals("好", tower.getFirstComment().getComment());
        assertEquals(1, tower.getRelations().size());
        assertEquals("n", tower.getRelations().get(0).get(0).getName());
        // The market reads the same data from elementComments and a flat relations array, giving
        // two relations.
        AbstractTPPoi market = pinned.get(row++).getPoi();
        assertEquals("香", market.getFirstComment().getComment());
        assertEquals(2, market.getRelations().size());
        // The unknown type 99 still takes a row, with a null POI.
        assertNull(pinned.get(row++).getPoi());
        assertEquals(3, pinned.get(row - 1).getPinnedCount());

        // Row 13 is both day 1's header and its first POI row. Headers are flags on rows, not
        // extra rows, so section 1 starts there.
        assertTrue(pinned.isHeader(row));
        assertEquals(row, pinned.getPositionForSection(1));
        for (Class<?> type : OLD_ELEMENTS) {
            assertSame(type, pinned.get(row).getPoi().getClass());
            assertEquals(1, pinned.getSectionForPosition(row++));
        }
        // Day 2 had no elements and still gets one row with a null POI.
        assertEquals(2, pinned.get(row).getDayOrder());
        assertNull(pinned.get(row++).getPoi());
        // The collect part adds a single final row with COLLECT_DAY_ORDER, so the list holds 13 +
        // 22 + 1 + 1 = 37 rows.
        assertTrue(pinned.get(row).isCollect());
        assertEquals(TPElementPinned.COLLECT_DAY_ORDER, pinned.get(row).getDayOrder());
        assertEquals(row + 1, pinned.size());

        // Row 10 is the tower, the only POI with lat and lng.
        assertTrue(pinned.get(NEW_POIS.length).hasLngAndLat());
        assertFalse(pinned.isMapElements(1));
        assertTrue(pinned.getSection(NEW_POIS.length));
        assertEquals(0, pinned.getFirstPoiPostion());
    }

    @Test
    public void aPresentButEmptyPeriodRejectsTheWholeBook() {
        // An empty noon array makes the whole parse null even though morning has an entry, and an
        // empty schedule does the same.
        assertNull(TPElementPinnedParser.parse("{\"schedule\":[{\"dayOrder\":0,\"elements\":{\"morning\":[{\"type\":18}],\"noon\":[]}}]}"));
        assertNull(TPElementPinnedParser.parse("{\"schedule\":[]}"));
    }

    /** Day 0 holds A (on the map) and B, day 1 an entry without a POI, day 2 C alone, day 3 D and E. */
    private static TPElementPinned days() {
        // Every entry uses type 18, so each POI is a TPPoiFood titled by its name; the rows start
        // as 0A 0B 1- 2C 3D 3E.
        return TPElementPinnedParser.parse("{\"schedule\":["
                + "{\"dayOrder\":0,\"date\":1,\"elements\":{\"morning\":[{\"type\":18,\"name\":\"A\",\"lat\":30.1,\"lng\":120.2},{\"type\":18,\"name\":\"B\"}]}},"
                + "{\"dayOrder\":1,\"date\":2},"
                + "{\"dayOrder\":2,\"date\":3,\"elements\":{\"morning\":[{\"type\":18,\"name\":\"C\"}]}},"
                + "{\"dayOrder\":3,\"date\":4,\"elements\":{\"noon\":[{\"type\":18,\"name\":\"D\"},{\"type\":18,\"name\":\"E\"}]}}]}");
    }

    private static String names(TPElementPinned pinned) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < pinned.size(); i++) {
            AbstractTPPoi poi = pinned.get(i).getPoi();
            // Each row prints as its day order followed by its title, or by a dash for a row
            // without a POI.
            out.append(pinned.get(i).getDayOrder()).append(poi == null ? "-" : poi.title(null)).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void swapMovesAnEntryOrItsPoiInEachOfItsFourModes() {
        TPElementPinned pinned = days();
        // Moving from a day with several POIs to a day with several: A lands before C in day 2,
        // and B stays alone in day 0.
        assertEquals(TPElementPinned.SWAP_MANY_2_MANY, pinned.getSwapMode(pinned.get(0), pinned.get(3)));
        pinned.swap(0, 3, false, RuntimeEnvironment.getApplication());
        assertEquals("0B 1- 2A 2C 3D 3E", names(pinned));

        pinned = days();
        // Moving into day 1's empty row: A fills that row rather than adding one.
        assertEquals(TPElementPinned.SWAP_MANY_2_NONE, pinned.getSwapMode(pinned.get(0), pinned.get(2)));
        pinned.swap(0, 2, false, RuntimeEnvironment.getApplication());
        assertEquals("0B 1A 2C 3D 3E", names(pinned));

        pinned = days();
        // C is alone in day 2, so moving it leaves a 2- row behind; with the flag true it lands
        // after A, giving 0A 0C 0B.
        assertEquals(TPElementPinned.SWAP_ONE_2_MANY, pinned.getSwapMode(pinned.get(3), pinned.get(0)));
        pinned.swap(3, 0, true, RuntimeEnvironment.getApplication());
        assertEquals("0A 0C 0B 1- 2- 3D 3E", names(pinned));

        pinned = days();
        // Moving a lone POI into an empty day: C moves to day 1, and day 2 keeps a dash row.
        assertEquals(TPElementPinned.SWAP_ONE_2_NONE, pinned.getSwapMode(pinned.get(3), pinned.get(2)));
        pinned.swap(3, 2, false, RuntimeEnvironment.getApplication());
        assertEquals("0A 0B 1C 2- 3D 3E", names(pinned));

        // Into the last day and back out of it: the map flags follow A to the list's end.
        pinned = days();
        pinned.swap(0, 4, false, RuntimeEnvironment.getApplication());
        assertEquals("0B 1- 2C 3A 3D 3E", names(pinned));
        // The flag sits on the last row of the day that holds A, row 5 (E), not on A's own row.
        assertTrue(pinned.get(5).isMapElements());
        pinned.swap(3, 2, false, RuntimeEnvironment.getApplication());
        assertEquals("0B 1- 2A 2C 3D 3E", names(pinned));
        // After A returns to day 2, the flag moves to that day's last row, C at row 3, and leaves
        // row 5.
        assertTrue(pinned.get(3).isMapElements());
        assertFalse(pinned.get(5).isMapElements());
    }
}
