/*
 * Covers start-up: the launcher entry, the welcome screen's one-second wait before home, and the
 * sound service that follows the screen going off and on. The welcome tests move the clock with
 * advance and read started activities and services from the shadows. The service test drives the
 * shared background player and switches the power manager's interactive flag, then checks each new
 * player's state.
 */
package com.vallalia.travelplan.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.view.Display;

import com.vallalia.travelplan.HostedTest;
import com.vallalia.travelplan.common.DeviceInfo;
import com.vallalia.travelplan.home.control.activity.HomeActivity;
import com.vallalia.travelplan.home.model.bean.BgMusicPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends HostedTest {

    @Test
    public void launcherRecordsTheScreenStartsTheServiceAndEntersHomeAfterOneSecond() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        WelcomeActivity welcome = controller.get();
        Display display = welcome.getWindowManager().getDefaultDisplay();
        // The resolution string is height first, then width.
        assertEquals(display.getHeight() + "x" + display.getWidth(), DeviceInfo.getResolution());
        // Setting up the welcome screen starts SoundService.
        assertEquals(SoundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // At 999 ms nothing has started; one more millisecond starts home and finishes the welcome
        // screen.
        advance(999);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        advance(1);
        assertEquals(HomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void leavingTheWelcomeScreenWithinASecondEntersHomeOnlyOnReturn() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Stopped before the second is up, the screen starts nothing when it passes, and starts
        // home only on restart and resume.
        controller.pause().stop();
        advance(1000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.restart().resume();
        assertEquals(HomeActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void watchReleasesMusicWhileTheScreenIsOffAndPlaysAgainOnlyWhenEnabled() {
        Application app = RuntimeEnvironment.getApplication();
        List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIsInteractive(true);
        BgMusicPlayer.getInstance().init(app);
        BgMusicPlayer.getInstance().play();

        // Only onCreate runs, and that is enough for the service to react to the screen changes
        // below.
        Robolectric.buildService(SoundService.class).create();

        // Screen off ends the player; screen on creates a new one and starts it while bg_music is
        // on.
        shadowOf(power).setIsInteractive(false);
        waitFor(() -> shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.END);
        shadowOf(power).setIsInteractive(true);
        waitFor(() -> players.size() == 2 && shadowOf(players.get(1)).getState() == ShadowMediaPlayer.State.STARTED);

        // With bg_music off, the player created on screen on stays PREPARED.
        app.getSharedPreferences("travel", 0).edit().putBoolean("bg_music", false).commit();
        shadowOf(power).setIsInteractive(false);
        waitFor(() -> shadowOf(players.get(1)).getState() == ShadowMediaPlayer.State.END);
        shadowOf(power).setIsInteractive(true);
        waitFor(() -> players.size() == 3 && shadowOf(players.get(2)).getState() == ShadowMediaPlayer.State.PREPARED);
        // A further 700 ms confirms it does not start later.
        settle(700);
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(players.get(2)).getState());
    }
}
