/*
 * Shows a travel plan as a book on screen: a cover filled from the PlanItemBean passed by from(),
 * then a horizontal list of day, note and image entries. onCreate fills the cover and starts
 * TPSimpleGetDelegateDC with the plan id. onLoadFinish parses the returned JSON into
 * TPElementPinned, builds the TPHoriElementModel list, fills the pinned day header and attaches
 * BkElementListAdapter. Attaching the list schedules CoverGoneRunnable, which hides the cover and
 * sets ugc; only after that do left and right keys page the list. Each scroll refreshes the pinned
 * header from the leftmost entry.
 */
package com.vallalia.travelplan.book;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.vallalia.travelplan.book.adapter.BkElementListAdapter;
import com.vallalia.travelplan.book.delegate.dc.TPSimpleGetDelegateDC;
import com.vallalia.travelplan.book.model.bean.TPElementPinned;
import com.vallalia.travelplan.book.model.bean.TPHoriElementModel;
import com.vallalia.travelplan.book.model.factory.TPElementPinnedParser;
import com.vallalia.travelplan.book.util.DateFormatUtils;
import com.vallalia.travelplan.book.util.Releasable;
import com.vallalia.travelplan.book.util.ReleaseUtils;
import com.vallalia.travelplan.book.util.StringUtils;
import com.vallalia.travelplan.book.view.BkElementListView;
import com.vallalia.travelplan.book.view.HorizontalListView.OnScrollStateChangedListener;
import com.vallalia.travelplan.book.view.HorizontalListView.OnScrollStateChangedListener.ScrollState;
import com.vallalia.travelplan.common.CacheLoadTask;
import com.vallalia.travelplan.common.LoadCallback;
import com.vallalia.travelplan.common.db.impl.myplan.PlanItemBean;
import com.vallalia.travelplan.tv.R;

public class BkMainActivity extends Activity implements Releasable, OnScrollStateChangedListener, LoadCallback {

    /**
     * Delay in milliseconds, passed to postDelayed, between attaching the list and hiding the
     * cover.
     */
    private static final int COVER_DISAPPEAR_DELAY = 2000;
    private static final int SMOOTH_SCROLL_OFFSET = 250;
    
    protected ViewGroup yBookCoverContainer;

    protected BkElementListView yBookElementListView;
    protected BkElementListAdapter yBookElementListAdapter;

    protected TPHoriElementModel yHoriElementModel;
    protected TPElementPinned yElementPinned;

    protected TPSimpleGetDelegateDC ySimpleGetDelegateDC;
    protected PauseOnScrollListener pauseOnScrollListener;
    
    /**
     * book holds the plan id set by initWithBookModel and sent with the load request. ugc starts
     * false and is set by CoverGoneRunnable; while it is false, onKeyDown does no paging.
     */
    protected int book; protected boolean ugc;

