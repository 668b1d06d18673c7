/*
 * Checks the settings screen: the music switch and what it changes, the list that swaps the music
 * and about panels, measuring and clearing the cache, and D-pad focus. Each test starts its own
 * activity through start. The music test collects every MediaPlayer created once its listener is
 * set, so players.get(0) is the shared background player it starts itself. The cache tests wait
 * for clearCacheButton to be enabled again, which is taken as the sign that measuring or clearing
 * has finished.
 */
package com.vallalia.travelplan.myinfo.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.renrorel.CacheStore;
import com.vallalia.travelplan.HostedTest;
import com.vallalia.travelplan.book.delegate.dc.TPImageDelegateDC;
import com.vallalia.travelplan.common.StatisticsStore;
import com.vallalia.travelplan.home.model.bean.BgMusicPlayer;
import com.vallalia.travelplan.home.model.bean.BgMusicSettings;
import com.vallalia.travelplan.tv.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class SettingTest extends HostedTest {

    private SettingActivity start() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Reads back the resource id the button's drawable was created from, so the switch state can
     * be compared with mi_music_open or mi_music_close.
     */
    private static int imageOf(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void musicSwitchFlipsTheSettingItsImageAndPlaybackAndRecordsIt() {
        List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        SettingActivity settings = start();
        // The shared player is started here so that the switch has a playing player to pause and
        // start again.
        BgMusicPlayer.getInstance().init(settings.getApplicationContext());
        BgMusicPlayer.getInstance().play();
        // With fileReady false, recorded events pile up in pendingBuffer; emptying it first means
        // the ac checks below see only this test's clicks.
        StatisticsStore.fileReady = false;
        StatisticsStore.pendingBuffer.setLength(0);
        ImageButton button = settings.findViewById(R.id.musicSwitchImageButton);
        assertEquals(R.drawable.mi_music_open, imageOf(button));

        button.performClick();
        assertFalse(BgMusicSettings.isBgMusicEnabled(settings));
        assertEquals(R.drawable.mi_music_close, imageOf(button));
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(players.get(0)).getState());
        // Switching music off records "ac":2, and switching it back on below records "ac":1.
        assertTrue(StatisticsStore.pendingBuffer.toString().contains("\"ac\":2"));

        button.performClick();
        assertTrue(BgMusicSettings.isBgMusicEnabled(settings));
        assertEquals(R.drawable.mi_music_open, imageOf(button));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        assertTrue(StatisticsStore.pendingBuffer.toString().contains("\"ac\":1"));
    }

    @Test
    public void listSwitchesBetweenTheSettingAndAboutPanelsAndAboutShowsTheVersion() {
        SettingActivity settings = start();
        ListView list = settings.findViewById(R.id.settingListview);
        View music = settings.findViewById(R.id.musicContainer);
        View about = settings.findViewById(R.id.aboutContainer);
        assertEquals(View.GONE, about.getVisibility());

        // Item 1 shows the about panel and hides the music panel, and the about panel shows the
        // version line; item 0 brings the music panel back.
        shadowOf(list).performItemClick(1);
        assertEquals(View.VISIBLE, about.getVisibility());
        assertEquals(View.GONE, music.getVisibility());
        assertEquals("版本号：6.0.1", settings.<android.widget.TextView>findViewById(R.id.vertionTextView).getText().toString());

        shadowOf(list).performItemClick(0);
        assertEquals(View.GONE, about.getVisibility());
        assertEquals(View.VISIBLE, music.getVisibility());
    }

    @Test
    public void cacheSizeIsMeasuredAndClearingAsksFirstThenShowsTheNewSize() throws Exception {
        // A 1572864-byte file in app dir C is measured as cache: 1572864 / 1048576 = 1.5, shown as
        // 1.50M.
        File cached = new File(RuntimeEnvironment.getApplication().getDir("C", 0), "image");
        try (RandomAccessFile file = new RandomAccessFile(cached, "rw")) {
            file.setLength(1572864);
        }
        SettingActivity settings = start();
        waitFor(() -> settings.clearCacheButton.isEnabled());
        assertEquals("1.50M", settings.cacheSizeTextView.getText().toString());

        settings.clearCacheButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(cached.exists());
        // The file is still there while the dialog is open; only the positive button clears it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !cached.exists() && settings.clearCacheButton.isEnabled());
        // An empty cache reads 0M, with no decimals, unlike the 1.50M above.
        assertEquals("0M", settings.cacheSizeTextView.getText().toString());
    }

    /**
     * Turns caching off on the delegate, runs it on the URL and blocks until the view holds a
     * bitmap, so each call must finish a full load.
     */
    private static ImageView loadImage(String url) {
        TPImageDelegateDC delegate = new TPImageDelegateDC(RuntimeEnvironment.getApplication());
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        delegate.setImageView(view);
        delegate.setUseCache(false);
        delegate.execute(url);
        waitFor(() -> hasBitmap(view));
        return view;
    }

    @Test
    public void imagesLoadAgainAfterClearingTheCache() {
        diskWithRoom();
        String url = "http://images.example/img/book_301.png";
        loadImage(url);
        // The first load leaves an entry in CacheStore; its file path is kept so that the clearing
        // can be checked.
        File stored = new File(CacheStore.getInstance(RuntimeEnvironment.getApplication()).getEntry(url).getFilePath());
        SettingActivity settings = start();
        waitFor(() -> settings.clearCacheButton.isEnabled());
        settings.clearCacheButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the stored file is gone and the button is enabled again, a second load of the same
        // URL must still produce a bitmap.
        waitFor(() -> !stored.exists() && settings.clearCacheButton.isEnabled());
        loadImage(url);
    }

    @Test
    public void dpadKeepsFocusOnTheMusicSwitchAndTheListAndMarksTheFocusedButton() {
        SettingActivity settings = start();
        View music = settings.findViewById(R.id.musicSwitchImageButton);
        ListView list = settings.findViewById(R.id.settingListview);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);

        // DPAD_UP on the music switch and DPAD_DOWN on the list are consumed, but DPAD_UP on the
        // list is passed on.
        shadowOf(settings).setCurrentFocus(music);
        assertTrue(settings.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, up));
        shadowOf(settings).setCurrentFocus(list);
        assertTrue(settings.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, down));
        assertFalse(settings.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, up));

        // A key-up selects only the view that has focus, here the clear-cache button, and clears
        // the selection on the music switch and on the list row selected just before.
        shadowOf(settings).setCurrentFocus(settings.clearCacheButton);
        list.getChildAt(0).setSelected(true);
        settings.onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(settings.clearCacheButton.isSelected());
        assertFalse(music.isSelected());
        assertFalse(list.getChildAt(0).isSelected());
    }
}
