/*
 * Run by postDelayed from BkMainActivity, it plays the cover-out animation, hides the cover and
 * turns on key paging with setUgc(true).
 */
package com.vallalia.travelplan.book;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.vallalia.travelplan.tv.R;

final class CoverGoneRunnable implements Runnable {
    final BkMainActivity activity;

    CoverGoneRunnable(BkMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // With no cover container nothing happens, and ugc stays false.
        if (activity.yBookCoverContainer != null) {
            activity.yBookCoverContainer.startAnimation(AnimationUtils.loadAnimation(
                    activity.getApplicationContext(), R.anim.bk_cover_gone));
            activity.yBookCoverContainer.setVisibility(View.GONE);
            
            activity.setUgc(true);
        }
    }
}
