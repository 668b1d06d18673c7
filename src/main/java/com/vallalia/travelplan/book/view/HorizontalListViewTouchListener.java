/*
 * Forwards every touch on the view to the list's gesture detector and reports the event consumed
 * whenever the detector handles it.
 */
package com.vallalia.travelplan.book.view;

import android.view.MotionEvent;
import android.view.View;

final class HorizontalListViewTouchListener implements View.OnTouchListener {
	final HorizontalListView listView;

	HorizontalListViewTouchListener(HorizontalListView horizontalListView) {
		this.listView = horizontalListView;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return this.listView.mGestureDetector.onTouchEvent(event);
	}
}
