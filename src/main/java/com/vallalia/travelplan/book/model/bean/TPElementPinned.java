/*
 * Keeps a day-grouped list of entries for a sectioned list view. One instance is the container,
 * and its children, of the same class, are entries that carry a day order, date, collect flag and
 * poi. Three SparseIntArrays index the list: list index to day order, day order to entry count,
 * and a set of flagged sections. create() must run before entries are added, and release() drops
 * everything. get() takes ordinals into the index-to-day map, so resetQueue() rebuilds the maps
 * after list changes. swap() handles a drag: it picks one of four modes, edits the list, rebuilds
 * the maps and refreshes the map flags of both touched days.
 */
package com.vallalia.travelplan.book.model.bean;

import android.content.Context;
import android.util.SparseIntArray;
import android.widget.SectionIndexer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.vallalia.travelplan.book.util.CollectionUtils;
import com.vallalia.travelplan.book.util.ReleaseUtils;
import com.vallalia.travelplan.book.util.SparseArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class TPElementPinned implements SectionIndexer, ITPOwner {

    public static final int MAX_DAY_ORDER = 30;
    public static final int COLLECT_DAY_ORDER = 9999;

    /**
     * getSwapMode returns one of these. The first word tells whether the dragged entry's day has
     * more than one entry. The second tells whether the target's day has entries and the target
     * holds a poi.
     */
    public static final int SWAP_MANY_2_MANY = 1;
    public static final int SWAP_MANY_2_NONE = 2;
    public static final int SWAP_ONE_2_MANY = 3;
    public static final int SWAP_ONE_2_NONE = 4;

    /**
     * Child entries in display order. The break in getHasLatLngPoiListWithDayOrder and the section
     * walks expect them grouped by ascending day order.
     */
    @SuppressWarnings("rawtypes")
    private List elementPinnedList;
    /**
     * Maps a day order to the number of entries in that day. getSwapMode reads it to tell
     * single-entry days from larger ones.
     */
    private SparseIntArray pinnedDaySizeQueue;
    /**
     * Maps a list index to its day order. Keys stay sorted, so keyAt(n) turns the n-th indexed
     * entry back into its list index. After resetQueue with no null entries, ordinal and list
     * index are equal.
     */
    private SparseIntArray pinnedPositionQueue;
    /**
     * Section keys that putSection flags with 1 and getSection tests. resetQueue never touches it.
     */
    private SparseIntArray pinnedSectionQueue;
    private String citys;
    private AbstractTPPoi poi;
    /**
     * Per-entry flag. swap sets it from hasLngAndLat on the entry that receives a poi, and
     * setMapElements(int, boolean) sets it for a whole day.
     */
    private boolean mapElements = false;
    private boolean isCollect;
    private int dayOrder, pinnedCount;
    private int dayId;
    private long date;
    /**
     * Index of the first collect entry appended through add(ITPOwner), or -1 if none. Inserts,
     * removals and swaps do not update it.
     */
    private int collectPosition = -1;
    private int firstPoiPostion = -1;
    private int lastPoiPosition = -1;

    /**
     * Inserts at a raw list index and rebuilds the position and day-count maps. Does nothing
     * before create() or after release().
     */
    public void add(int index, TPElementPinned element) {
        if (elementPinnedList != null) {
            elementPinnedList.add(index, element);
            resetQueue();
        }
    }

    /**
     * Appends the entry and counts it in its day but does not touch the position map. Callers must
     * call putPosition first, as counterfeit does, or run resetQueue afterwards. Requires
     * create(). A null entry is appended but not counted.
     */
    @Override
    public boolean add(ITPOwner owner) {
        TPElementPinned element = (TPElementPinned) owner;
        if (element != null) {
            if (collectPosition == -1 && element.isCollect()) {
                // size() is read before the append, so it is the index the collect entry takes.
                collectPosition = size();
            }
            int pinnedCount = pinnedDaySizeQueue.get(element.getDayOrder(),
                    0);
            pinnedDaySizeQueue.put(element.getDayOrder(), ++pinnedCount);
        }
        return elementPinnedList.add(element);
    }

    /**
     * Builds an entry from JSON through fastjson, with pinnedCount reset to 0 and the map flag
     * cleared. With add true, the entry is indexed at the next list index under its day order,
     * appended, and null is returned. With add false, the detached entry is returned.
     */
    public TPElementPinned counterfeit(JSONObject jsonObject, boolean add) {
        TPElementPinned element = JSON.toJavaObject(jsonObject, TPElementPinned.class);
        element.setPinnedCount(0);
        element.setMapElements(false);
        if (add) {
            if (element != null) {
                putPosition(size(), element.getDayOrder());
                add(element);
                putSection(size());
            }
            element = null;
        }
        return element;
    }

    @Override
    public void create() {
        elementPinnedList = new ArrayList<TPElementPinned>();
        pinnedDaySizeQueue = new SparseIntArray();
        pinnedPositionQueue = new SparseIntArray();
        pinnedSectionQueue = new SparseIntArray();
        // Section 0 is flagged at creation, so getSection(0) is true on a fresh container.
        putSection(0);
    }

    /**
     * The ordinal goes through realPosition before the list is indexed, so callers never pass raw
     * list indexes here.
     */
    @Override
    public TPElementPinned get(int position) {
        return CollectionUtils.isSizeAtMost(elementPinnedList, realPosition(position)) ? null
                : (TPElementPinned) elementPinnedList
                        .get(realPosition(position));
    }

    public String getCitys() {
        return citys;
    }

    public int getCollectPosition() {
        return collectPosition;
    }

    public long getDate() {
        return date;
    }

    public int getDayId() {
        return dayId;
    }

    public int getDayOrder() {
        return dayOrder;
    }

    public int getFirstPoiPostion() {
        return firstPoiPostion;
    }

    /**
     * Collects the pois that have nonzero coordinates for one day, skipping null entries. It stops
     * at the first entry of a later day. For example, with day orders 1,1,2,3 and dayOrder 2, it
     * reads indexes 0 to 3 and breaks at index 3.
     */
    public List getHasLatLngPoiListWithDayOrder(int dayOrder) {
        List poiList = new ArrayList();
        TPElementPinned element;
        for (int i = 0, size = size(); i < size; i++) {
            element = get(i);
            if (element != null && element.getDayOrder() == dayOrder) {
                if (element.hasLngAndLat()) {
                    poiList.add(element.getPoi());
                }
            } else {
                if (element != null && element.getDayOrder() > dayOrder) {
                    break;
                }
            }
        }
        return poiList;
    }

    public int getLastPoiPosition() {
        return lastPoiPosition;
    }

    public int getPinnedCount() {
        return pinnedCount;
    }

    public AbstractTPPoi getPoi() {
        return poi;
    }

    /**
     * Returns the ordinal of the first entry whose day equals section, which is the form get()
     * expects. Returns -1 when no entry has that day.
     */
    @Override
    public int getPositionForSection(int section) {
        return pinnedPositionQueue.indexOfValue(section);
    }

    /**
     * True only for keys flagged by putSection. Unknown keys read as 0 and give false.
     */
    public boolean getSection(int section) {
        return pinnedSectionQueue.get(section) > 0;
    }

    /**
     * Treats position as a list-index key. A missing key, such as a slot left by remove(), yields
     * section 0.
     */
    @Override
    public int getSectionForPosition(int position) {
        return pinnedPositionQueue.get(position, 0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Picks the drag mode from day counts and the target's poi. A source day of 3 entries dropped
     * on a target with a null poi gives SWAP_MANY_2_NONE. A source day of 1 dropped on a day of 2
     * whose target has a poi gives SWAP_ONE_2_MANY. Both arguments must be non-null.
     */
    public int getSwapMode(TPElementPinned fromElement, TPElementPinned toElement) {
        int mode = pinnedDaySizeQueue.get(fromElement.getDayOrder()) > 1 ?
                (pinnedDaySizeQueue.get(toElement.getDayOrder()) > 0 &&
                        toElement.getPoi() != null ? SWAP_MANY_2_MANY : SWAP_MANY_2_NONE) :
                (pinnedDaySizeQueue.get(toElement.getDayOrder()) > 0 &&
                        toElement.getPoi() != null ? SWAP_ONE_2_MANY : SWAP_ONE_2_NONE);
        return mode;
    }

    public int getType() {
        return poi == null ? 0 : poi.getType();
    }

    /**
     * A coordinate of exactly 0 on either axis counts as missing, so points on the equator or
     * prime meridian report no location.
     */
    public boolean hasLngAndLat() {
        return poi != null && poi.getLat() != 0 && poi.getLng() != 0;
    }

    public boolean isCollect() {
        return isCollect;
    }

    /**
     * Position 0 always starts a section. Any other position starts one when its day differs from
     * the day of the position before it.
     */
    public boolean isHeader(int position) {
        return position == 0
                || getSectionForPosition(position) != getSectionForPosition(position - 1);
    }

    public boolean isMapElements() {
        return mapElements;
    }

    /**
     * Walks forward from the day's first ordinal until the day changes or get() returns null.
     * Returns true at the first entry with coordinates. Sections 0 and below always give false.
     */
    public boolean isMapElements(int section) {
        if (section > 0) {
            TPElementPinned element;
            int position = getPositionForSection(section);
            element = get(position);
            while (element != null && element.getDayOrder() == section) {
                if (element.hasLngAndLat()) {
                    return true;
                }
                element = get(position++);
            }
        }
        return false;
    }

    /**
     * Silently skipped before create() or after release(), as is putSection.
     */
    public void putPosition(int position, int section) {
        if (pinnedPositionQueue != null) {
            pinnedPositionQueue.put(position, section);
        }
    }

    public void putSection(int section) {
        if (pinnedSectionQueue != null) {
            pinnedSectionQueue.put(section, 1);
        }
    }

    public int realPosition(int position) {
        // Past the last key this answers size(), so get() returns null there and walks end.
        return position < pinnedPositionQueue.size() ? pinnedPositionQueue.keyAt(position) : size();
    }

    /**
     * Drops the list, this entry's own poi and all three maps. Afterwards size() is 0 and the put
     * and insert methods do nothing. add(ITPOwner) needs create() to run again first.
     */
    @Override
    public void release() {
        CollectionUtils.clear(elementPinnedList);
        elementPinnedList = null;
        ReleaseUtils.release(poi);
        poi = null;
        SparseArrayUtils.clear(pinnedDaySizeQueue);
        SparseArrayUtils.clear(pinnedPositionQueue);
        SparseArrayUtils.clear(pinnedSectionQueue);
        pinnedDaySizeQueue = null;
        pinnedPositionQueue = null;
        pinnedSectionQueue = null;
    }

    /**
     * Deletes the index key, then removes the entry by object rather than by index. Later keys are
     * not shifted until resetQueue runs.
     */
    public void remove(int position, TPElementPinned fromElement) {
        if (pinnedPositionQueue != null) {
            pinnedPositionQueue.delete(position);
        }
        if (elementPinnedList != null && fromElement != null) {
            elementPinnedList.remove(fromElement);
        }
    }

    /**
     * Rebuilds the index-to-day and day-count maps from the current list order. A null entry gets
     * no key, so later ordinals fall one behind their list indexes. The section map and
     * collectPosition keep their values.
     */
    public void resetQueue() {
        if (elementPinnedList != null) {
            SparseArrayUtils.clear(pinnedDaySizeQueue);
            SparseArrayUtils.clear(pinnedPositionQueue);
            int dayOrder;
            for (int i = 0, size = elementPinnedList.size(); i < size; i++) {
                if (elementPinnedList.get(i) != null) {
                    dayOrder = ((TPElementPinned) elementPinnedList.get(i))
                            .getDayOrder();
                    putPosition(i, dayOrder);
                    int pinnedCount = pinnedDaySizeQueue.get(dayOrder, 0);
                    pinnedDaySizeQueue.put(dayOrder, ++pinnedCount);
                }
            }
        }
    }

    public void setCitys(String citys) {
        this.citys = citys;
    }

    public void setCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public void setCollectPosition(int collectPosition) {
        this.collectPosition = collectPosition;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDayId(int dayId) {
        this.dayId = dayId;
    }

    public void setDayOrder(int dayOrder) {
        this.dayOrder = dayOrder;
    }

    public void setFirstPoiPostion(int firstPoiPostion) {
        this.firstPoiPostion = firstPoiPostion;
    }

    public void setLastPoiPosition(int lastPoiPosition) {
        this.lastPoiPosition = lastPoiPosition;
    }

    /**
     * Sets the flag on each entry of one day, walking the same way as isMapElements. Sections 0
     * and below are ignored.
     */
    public void setMapElements(int section, boolean mapElements) {
        if (section > 0) {
            TPElementPinned element;
            int position = getPositionForSection(section);
            element = get(position);
            while (element != null && element.getDayOrder() == section) {
                element.setMapElements(mapElements);
                element = get(position++);
            }
        }
    }

    public void setMapElements(boolean mapElements) {
        this.mapElements = mapElements;
    }

    public void setPinnedCount(int pinnedCount) {
        this.pinnedCount = pinnedCount;
    }

    public void setPoi(AbstractTPPoi poi) {
        this.poi = poi;
    }

    @Override
    public int size() {
        return elementPinnedList == null ? 0 : elementPinnedList.size();
    }

    /**
     * 移动元素<br>
     * 按照 getSwapMode 得到的四种方式处理：移动元素、把poi转给目标元素、或新建一个元素
     *
     * @param fromPosition fromElement的位置，从0开始，例，0，1，2，3，4<br>
     * @param toPosition   toElement的位置，从0开始，例，0，1，2，3，4<br>
     * @param isBottom     为true时插入到toPosition之后
     */
    public void swap(int fromPosition, int toPosition, boolean isBottom, Context context) {
        // Both sections are read before the list changes, so the map flags of the source and
        // target days can be refreshed at the end.
        int fromSection = getSectionForPosition(fromPosition);
        int toSection = getSectionForPosition(toPosition);
        TPElementPinned fromElement = get(fromPosition);
        TPElementPinned toElement = get(toPosition);
        // 同一section内向下拖动时插入到目标之后
        if (fromPosition < toPosition && fromSection == toSection) {
            isBottom = true;
        }
        // Dropping an entry onto its own slot targets the entry just above it instead.
        if (fromPosition == toPosition && toPosition > 0) {
            toElement = get(toPosition - 1);
        }
        switch (getSwapMode(fromElement, toElement)) {
            // The source day keeps other entries and the target has a poi. The entry takes over
            // the target's day, date and collect flag, then moves.
            case SWAP_MANY_2_MANY:
                fromElement.setDayOrder(toElement.getDayOrder());
                fromElement.setDate(toElement.getDate());
                fromElement.setCollect(toElement.isCollect());
                // When moving up, the entry is removed first, because remove() drops the first
                // equal entry, which would be the new copy inserted above. When moving down, it is
                // inserted first so the later removal doesn't shift the target. For example,
                // moving from 2 to 5 with isBottom inserts at 6, removes index 2, and the entry
                // ends at 5.
                if (fromPosition > toPosition) {
                    remove(fromPosition, fromElement);
                    elementPinnedList.add(isBottom ? toPosition + 1
                            : toPosition, fromElement);
                } else {
                    elementPinnedList.add(isBottom ? toPosition + 1
                            : toPosition, fromElement);
                    remove(fromPosition, fromElement);
                }
                break;
            // The target has no poi. It receives the source's poi and map flag, and the source
            // entry leaves the list.
            case SWAP_MANY_2_NONE:
                toElement.setMapElements(fromElement.hasLngAndLat());
                toElement.setPoi(fromElement.getPoi());
                remove(fromPosition, fromElement);
                break;
            // The source is its day's only entry. A new entry in the target's day takes the poi.
            // The source stays in place with its poi cleared, so its day keeps an entry.
            case SWAP_ONE_2_MANY:
                TPElementPinned pinned = new TPElementPinned();
                pinned.setDayOrder(toElement.getDayOrder());
                pinned.setDate(toElement.getDate());
                pinned.setCollect(toElement.isCollect());
                pinned.setPoi(fromElement.getPoi());
                fromElement.setMapElements(false);
                fromElement.setPoi(null);
                // resetQueue below rebuilds the map and replaces this key.
                putPosition(elementPinnedList.size(), pinned.getDayOrder());
                elementPinnedList.add(isBottom ? toPosition + 1 : toPosition,
                        pinned);
                break;
            // Nothing moves in this mode; only the poi and map flag pass to the target.
            case SWAP_ONE_2_NONE:
                toElement.setMapElements(fromElement.hasLngAndLat());
                toElement.setPoi(fromElement.getPoi());
                fromElement.setMapElements(false);
                fromElement.setPoi(null);
                break;
            default:
                break;
        }
        // The maps must match the new list before isMapElements and setMapElements walk the two
        // days by ordinal.
        resetQueue();
        // 操作完了之后，需要将按理说会变动的地图索引设定进去，其实只需要设定变动的那一条即可
        // 只会影响以下这两个section点亮、未点亮地图元素的一致性
        setMapElements(toSection, isMapElements(toSection));
        setMapElements(fromSection, isMapElements(fromSection));
    }
}
