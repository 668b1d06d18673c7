/*
 * Turns gestures found by a GestureDetector into actions on the owning HorizontalListView. Down
 * and fling events go straight to the list's own handlers. Scrolls add to mNextX and request a
 * layout. Taps and long presses are mapped from touch coordinates to a child view and then to an
 * adapter position. The pressed child is cleared before each long press, scroll or tap, and item
 * actions are skipped while mBlockTouchAction is set.
 */
package com.vallalia.travelplan.book.view;

import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
	
	final HorizontalListView listView;
	GestureListener(HorizontalListView listView){
		this.listView = listView;
	}
	
    @Override
    public final boolean onDown(MotionEvent e) {
        return listView.onDown(e);
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return listView.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public final void onLongPress(MotionEvent e) {

        listView.unpressTouchedChild();

        final int x = (int) e.getX();
        final int y = (int) e.getY();
        // The touch point is cut to whole pixels before the child is looked up.
        int childPosition = listView.getChildIndex(x, y);

        // A negative index means no child was hit; then no long-click listener is called.
        if (childPosition < 0 || listView.mBlockTouchAction) {
            return;
        }

        View child = listView.getChildAt(childPosition);

        AdapterView.OnItemLongClickListener listener = listView.getOnItemLongClickListener();
        if (listener != null) {
            // The child index counts from the leftmost visible view, so mLeftViewAdapterIndex is
            // added to it; with index 5 at the left, the third child (index 2) is adapter position
            // 7.
            int longPressPosition = listView.mLeftViewAdapterIndex + childPosition;
            boolean handled = listener.onItemLongClick(listView, child, longPressPosition,
                    listView.mAdapter.getItemId(longPressPosition));

            // Haptic feedback is given only when the listener reports that it consumed the long
            // press.
            if (handled) {
                listView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
        }
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Parents are asked to leave further touch events to this list, so the horizontal drag is
        // not taken over during a scroll.
        listView.requestParentListViewToNotInterceptTouchEvents(true);
        listView.setCurrentScrollState(HorizontalListView.OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
        listView.unpressTouchedChild();

        // GestureDetector reports distance as previous minus current position, so a finger moving
        // left gives a positive distanceX and raises mNextX. The offset is only recorded here, and
        // the requestLayout below lets the list act on it.
        listView.mNextX += (int) distanceX;

        listView.updateOverscrollAnimation(Math.round(distanceX));

        listView.requestLayout();

        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        listView.unpressTouchedChild();

        AdapterView.OnItemClickListener listener = listView.getOnItemClickListener();

        int childPosition = listView.getChildIndex((int) e.getX(), (int) e.getY());

        if (childPosition >= 0 && !listView.mBlockTouchAction) {
            View itemView = listView.getChildAt(childPosition);
            int clickPosition = listView.mLeftViewAdapterIndex + childPosition;
            if (listener != null) {
                listener.onItemClick(listView, itemView, clickPosition, listView.mAdapter.getItemId(clickPosition));
                // True is returned only when an item listener handled the tap; otherwise control
                // falls through to the view's own click listener.
                return true;
            }
        }

        // fall back to the view's own click listener
        if (listView.mOnClickListener != null && !listView.mBlockTouchAction) {
            listView.mOnClickListener.onClick(listView);
        }

        // False is returned even when the view's click listener ran.
        return false;
    }
}
