/*
 * Drives the home activity under Robolectric and checks several things: what its two pager pages
 * show, how focus moves from one page to the other, the background music, the statistics upload,
 * and what tile clicks start. Each test builds a new activity with startHome, which stores it in
 * the home field that pages, pageWithCity and loaded all read, so startHome must run before them.
 * loaded holds the test until both pages carry their first city and their carousel titles, and
 * every test that compares served content calls it first. Pages are found by their first city name
 * rather than by pager index.
 */
package com.vallalia.travelplan.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalia.travelplan.HostedTest;
import com.vallalia.travelplan.book.BkMainActivity;
import com.vallalia.travelplan.common.StatisticsStore;
import com.vallalia.travelplan.common.db.impl.myplan.PlanItemBean;
import com.vallalia.travelplan.home.control.activity.HomeActivity;
import com.vallalia.travelplan.myinfo.control.activity.SettingActivity;
import com.vallalia.travelplan.travelplan.control.activity.PlanListActivity;
import com.vallalia.travelplan.tv.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class HomeTest extends HostedTest {

    private HomeActivity home;

    /**
     * Runs the full Robolectric setup of a new activity and keeps it in home, replacing the one
     * from an earlier call, so the helpers below always see the newest activity.
     */
    private HomeActivity startHome() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        return home;
    }

    /**
     * Casts each pager child to a page and skips a child already in the list, so each page is
     * listed once; any child that is not a HomePageView would make the cast throw.
     */
    private List<HomePageView> pages() {
        ViewPager pager = home.findViewById(R.id.viewpager);
        List<HomePageView> pages = new ArrayList<HomePageView>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (!pages.contains(pager.getChildAt(i))) {
                pages.add((HomePageView) pager.getChildAt(i));
            }
        }
        return pages;
    }

    /**
     * Joins the names of the three city tiles with single spaces and writes - for a tile whose
     * data is still null, so a page missing its second tile gives "北京 - 杭州". The trailing space is
     * trimmed.
     */
    private static String cities(HomePageView page) {
        StringBuilder names = new StringBuilder();
        for (int id : new int[] {R.id.city_1, R.id.city_2, R.id.city_3}) {
            HomeCityView city = page.findViewById(id);
            names.append(city.data == null ? "-" : city.data.getName()).append(' ');
        }
        return names.toString().trim();
    }

    /**
     * Joins the two carousel titles with |, so a page with no titles yet yields just "|" of length
     * 1, which is why loaded tests for a length above 1.
     */
    private static String adTitles(HomePageView page) {
        return ((TextView) page.findViewById(R.id.ad_1).findViewById(R.id.titleTextView)).getText() + "|"
                + ((TextView) page.findViewById(R.id.ad_2).findViewById(R.id.titleTextView)).getText();
    }

    /**
     * Matches with startsWith, so the name must be the page's first city; if no page starts with
     * it, the test fails with an AssertionError.
     */
    private HomePageView pageWithCity(String name) {
        for (HomePageView page : pages()) {
            if (cities(page).startsWith(name)) {
                return page;
            }
        }
        throw new AssertionError("no page starts with " + name);
    }

    /**
     * Walks up the parent chain until it reaches a page, so it must only be given views that lie
     * inside a page.
     */
    private static HomePageView pageOf(View view) {
        while (!(view instanceof HomePageView)) {
            view = (View) view.getParent();
        }
        return (HomePageView) view;
    }

    /**
     * Calls pages() anew on every check, so the condition sees pager children added after the wait
     * began.
     */
    private void loaded() {
        waitFor(() -> pages().size() == 2 && !cities(pages().get(0)).startsWith("-")
                && adTitles(pages().get(0)).length() > 1 && adTitles(pages().get(1)).length() > 1);
    }

    @Test
    public void homeFillsTwoPagesWithTheServersCitiesAndCarouselAndTheirImages() {
        startHome();
        loaded();
        HomePageView first = pageWithCity("北京");
        HomePageView second = pageWithCity("成都");
        assertEquals("北京 上海 杭州", cities(first));
        assertEquals("成都 西安 厦门", cities(second));
        assertEquals("成都吃货之旅|冬季旅行征文活动", adTitles(first));
        assertEquals("上海外滩漫步|北京游记1：胡同与长城", adTitles(second));
        ImageView cityImage = first.findViewById(R.id.city_3).findViewById(R.id.cityview);
        ImageView adImage = second.findViewById(R.id.ad_2).findViewById(R.id.imageView);
        // Images arrive after the text, so this waits on one city image and one carousel image
        // from different pages before the focus checks.
        waitFor(() -> hasBitmap(cityImage) && hasBitmap(adImage));

        // The focused tile shows its snapshot in place of the live image.
        HomeCityView focused = first.findViewById(R.id.city_1);
        // Lets 100 ms of scheduled work run so the first tile's selection is in place; the
        // selected tile then shows selectedview and hides the live cityview.
        advance(100);
        assertTrue(focused.isSelected());
        assertEquals(View.VISIBLE, focused.findViewById(R.id.selectedview).getVisibility());
        assertEquals(View.GONE, focused.findViewById(R.id.cityview).getVisibility());
    }

    @Test
    public void pageFlipHandsFocusToTheMatchingTileOfTheNewPage() {
        startHome();
        loaded();
        ViewPager pager = home.findViewById(R.id.viewpager);
        // Each pair holds the tile focused on the current page and the tile expected to hold focus
        // on the next page: city_1 and city_2 map to each other, and so do ad_1 and city_3.
        int[][] pairs = {{R.id.city_1, R.id.city_2}, {R.id.city_2, R.id.city_1}, {R.id.ad_1, R.id.city_3}, {R.id.city_3, R.id.ad_1}};
        for (int[] pair : pairs) {
            View from = pageWithCity("北京").findViewById(pair[0]);
            // On an odd current item the starting tile is taken from the page that starts with 成都
            // instead.
            if (pager.getCurrentItem() % 2 != 0) {
                from = pageWithCity("成都").findViewById(pair[0]);
            }
            from.requestFocusFromTouch();
            // The host reports the focused view to the activity.
            shadowOf(home).setCurrentFocus(from);
            // A DPAD_DOWN key-up marks the reported focus as selected, and that must hold before
            // the flip.
            home.onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
            assertTrue(from.isSelected());

            // The item moves on first, then a DPAD_RIGHT key-up lets the activity put focus on the
            // paired tile; after 100 ms that tile must be focused, selected and on a different
            // page from the starting one.
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            home.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
            advance(100);
            View now = home.getWindow().getDecorView().findFocus();
            assertEquals(pair[1], now.getId());
            assertNotSame(pageOf(from), pageOf(now));
            assertTrue(now.isSelected());
        }
    }

    @Test
    public void homePlaysTheBackgroundMusicOnlyWhileTheSettingIsOn() {
        // Every MediaPlayer created from here on is collected, so the last entry belongs to the
        // most recently started activity.
        List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        startHome();
        ShadowMediaPlayer shadow = shadowOf(players.get(players.size() - 1));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        assertTrue(players.get(players.size() - 1).isLooping());

        // Sets bg_music to false in the travel preferences; the next activity's player must then
        // end up PREPARED but never started.
        RuntimeEnvironment.getApplication().getSharedPreferences("travel", 0).edit().putBoolean("bg_music", false).commit();
        startHome();
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(players.get(players.size() - 1)).getState());
    }

    @Test
    public void statisticsAreUploadedOnHomeStartAndTheFileIsReplacedOnSuccess() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File file = new File(app.getDir("S", 0), "statistics.txt");
        // With fileReady set, recordEvent writes straight to statistics.txt in app dir S; the
        // nanoTime id lets this run's event be found in the upload.
        StatisticsStore.fileReady = true;
        String id = "home-" + System.nanoTime();
        StatisticsStore.recordEvent(app, id, 1);
        assertTrue(file.length() > 0);

        startHome();
        // The file is emptied only after a successful upload, so a length of 0 means the upload
        // went through; its body is then read back from target/statistics.log.
        waitFor(() -> file.length() == 0);
        String received = new String(Files.readAllBytes(new File("target/statistics.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(received.contains(id));

        // Offline the upload fails and the recorded events stay in the file.
        String kept = "kept-" + System.nanoTime();
        StatisticsStore.recordEvent(app, kept, 2);
        // With the network off, the new activity's upload fails; settle gives it 300 ms, and the
        // event recorded just before must still be in the file.
        offline();
        startHome();
        settle(300);
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(kept));
    }

    @Test
    public void cityTileOpensThePlanListOfItsCityAndATileWithoutDataSaysNoNetwork() {
        startHome();
        loaded();
        // The second tile of the 成都 page is 西安, so that name goes out as city_name, with from set
        // to true for a start from home.
        pageWithCity("成都").findViewById(R.id.city_2).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PlanListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("西安", intent.getStringExtra("city_name"));
        assertTrue(intent.getBooleanExtra("from", false));

        // Offline, the new activity never gets its data, so the first tile's click starts nothing
        // and shows the no_net toast.
        offline();
        startHome();
        pages().get(0).findViewById(R.id.city_1).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void carouselBookTileOpensTheBookViewerAndOfflineSaysNoNetwork() {
        startHome();
        loaded();
        pageWithCity("北京").findViewById(R.id.ad_1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(BkMainActivity.class.getName(), intent.getComponent().getClassName());
        // The viewer gets the book with id 401 behind the first carousel tile of the 北京 page, and
        // EXTRA_FROM marks the carousel as the source.
        assertEquals(401, ((PlanItemBean) intent.getSerializableExtra("EXTRA_BOOK")).getId());
        assertEquals("carousel", intent.getStringExtra("EXTRA_FROM"));

        // The activity entry reacts to nothing.
        pageWithCity("北京").findViewById(R.id.ad_2).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());

        // The page already holds its data here, so this shows the network is checked at click
        // time, not only when data is missing.
        offline();
        pageWithCity("北京").findViewById(R.id.ad_1).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksToExitAndTheSettingsButtonOpensSettings() {
        startHome();
        // Back only opens the exit dialog; the negative button, once the main looper has idled,
        // closes it and leaves the activity running.
        home.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.home_exit_msg), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(home.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.findViewById(R.id.settingImageButton).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
