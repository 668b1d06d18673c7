/*
 * Positive-button handler for the clear-cache dialog. It disables the clear button and shows the
 * clearing text, then starts ClearCacheTask, which restores the button and shows the new cache
 * text when it ends.
 */
package com.vallalia.travelplan.myinfo.control.activity;

import android.content.DialogInterface;

import com.vallalia.travelplan.tv.R;

/**
 * 确认
 */
final class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    ClearCacheConfirmListener(final SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.clearCacheButton.setEnabled(false);
        activity.cacheSizeTextView.setText(R.string.mi_clearing);
        new ClearCacheTask(activity).execute();
    }
}
