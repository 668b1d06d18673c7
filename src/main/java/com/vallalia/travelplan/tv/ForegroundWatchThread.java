/*
 * Background loop, given a SoundService, that checks the top task and the screen every 500 ms. If
 * the top activity's class name lies outside the app's package prefix, it releases the background
 * music and ends the process. While the screen is off it releases the player each poll. On the
 * first poll with the screen back on, it re-initialises the player and plays only if music is
 * enabled in settings.
 */
package com.vallalia.travelplan.tv;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;

import com.vallalia.travelplan.home.model.bean.BgMusicPlayer;
import com.vallalia.travelplan.home.model.bean.BgMusicSettings;

import java.util.List;

final class ForegroundWatchThread extends Thread {
    final SoundService service;

    ForegroundWatchThread(SoundService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        ActivityManager actMgr;
        List<ActivityManager.RunningTaskInfo> runningTaskInfos;
        ActivityManager.RunningTaskInfo taskInfo;
        PowerManager pm;
        // Marks that music was released for screen-off, so the player is re-initialised once per
        // off-to-on change rather than on every poll.
        boolean needResume = false;
        while (true) {
            actMgr = (ActivityManager) this.service.getSystemService(Context.ACTIVITY_SERVICE);
            runningTaskInfos = actMgr.getRunningTasks(1);
            if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
                taskInfo = runningTaskInfos.get(0);
                String name = taskInfo.topActivity.getClassName();
                if (!name.startsWith("com.vallalia.travelplan")) { // stop sound and exit
                    BgMusicPlayer.getInstance().release();
                    System.exit(0);

                    return;
                }
            }

            pm = (PowerManager) this.service.getSystemService(Context.POWER_SERVICE);
            if (!pm.isScreenOn()) {
                BgMusicPlayer.getInstance().release();
                needResume = true;
            } else {
                if (needResume) {
                    needResume = false;
                    BgMusicPlayer bgMusicPlayer = BgMusicPlayer.getInstance();
                    bgMusicPlayer.init(this.service);
                    if (BgMusicSettings.isBgMusicEnabled(this.service)) {
                        bgMusicPlayer.play();
                    }
                }
            }

            // An interrupt is only logged; the loop keeps running, and the thread stops only when
            // System.exit ends the process.
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
