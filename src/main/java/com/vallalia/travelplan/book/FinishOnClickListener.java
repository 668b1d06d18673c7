/*
 * Dialog listener that finishes the given BkMainActivity, whichever button was pressed.
 */
package com.vallalia.travelplan.book;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
    final BkMainActivity activity;

    FinishOnClickListener(BkMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
