/*
 * Exercises the plan list screen: the city list, five plan cards paged with the D-pad, how the
 * loader answers errors, and what a card shows and starts. open builds the activity from the same
 * city_name and from extras the home screen sends and keeps it in list, which every helper reads.
 * Cards are addressed by index into CARDS. shows waits on the first card's title, since plans
 * arrive after start. ready tells whether a load is still running by sending DPAD_LEFT with no
 * focus.
 */
package com.vallalia.travelplan.travelplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallalia.travelplan.HostedTest;
import com.vallalia.travelplan.book.BkMainActivity;
import com.vallalia.travelplan.common.BitmapCache;
import com.vallalia.travelplan.common.CacheLoadTask;
import com.vallalia.travelplan.common.db.impl.myplan.PlanItemBean;
import com.vallalia.travelplan.travelplan.control.activity.PlanListActivity;
import com.vallalia.travelplan.travelplan.loader.PlanListLoader;
import com.vallalia.travelplan.travelplan.view.PlanItemView;
import com.vallalia.travelplan.tv.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PlanListTest extends HostedTest {

    /**
     * Card ids from top to bottom: index 0 is the top card and index 4 the bottom one, and page
     * turns happen at these ends.
     */
    private static final int[] CARDS = {R.id.planitem_view1, R.id.planitem_view2, R.id.planitem_view3,
            R.id.planitem_view4, R.id.planitem_view5};

    private PlanListActivity list;

    private PlanListActivity open(String city, boolean fromHome) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanListActivity.class);
        intent.putExtra("city_name", city);
        intent.putExtra("from", fromHome);
        list = Robolectric.buildActivity(PlanListActivity.class, intent).setup().get();
        return list;
    }

    /**
     * A card that is not found reads as empty text instead of throwing, so a wait on it simply
     * stays unmet.
     */
    private String title(int card) {
        View view = list.findViewById(CARDS[card]);
        return view == null ? "" : ((TextView) view.findViewById(R.id.planitem_title)).getText().toString();
    }

    private void shows(String firstTitle) {
        waitFor(() -> title(0).equals(firstTitle));
    }

    private View card(int card) {
        return list.findViewById(CARDS[card]);
    }

    /**
     * Focus is set on the card before the key goes down, so the activity acts from that card.
     */
    private void press(int keyCode, int card) {
        shadowOf(list).setCurrentFocus(card(card));
        list.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /** Keys reach the screen only once the list's load has ended. */
    private boolean ready() {
        // Focus is cleared so no card takes the key; DPAD_LEFT is consumed while a load runs, so a
        // false return means the load has ended.
        shadowOf(list).setCurrentFocus(null);
        return !list.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
    }

    /**
     * Only rows laid out as children are searched, so a city scrolled out of view fails the test.
     */
    private TextView cityRow(String name) {
        ListView cities = list.findViewById(R.id.tr_citylistview);
        for (int i = 0; i < cities.getChildCount(); i++) {
            TextView row = (TextView) cities.getChildAt(i);
            if (row.getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError(name + " not in sight");
    }

    @Test
    public void cityListHighlightsTheGivenCityAndChoosingAnotherReloadsItsPlans() {
        open("北京", true);
        shows("北京游记11：胡同与长城");
        // The row of the current city is drawn black and every other row white.
        assertEquals(Color.BLACK, cityRow("北京").getCurrentTextColor());
        assertEquals(Color.WHITE, cityRow("上海").getCurrentTextColor());

        ListView cities = list.findViewById(R.id.tr_citylistview);
        // Position 4 is 上海; choosing it sets the city, clears the from-home flag and reloads, and
        // the highlight moves with it.
        shadowOf(cities).performItemClick(4);
        assertEquals("上海", list.getCityName());
        assertFalse(list.isFromHome());
        shows("江南水乡");
        assertEquals(Color.BLACK, cityRow("上海").getCurrentTextColor());
        assertEquals(Color.WHITE, cityRow("北京").getCurrentTextColor());
    }

    @Test
    public void otherFallsBackToHangzhou() {
        // The name 其他 is replaced by 杭州 before the plans load.
        open("其他", false);
        assertEquals("杭州", list.getCityName());
        shows("江南水乡");
        assertEquals("杭州西湖三日", title(1));
        assertEquals(Color.BLACK, cityRow("杭州").getCurrentTextColor());
    }

    @Test
    public void planPagesFillFiveCardsAndTheDpadTurnsThemAtTheBottomAndTop() {
        open("北京", true);
        shows("北京游记11：胡同与长城");
        // The first page holds plans 11 down to 7, so it has no page before it (top arrow gone)
        // but one after it (bottom arrow shown).
        assertEquals("北京游记7：胡同与长城", title(4));
        assertEquals(View.GONE, list.findViewById(R.id.top_arraw).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.bottom_arraw).getVisibility());

        // Down at a top card stays on the page; down at the bottom card turns it.
        press(KeyEvent.KEYCODE_DPAD_DOWN, 0);
        settle(200);
        assertEquals("北京游记11：胡同与长城", title(0));
        // Plans page as 11–7, 6–2 and 1, and a turn down selects the top card; the last page holds
        // one plan, so card 1 is invisible and the bottom arrow is gone.
        press(KeyEvent.KEYCODE_DPAD_DOWN, 4);
        shows("北京游记6：胡同与长城");
        assertTrue(card(0).isSelected());
        assertEquals(View.VISIBLE, list.findViewById(R.id.top_arraw).getVisibility());

        press(KeyEvent.KEYCODE_DPAD_DOWN, 4);
        shows("北京游记1：胡同与长城");
        assertEquals(View.INVISIBLE, card(1).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.bottom_arraw).getVisibility());

        // On the last page down does nothing; up at a top card turns back, focusing the last card.
        press(KeyEvent.KEYCODE_DPAD_DOWN, 0);
        settle(200);
        assertEquals("北京游记1：胡同与长城", title(0));
        // Up at the top card turns back to plans 6–2 and selects the bottom card, which holds plan
        // 2.
        press(KeyEvent.KEYCODE_DPAD_UP, 0);
        shows("北京游记6：胡同与长城");
        assertTrue(card(4).isSelected());
        assertEquals("北京游记2：胡同与长城", title(4));

        // Offline a page turn only says so.
        offline();
        press(KeyEvent.KEYCODE_DPAD_DOWN, 4);
        settle(200);
        assertEquals("北京游记6：胡同与长城", title(0));
        assertEquals(list.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loaderAnswersEachEndTheWait() throws Exception {
        open("北京", true);
        shows("北京游记11：胡同与长城");
        Context app = RuntimeEnvironment.getApplication();

        // errorCode 4 ends quietly.
        list.loadCity("赌博");
        // ready is false just after loadCity because the load has begun; it turns true with no
        // toast, and the cards are unchanged.
        assertFalse(ready());
        waitFor(() -> ready());
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("北京游记11：胡同与长城", title(0));

        // No results say so and empty the cards.
        list.loadCity("火星");
        // A city with no plans shows travelplan_no_data and hides the cards.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(list.getString(R.string.travelplan_no_data), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, card(0).getVisibility());

        // A malformed list shows the answer's message after its code.
        cached("http://api.tripnotes.example/answer/malformed",
                framed("{\"totalCount\":3,\"list\":[{\"startTime\":\"soon\"}],\"errorMsg\":\"E1:关键字有误\"}"));
        // The prepared answer is handed straight to a new PlanListLoader, and only the part of
        // errorMsg after the colon is shown: "E1:关键字有误" becomes "关键字有误".
        CacheLoadTask.load(app, "http://api.tripnotes.example/answer/malformed", new PlanListLoader(list));
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("关键字有误", ShadowToast.getTextOfLatestToast());

        // Without a message a malformed list ends quietly; a failed load says there is no network.
        cached("http://api.tripnotes.example/answer/bare", framed("{\"totalCount\":3,\"list\":[{\"startTime\":\"soon\"}]}"));
        // The bare answer adds no toast and the image URL's failed load adds no_net, taking the
        // count from 2 to 3, after which no load is left running.
        CacheLoadTask.load(app, "http://api.tripnotes.example/answer/bare", new PlanListLoader(list));
        CacheLoadTask.load(app, "http://images.example/img/none.png", new PlanListLoader(list));
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals(list.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
        assertTrue(ready());
    }

    @Test
    public void planCardShowsItsBookAndOpensTheViewer() {
        open("厦门", true);
        shows("厦门鼓浪屿");
        PlanItemView card = (PlanItemView) card(0);
        // 86400000 ms is one day, so the start is the base instant plus 17 days, formatted as
        // yyyy-MM-dd; the info line is the author, that date with 出发, then the length 共3天.
        String start = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(1696118400000L + 17 * 86400000L));
        assertEquals("阿花 " + start + "出发 共3天", ((TextView) card.findViewById(R.id.planitem_info)).getText().toString());
        assertEquals("厦门", ((TextView) card.findViewById(R.id.planitem_cities)).getText().toString());
        ImageView image = card.findViewById(R.id.planitem_img);
        waitFor(() -> hasBitmap(image));

        // A load the card began for an earlier plan ends late: its picture is not shown.
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        String earlier = "http://images.example/img/book_501.png";
        CacheLoadTask.load(RuntimeEnvironment.getApplication(), earlier, card);
        // Waiting until the bitmap cache holds the earlier URL ensures the late load has ended
        // before the image is compared.
        waitFor(() -> BitmapCache.getInstance().getBitmap(earlier) != null);
        assertSame(shown, ((BitmapDrawable) image.getDrawable()).getBitmap());
        // Only the first card is filled for this city.
        assertEquals(View.INVISIBLE, card(1).getVisibility());

        // Opened from a plan card, the viewer gets book 601 and no EXTRA_FROM, unlike a carousel
        // tile.
        card.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(BkMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(601, ((PlanItemBean) intent.getSerializableExtra("EXTRA_BOOK")).getId());
        assertNull(intent.getStringExtra("EXTRA_FROM"));
    }
}
