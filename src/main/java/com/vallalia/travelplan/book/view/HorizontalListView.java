/*
 * Shows adapter views in a horizontal row, keeping only the children that overlap the visible
 * width. Every change of position goes through onLayout. Touch, flings and scrollTo set mNextX,
 * either directly or through mScroller. onLayout then clamps it, recycles children that left the
 * view, adds children at either end from the per-type queues, and shifts all of them by the
 * difference from mCurrentX. While the scroller is still running, onLayout posts a
 * LayoutRequestRunnable. Scroll state changes go to an optional listener, and edge glows are drawn
 * over the children after a pull past either end.
 */
package com.vallalia.travelplan.book.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EdgeEffect;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * An AdapterView that lays its adapter's views left to right, each at the width its layout params
 * give and at the list's height. Views are added as they scroll into sight and recycled once they
 * leave it. Touch goes through GestureListener; scrollTo and flings animate through a Scroller.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    /**
     * Told whenever the list starts or stops a touch scroll or a fling.
     */
    public interface OnScrollStateChangedListener {

        enum ScrollState {
            SCROLL_STATE_IDLE,
            SCROLL_STATE_TOUCH_SCROLL,
            SCROLL_STATE_FLING
        }

        void onScrollStateChanged(ScrollState scrollState);
    }

    protected ListAdapter mAdapter;

    /** Scroll offset, in pixels, of the list as laid out now. */
    public int mCurrentX;

    /** Scroll offset that the next layout moves to. */
    protected int mNextX;

    /** Largest scroll offset; known once the last item has been laid out. */
    private int mMaxX = Integer.MAX_VALUE;

    /** Adapter position of the leftmost child. */
    public int mLeftViewAdapterIndex;

    /**
     * Adapter position of the rightmost child. Both indices are -1 while there are no children, so
     * fillList starts from position 0.
     */
    private int mRightViewAdapterIndex;

    /** Left edge of the leftmost child, 0 or less. */
    private int mDisplayOffset;

    protected Scroller mScroller;

    protected GestureDetector mGestureDetector;

    /** Views that scrolled out of sight, one queue per view type. */
    private final List<LinkedList<View>> mRemovedViewsCache = new ArrayList<LinkedList<View>>();

    /**
     * When set, the next onLayout drops every child and rebuilds them at the old scroll offset.
     */
    boolean mDataChanged = false;

    boolean mHasNotifiedRunningLowOnData = false;

    /** Set by onDown when a touch only stops a running scroll, so it clicks nothing. */
    boolean mBlockTouchAction = false;

    OnClickListener mOnClickListener;

    /**
     * The child shown as pressed since onDown. It is cleared by unpressTouchedChild.
     */
    private View mViewBeingTouched;

    private EdgeEffect mEdgeGlowLeft;
    private EdgeEffect mEdgeGlowRight;

    private OnScrollStateChangedListener mOnScrollStateChangedListener;

    private OnScrollStateChangedListener.ScrollState mCurrentScrollState = OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE;

    private final AdapterDataObserver mAdapterDataObserver = new AdapterDataObserver(this);

    /**
     * Sets up the touch listener and gesture detector here, so every instance scrolls by touch
     * from the start.
     */
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEdgeGlowLeft = new EdgeEffect(context);
        mEdgeGlowRight = new EdgeEffect(context);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureListener(this));
        setOnTouchListener(new HorizontalListViewTouchListener(this));
        initView();
    }

    /**
     * Brings the list back to an empty, unscrolled state. mMaxX goes back to unknown until the
     * last item is laid out again.
     */
    private void initView() {
        mLeftViewAdapterIndex = -1;
        mRightViewAdapterIndex = -1;
        mDisplayOffset = 0;
        mCurrentX = 0;
        mNextX = 0;
        mMaxX = Integer.MAX_VALUE;
        setCurrentScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
    }

    /**
     * Drops every child and starts again from the first item.
     */
    void reset() {
        initView();
        // Children are removed without being recycled, so they do not go into the view queues.
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Unregisters from the old adapter so its data changes stop reaching this list.
            mAdapter.unregisterDataSetObserver(mAdapterDataObserver);
        }
        mAdapter = adapter;
        // Queues are rebuilt per adapter, one per view type. getItemViewType values index this
        // list, so they must lie in 0 to getViewTypeCount()-1.
        mRemovedViewsCache.clear();
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mAdapterDataObserver);
            for (int i = 0; i < mAdapter.getViewTypeCount(); i++) {
                mRemovedViewsCache.add(new LinkedList<View>());
            }
        }
        reset();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * The list keeps no selection.
     */
    @Override
    public void setSelection(int position) {
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        mOnScrollStateChangedListener = listener;
    }

    void setCurrentScrollState(OnScrollStateChangedListener.ScrollState newScrollState) {
        // The listener hears only real changes. Setting the same state twice is silent.
        if (mCurrentScrollState != newScrollState && mOnScrollStateChangedListener != null) {
            mOnScrollStateChangedListener.onScrollStateChanged(newScrollState);
        }
        mCurrentScrollState = newScrollState;
    }

    /**
     * Scrolls, animated, so that x becomes the scroll offset.
     */
    public void scrollTo(int x) {
        // Scrolls relative to mNextX. For example, from 100 to x = 400 the scroller runs by +300.
        // A target outside 0 to mMaxX is clamped by onLayout, which also stops the scroller.
        mScroller.startScroll(mNextX, 0, x - mNextX, 0);
        setCurrentScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        invalidate();

        // Rebuilds after a data change while keeping the position. initView zeroes mCurrentX, and
        // mNextX gets the old offset, so dx is minus that offset. Children are added from position
        // 0 and then shifted left by the old offset. For example, with an old offset of 500 and a
        // width of 300, items are added until 800 px are covered.
        if (mDataChanged) {
            int oldCurrentX = mCurrentX;
            initView();
            removeAllViewsInLayout();
            mNextX = oldCurrentX;
            mDataChanged = false;
        }

        // While the scroller is animating, this advances it and takes its current position.
        if (mScroller.computeScrollOffset()) {
            mNextX = mScroller.getCurrX();
        }

        // Clamps the target to 0 to mMaxX and stops the scroller, so a fling into either end stops
        // there.
        if (mNextX < 0) {
            mNextX = 0;
            mScroller.forceFinished(true);
        } else if (mNextX > mMaxX) {
            mNextX = mMaxX;
            mScroller.forceFinished(true);
        }

        // Negative when scrolling forward. For example, mCurrentX 200 and mNextX 250 give dx -50,
        // and every child moves 50 px left.
        int dx = mCurrentX - mNextX;
        // Removal runs before filling so the views it recycles can be reused right away.
        // Positioning runs last, with the updated mDisplayOffset.
        removeNonVisibleChildren(dx);
        fillList(dx);
        positionChildren(dx);
        mCurrentX = mNextX;

        // The last item came into sight: its right edge fixes how far the list can scroll.
        if (mRightViewAdapterIndex == mAdapter.getCount() - 1 && getChildCount() > 0) {
            // For example, with mCurrentX 300, the last child's right edge at 900 and a width of
            // 960, mMaxX is 240. Math.max keeps a list shorter than the view at 0.
            mMaxX = Math.max(0, mCurrentX + getChildAt(getChildCount() - 1).getRight() - getWidth());
            if (mCurrentX > mMaxX) {
                // The second pass clamps mNextX to the new mMaxX. It then ends with mCurrentX
                // equal to mMaxX, so the recursion stops after one level.
                onLayout(changed, left, top, right, bottom);
                return;
            }
        }

        // Only a fling ends here. A touch scroll is set back to idle by onDown or onTouchEvent.
        if (mScroller.isFinished()) {
            if (mCurrentScrollState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING) {
                setCurrentScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
            }
        } else {
            post(new LayoutRequestRunnable(this));
        }
    }

    private void removeNonVisibleChildren(int dx) {
        View child = getChildAt(0);
        while (child != null && child.getRight() + dx <= 0) {
            // The next child becomes leftmost, so the offset moves right by the width of the child
            // removed.
            mDisplayOffset += child.getMeasuredWidth();
            recycleView(mLeftViewAdapterIndex, child);
            removeViewInLayout(child);
            mLeftViewAdapterIndex++;
            child = getChildAt(0);
        }

        child = getChildAt(getChildCount() - 1);
        // Both tests use the edges as they will be after the dx shift, not the current ones.
        while (child != null && child.getLeft() + dx >= getWidth()) {
            recycleView(mRightViewAdapterIndex, child);
            removeViewInLayout(child);
            mRightViewAdapterIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void fillList(int dx) {
        int rightEdge = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight() : 0;
        // Fills any gap on the right after the shift, stopping at the adapter's last position.
        while (rightEdge + dx < getWidth() && mRightViewAdapterIndex + 1 < mAdapter.getCount()) {
            mRightViewAdapterIndex++;
            // The first child ever added is both the leftmost and the rightmost.
            if (mLeftViewAdapterIndex < 0) {
                mLeftViewAdapterIndex = mRightViewAdapterIndex;
            }
            View child = obtainView(mRightViewAdapterIndex);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
        }

        int leftEdge = getChildCount() > 0 ? getChildAt(0).getLeft() : 0;
        // Fills a gap on the left only while an earlier position exists, which is an index of 1 or
        // more.
        while (leftEdge + dx > 0 && mLeftViewAdapterIndex >= 1) {
            mLeftViewAdapterIndex--;
            View child = obtainView(mLeftViewAdapterIndex);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            // The offset moves left by the new child's width, so positionChildren starts from the
            // new leftmost child.
            mDisplayOffset -= child.getMeasuredWidth();
        }
    }

    private View obtainView(int position) {
        int type = mAdapter.getItemViewType(position);
        // On an empty queue, poll gives null, and getView is then expected to make a new view.
        return mAdapter.getView(position, mRemovedViewsCache.get(type).poll(), this);
    }

    private void recycleView(int position, View view) {
        // The view is queued under the type of the position it showed.
        mRemovedViewsCache.get(mAdapter.getItemViewType(position)).offer(view);
    }

    private void addAndMeasureChild(View child, int viewPos) {
        // The adapter's view must carry layout params, because their width picks the measure mode
        // below.
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // Passing true keeps the add from requesting another layout while onLayout is running.
        addViewInLayout(child, viewPos, params, true);

        int widthSpec;
        // A fixed width is used as is, MATCH_PARENT takes the list's width, and anything else,
        // such as WRAP_CONTENT, lets the child choose.
        if (params.width > 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
        } else if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        } else {
            widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        // Every child gets exactly the list's height minus its vertical padding.
        child.measure(widthSpec, MeasureSpec.makeMeasureSpec(getHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
    }

    private void positionChildren(int dx) {
        // For example, an offset of -30 and dx -20 put the first child at -50. With 100 px
        // children, the second starts at 50.
        mDisplayOffset += dx;
        int left = mDisplayOffset;
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    /**
     * Index of the child under the point, or -1.
     */
    int getChildIndex(int x, int y) {
        // Hit rects are in this view's coordinates, the same as the event's x and y.
        Rect hitRect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getHitRect(hitRect);
            if (hitRect.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    boolean onDown(MotionEvent e) {
        // A touch during a fling only stops it.
        mBlockTouchAction = !mScroller.isFinished();
        mScroller.forceFinished(true);
        setCurrentScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
        unpressTouchedChild();
        if (!mBlockTouchAction) {
            int index = getChildIndex((int) e.getX(), (int) e.getY());
            if (index >= 0) {
                mViewBeingTouched = getChildAt(index);
                mViewBeingTouched.setPressed(true);
                refreshDrawableState();
            }
        }
        return true;
    }

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The velocity is negated, so a leftward swipe raises the offset. The range is 0 to mMaxX,
        // and mMaxX stays Integer.MAX_VALUE until the end is known.
        mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
        setCurrentScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
        requestLayout();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // After a release that started a fling, the scroller is running and the state stays
            // FLING.
            if (mScroller.isFinished()) {
                setCurrentScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
            }
            // Lets the parent intercept touches again once the gesture is over.
            requestParentListViewToNotInterceptTouchEvents(false);
            mEdgeGlowLeft.onRelease();
            mEdgeGlowRight.onRelease();
            unpressTouchedChild();
        }
        return super.onTouchEvent(event);
    }

    void unpressTouchedChild() {
        if (mViewBeingTouched != null) {
            mViewBeingTouched.setPressed(false);
            refreshDrawableState();
            mViewBeingTouched = null;
        }
    }

    void requestParentListViewToNotInterceptTouchEvents(boolean disallowIntercept) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * Pulls the edge glow when a touch scroll would pass either end.
     */
    void updateOverscrollAnimation(int scrolledOffset) {
        // The pull is the drag as a share of the width, so a 96 px overscroll on a 960 px list
        // pulls by 0.1. It applies only to drags, because the scroller must be finished.
        int nextScrollPosition = mCurrentX + scrolledOffset;
        if (mScroller.isFinished() && getWidth() > 0) {
            if (nextScrollPosition < 0) {
                mEdgeGlowLeft.onPull(Math.abs(scrolledOffset) / (float) getWidth());
            } else if (nextScrollPosition > mMaxX) {
                mEdgeGlowRight.onPull(Math.abs(scrolledOffset) / (float) getWidth());
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int height = getHeight();
        if (!mEdgeGlowLeft.isFinished()) {
            int restore = canvas.save();
            // EdgeEffect draws along the top edge. The rotation and translation turn that edge
            // onto the left side, and onto the right side in the block below.
            canvas.rotate(270);
            canvas.translate(-height, 0);
            mEdgeGlowLeft.setSize(height, getWidth());
            // draw returns true while the glow is still animating, which asks for another frame.
            if (mEdgeGlowLeft.draw(canvas)) {
                invalidate();
            }
            canvas.restoreToCount(restore);
        }
        if (!mEdgeGlowRight.isFinished()) {
            int restore = canvas.save();
            canvas.rotate(90);
            canvas.translate(0, -getWidth());
            mEdgeGlowRight.setSize(height, getWidth());
            if (mEdgeGlowRight.draw(canvas)) {
                invalidate();
            }
            canvas.restoreToCount(restore);
        }
    }
}
