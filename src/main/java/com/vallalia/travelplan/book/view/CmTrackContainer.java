/*
 * Horizontal scroll view base whose first child, a ViewGroup, holds a row of track spot views.
 * tracker inflates one spot per owner entry through subclass hooks for layout, text and last-spot
 * styling, tags each with its index and selects the first. setSelection moves the selection and
 * can animate the row to centre the chosen spot with a second Scroller that computeScroll advances
 * each frame. Every spot helper works on child 0, so it must exist before spots are added.
 */
package com.vallalia.travelplan.book.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.vallalia.travelplan.book.model.bean.ITPOwner;
import com.vallalia.travelplan.book.util.Releasable;

public abstract class CmTrackContainer extends HorizontalScrollView implements View.OnClickListener,
		Releasable {

	/**
	 * Kept apart from the scroll view's own scroller; started by setSelection and run in
	 * computeScroll.
	 */
	protected Scroller trackerScroller;

	public CmTrackContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		trackerScroller = new Scroller(context);
	}

	protected void addTrackSpotFillParentView(View view) {
		// Without the inner container the view is dropped.
		if (this.getChildCount() > 0) {
			((ViewGroup) this.getChildAt(0)).addView(view,
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
	}

	protected void addTrackSpotView(View view) {
		if (this.getChildCount() > 0) {
			((ViewGroup) this.getChildAt(0)).addView(view);
		}
	}

	@Override
	public void computeScroll() {
		// The base class advances its own flings and smooth scrolls. Each frame then moves to the
		// tracker scroller position and posts another redraw until that animation ends.
		super.computeScroll();
		if (trackerScroller.computeScrollOffset()) {
			scrollTo(trackerScroller.getCurrX(), trackerScroller.getCurrY());
			postInvalidate();
		}
	}

	protected int getChildTrackSpotCount() {
		return this.getChildCount() > 0 ? ((ViewGroup) this.getChildAt(0))
				.getChildCount() : 0;
	}

	protected View getTrackSpotChildAt(int position) {
		return this.getChildCount() > 0 ? ((ViewGroup) this.getChildAt(0))
				.getChildAt(position) : null;
	}

	protected abstract int layoutResource();

	protected View inflate(int resource) {
		// Inflated with no root, so the spot gets layout params only when added to the row.
		return this.inflate(this.getContext(), resource, null);
	}

	protected abstract boolean isInvisibleLastChildAtEnd();

	@Override
	public void onClick(View v) {
	}

	@Override
	public void release() {
		removeTrackSpotViews();
	}

	protected void removeTrackSpotListener() {
		// removeTrackSpotViews calls this before emptying the row.
		if (this.getChildCount() > 0) {
			int count = ((ViewGroup) this.getChildAt(0)).getChildCount();
			for (int i = 0; i < count; i++) {
				((ViewGroup) this.getChildAt(0)).getChildAt(i).setOnClickListener(null);
			}
		}
	}

	protected void removeTrackSpotViews() {
		removeTrackSpotListener();
		if (this.getChildCount() > 0) {
			((ViewGroup) this.getChildAt(0)).removeAllViews();
		}
	}

	public void setSelection(int position, boolean isCalculateFocusToCenter) {
		int size = getChildTrackSpotCount();
		View view;
		for (int i = 0; i < size; i++) {
			view = getTrackSpotChildAt(i);
			if (view != null) {
				view.setSelected(i == position);
				if (isCalculateFocusToCenter && i == position) {
					int[] locationInWindow = new int[2];
					view.getLocationInWindow(locationInWindow);
					final int x = locationInWindow[0];
					// getRight is taken as the visible width; dx is how far the spot's left edge
					// sits from a centred start. Width 1000, a 200-wide spot at x 700: centre
					// start 400, dx 300, a 600 ms scroll right.
					if (x != (getRight() / 2)) {
						int screenWidth = getRight(); // 屏幕宽度,横屏模式，计算中心点需要重新处理
						int centerX = (screenWidth - view.getWidth()) / 2;
						int dx = x - centerX;
						trackerScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
					}
				}
			}
		}
		invalidate();
	}

	/**
	 * @param trackSpot
	 */
	protected abstract void setTrackSpotText(TextView trackSpot, ITPOwner owner);

	public void tracker(ITPOwner owner) {
		// A null or empty owner leaves the current spots in place.
		if (owner == null || owner.size() == 0) {
			return;
		}
		removeTrackSpotViews();
		int size = owner.size();
		ViewGroup trackSpotView;
		ITPOwner item;
		for (int i = 0; i < size; i++) {
			item = owner.get(i);
			if (item != null) {
				trackSpotView = (ViewGroup) this.inflate(layoutResource());
				if (trackSpotView != null) {
					setTrackSpotText((TextView) trackSpotView.getChildAt(0), item);
					// When the subclass asks, the last spot's second child, if any, turns
					// INVISIBLE so its space stays.
					if (i + 1 == size && isInvisibleLastChildAtEnd()) {
						int childCount = trackSpotView.getChildCount();
						if (childCount > 1) {
							trackSpotView.getChildAt(1).setVisibility(View.INVISIBLE);
						}
					}

					// The index tag and click listener let an onClick override tell which spot was
					// tapped.
					trackSpotView.setTag(i);
					trackSpotView.setOnClickListener(this);
					trackSpotView.setSelected(i == 0);
					this.addTrackSpotFillParentView(trackSpotView);
				}
			}
		}
	}
}
