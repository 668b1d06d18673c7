/*
 * Negative-button handler for the clear-cache dialog that does nothing, so choosing cancel only
 * closes the dialog and leaves the cache untouched.
 */
package com.vallalia.travelplan.myinfo.control.activity;

import android.content.DialogInterface;

/**
 * 取消
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    CancelClickListener(final SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    }

}
