/*
 * Posted with a one-second delay by WelcomeActivity.onCreate; run just calls its enterHome.
 */
package com.vallalia.travelplan.tv;

final class EnterHomeRunnable implements Runnable {

    final WelcomeActivity activity;

    EnterHomeRunnable(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.enterHome();
    }
}