    /**
     * Starts the activity with the plan and a source tag as extras, which onCreate reads back
     * under the same keys. FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start it.
     */
    public static void from(Context context, PlanItemBean book, String from) {
        Intent intent = new Intent(context, BkMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_BOOK", book);
        intent.putExtra("EXTRA_FROM", from);
        context.startActivity(intent);
    }

    /**
     * yHoriElementModel must be built first, since the adapter reads it. The cover is hidden two
     * seconds after the list gets its adapter.
     */
    protected void initElementListWithModels() {
        if (yBookElementListView != null) {
            yBookElementListAdapter = new BkElementListAdapter(getApplicationContext(), yHoriElementModel);
            yBookElementListView.setAdapter(yBookElementListAdapter);
            yBookElementListView.setOnScrollStateChangedListener(this);
            yBookElementListView.postDelayed(new CoverGoneRunnable(this), COVER_DISAPPEAR_DELAY);
        }
    }

    /**
     * Parses the JSON and fills yHoriElementModel from it. An empty string or a failed parse
     * leaves the models as they were.
     */
    protected void initModelsWithResource(String jsonString) {
        if (!StringUtils.isEmpty(jsonString)) {
            yElementPinned = TPElementPinnedParser.parse(jsonString);
            if (yElementPinned != null) {
                yHoriElementModel = new TPHoriElementModel();
                yHoriElementModel.create();
                yHoriElementModel.initWithElement(yElementPinned, getResources());
                
                // Appends an ending marker after the last entry. It is a date-type row flagged as
                // end, copying the last row's day, date and index and taking the first row's
                // width; the adapter shows its title in place of a day label.
                if (yHoriElementModel.size() > 0) {
                	TPHoriElementModel lastModel = yHoriElementModel.get(yHoriElementModel.size() - 1);
                	
                	if (lastModel != null) {
                		TPHoriElementModel model = new TPHoriElementModel();
                		model.setDayOrder(lastModel.getDayOrder());
                		model.setDate(lastModel.getDate());
                		model.setElementIndex(lastModel.getElementIndex());
                		model.setTitle(getString(R.string.bk_element_pinned_ending));
                		model.setWidth(yHoriElementModel.get(0).getWidth());
                		model.setType(TPHoriElementModel.TYPE_MODEL_DATE);
                		model.setEnd(true);
                		yHoriElementModel.add(model);
                	}
                }
            }
        }
    }

    /**
     * Fills the pinned day header from the entry at position, which must lie inside the list. A
     * missing or empty list leaves the header unchanged.
     */
    protected void initPinnedWithPosition(int position) {
        if (yHoriElementModel != null && yHoriElementModel.size() != 0) {
            TPHoriElementModel model = yHoriElementModel.get(position);

            ViewGroup pinnedContainer = (ViewGroup) findViewById(R.id.yBookElementPinnedContainer);
            if (pinnedContainer != null) {
                // INVISIBLE rather than GONE keeps the header's space while collect entries are
                // showing.
                pinnedContainer.setVisibility(model.getDayOrder() == TPElementPinned.COLLECT_DAY_ORDER ? View.INVISIBLE
                        : View.VISIBLE);
            }

            TextView yBookElementPinnedDayOrder = (TextView) findViewById(R.id.yBookElementPinnedDayOrder);
            if (yBookElementPinnedDayOrder != null) {
                // Day orders are zero-based, so order 0 shows as 1.
                yBookElementPinnedDayOrder.setText(String.valueOf(model.getDayOrder() + 1));
                // Measuring with 0, which is MeasureSpec.UNSPECIFIED, lets the view take the size
                // of its new text.
                yBookElementPinnedDayOrder.measure(0, 0);
            }

            TextView yBookElementPinnedDate = (TextView) findViewById(R.id.yBookElementPinnedDate);
            if (yBookElementPinnedDate != null) {
                yBookElementPinnedDate.setText(DateFormatUtils.formatTime(model.getDate(), "yyyy-MM-dd"));
                yBookElementPinnedDate.measure(0, 0);
            }
        }
    }

    /**
     * Fills the cover views from the plan and stores its id, which onCreate then sends with the
     * load request. Views missing from the layout are skipped.
     */
    protected void initWithBookModel(PlanItemBean book) {
        this.book = book.getId();
        TextView yBookCoverUser = (TextView) findViewById(R.id.yBookCoverUser);
        if (yBookCoverUser != null) {
            yBookCoverUser.setText(book.getUserName());
        }

        TextView yBookCoverDate = (TextView) findViewById(R.id.yBookCoverDate);
        if (yBookCoverDate != null) {
            yBookCoverDate.setText(DateFormatUtils.formatTime(book.getStartTime(), getString(R.string.bk_cover_start_time)));
        }
        
        TextView yBookCoverDays = (TextView) findViewById(R.id.yBookCoverDays);
        if (yBookCoverDays != null) {
        	yBookCoverDays.setText(getString(R.string.bk_cover_days, book.getRouteDays()));
        }
        
        TextView yBookCoverTitle = (TextView) findViewById(R.id.yBookCoverTitle);
        if (yBookCoverTitle != null) {
            yBookCoverTitle.setText(book.getTitle());
        }
        
        if (!StringUtils.isEmpty(book.getDestCities())) {
            TextView yBookCoverRouteCity = (TextView) findViewById(R.id.yBookCoverRouteCity);
            if (yBookCoverRouteCity != null) {
                // Destination cities are tab-separated, so cities A and B separated by a tab show
                // as A - B.
                yBookCoverRouteCity.setText(book.getDestCities().replaceAll("\t", " - "));
            }
        }
    }

    public boolean isUgc() {
        return ugc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bk_main);
        
        // Extras are read before the load starts because initWithBookModel sets the book id used
        // in the request below.
        Intent data = getIntent();
        String from = null;
        if (data != null) {
            from = data.getStringExtra("EXTRA_FROM");
            PlanItemBean book = (PlanItemBean) data.getSerializableExtra("EXTRA_BOOK");
            if (book != null) {
                initWithBookModel(book);
            }
        }

        yBookCoverContainer = (ViewGroup) findViewById(R.id.yBookCoverContainer);
        yBookElementListView = (BkElementListView) findViewById(R.id.yBookElementListView);

        ySimpleGetDelegateDC = new TPSimpleGetDelegateDC(getApplicationContext());
        ySimpleGetDelegateDC.setNetworkDelegateInterface(this);
        ySimpleGetDelegateDC.setFrom(from);
        // This is the book field, not the local in the block above, so with no plan extra the
        // request carries 0. The result comes back through onLoadFinish or onLoadFailed.
        ySimpleGetDelegateDC.execute(new Integer[]{book, TPSimpleGetDelegateDC.FIELD_ELEMENT_LIST});
    }

