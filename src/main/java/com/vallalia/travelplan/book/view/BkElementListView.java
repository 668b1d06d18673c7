/*
 * Horizontal list that, on release, drops its scroll-state listener so the view no longer holds
 * it.
 */
package com.vallalia.travelplan.book.view;

import android.content.Context;
import android.util.AttributeSet;

import com.vallalia.travelplan.book.util.Releasable;

public class BkElementListView extends HorizontalListView implements Releasable {

	public BkElementListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void release() {
		setOnScrollStateChangedListener(null);
	}
}
