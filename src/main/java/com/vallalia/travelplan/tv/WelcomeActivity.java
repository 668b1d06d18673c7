package com.vallalia.travelplan.tv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;

import com.vallalia.travelplan.common.DeviceInfo;
import com.vallalia.travelplan.home.control.activity.HomeActivity;
import com.vallalia.travelplan.myinfo.session.AccountManager;

public class WelcomeActivity extends Activity {

    private static final String TAG = WelcomeActivity.class.getSimpleName();

    private boolean pendingEnter = false;

    private boolean paused = false;

    /**
     * Account and device setup run just before home starts. finish() then removes this screen, so
     * Back from home does not return to it. While the screen is paused, home waits for onResume.
     */
    final void enterHome() {
        if (paused) {
            pendingEnter = true;
            return;
        }
        AccountManager.init();
        AccountManager.load(this);
        DeviceInfo.init(this);

        startActivity(new Intent(this, HomeActivity.class));

        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the normal back handling, the whole process is terminated.
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);

        // First to get device info
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // The resolution is recorded first, before the service and home screen start.
        DeviceInfo.setResolution(width, height);

        startService(new Intent(this, SoundService.class));

        View contentView = findViewById(android.R.id.content);
        // Home is entered 1000 ms after creation, through a runnable posted on the content view.
        contentView.postDelayed(new EnterHomeRunnable(this), 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (pendingEnter)
            enterHome();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }
}