    @Override
    protected void onDestroy() {
        // Releases the loader, models, list and adapter, then cancels all CacheLoadTask work.
        release();
        super.onDestroy();
        
        CacheLoadTask.cancelAll();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Paging works only after the cover is hidden, and the event is always passed on to super
        // afterwards.
        if (isUgc()) {
            if (yBookElementListView != null) {
                Rect rect = new Rect();
                switch (keyCode) {
	                case KeyEvent.KEYCODE_DPAD_LEFT: {
	                	// getLocalVisibleRect overwrites rect with the visible part of the first
	                	// child on screen, in that child's own coordinates.
	                	yBookElementListView.getHitRect(rect);
	                    
	                    int index = -1;
	                    for (int i = 0; i < yBookElementListView.getChildCount(); i++) {
	                        View view = yBookElementListView.getChildAt(i);
	                        if (view.getLocalVisibleRect(rect)) {
	                            index = i;
	                            break;
	                        }
	                    }
	                    
	                    if (index >= 0) {
	                        int visibleWidth = rect.right - rect.left;
	                        if (visibleWidth == yBookElementListView.getWidth()) {
	                            visibleWidth = 0;
	                        }
	                            
	                        // Moves back by the list width less the part of the leftmost child
	                        // already showing. For example, width 1000, 300 pixels showing and
	                        // mCurrentX 2000 give scrollTo(1300). A child as wide as the list and
	                        // fully showing counts as 0, so the list moves a whole 1000.
	                        yBookElementListView.scrollTo(yBookElementListView.mCurrentX - (yBookElementListView.getWidth() - visibleWidth));
	                    }
	                    break;
	                }
	                
	                case KeyEvent.KEYCODE_DPAD_RIGHT: {
	                	yBookElementListView.getHitRect(rect);
	                    
	                    int index = -1;
	                    // Scans from the last child backwards, so rect ends as the visible part of
	                    // the rightmost child on screen.
	                    for (int i = yBookElementListView.getChildCount() - 1; i >= 0; i--) {
	                        View view = yBookElementListView.getChildAt(i);
	                        if (view.getLocalVisibleRect(rect)) {
	                            index = i;
	                            break;
	                        }
	                    }
	                    
	                    if (index >= 0) {
	                        int visibleWidth = rect.right - rect.left;
	                        if (visibleWidth == yBookElementListView.getWidth()) {
	                            visibleWidth = 0;
	                        }
	                            
	                        // Mirror of the left case: width 1000, 400 pixels of the rightmost
	                        // child showing and mCurrentX 2000 give scrollTo(2600).
	                        yBookElementListView.scrollTo(yBookElementListView.getWidth() - visibleWidth + yBookElementListView.mCurrentX);
	                    }
	                    break;
	                }
                }
            }
        }
        
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoadCancel(Context ctx, CacheLoadTask task) {}

    /**
     * Shows a dialog whose button finishes the activity. It is also used when a load succeeds but
     * yields no entries.
     */
    @Override
    public void onLoadFailed(Context ctx, CacheLoadTask task) {
        new AlertDialog.Builder(this).setTitle(R.string.bk_ugc_open_bk_error)
            .setPositiveButton(R.string.bk_ugc_yes, new FinishOnClickListener(this)).show();
    }

    @Override
    public boolean onLoadFileExisting(Context ctx, CacheLoadTask task) {
        return false;
    }

    @Override
    public void onLoadFinish(Context ctx, CacheLoadTask task) {
        // Tasks other than this activity's own loader are ignored. A null or empty parse goes to
        // the failure dialog. Otherwise the models, the pinned header and the list are built in
        // that order, because both the header and the adapter read yHoriElementModel.
        if (ySimpleGetDelegateDC != null && ySimpleGetDelegateDC.equalsTask(task)) {
            String jsonString = ySimpleGetDelegateDC.getJsonString();
            yElementPinned = TPElementPinnedParser.parse(jsonString);
            
            if (yElementPinned == null || yElementPinned.size() == 0) {
                onLoadFailed(ctx, task);
                
            } else {
                initModelsWithResource(jsonString);
                initPinnedWithPosition(0);
                initElementListWithModels();
            }
        }
    }

    @Override
    public void onScrollStateChanged(ScrollState state) {
        // Keeps the pinned header on the day of the leftmost entry after each scroll state change.
        initPinnedWithPosition(yBookElementListView.mLeftViewAdapterIndex);
    }

    @Override
    public void release() {
        ReleaseUtils.release(ySimpleGetDelegateDC);
        
        ReleaseUtils.release(yElementPinned);
        ReleaseUtils.release(yHoriElementModel);
        
        ReleaseUtils.release(yBookElementListView);
        ReleaseUtils.release(yBookElementListAdapter);
    }

    public void setUgc(boolean ugc) {
        this.ugc = ugc;
    }

}
