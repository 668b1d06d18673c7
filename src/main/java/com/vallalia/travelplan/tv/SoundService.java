/*
 * Service whose only work is starting a ForegroundWatchThread when it is created. It refuses
 * binding by returning null from onBind.
 */
package com.vallalia.travelplan.tv;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by WelcomeActivity; runs the ForegroundWatchThread that stops the music and the process.
 */
public class SoundService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // Starts a new thread each time this service instance is created.
        new ForegroundWatchThread(this).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
