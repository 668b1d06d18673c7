/*
 * Horizontally scrolling strip that turns a pinned trip element into a row of item views and keeps
 * a header outside the strip in step with scrolling. initElement builds the item list, appends a
 * closing entry, fills the header from item 0 and calls tracker, which inflates one view per entry
 * with a layout and binder chosen by type. onScrollChanged then updates the header from the
 * leftmost visible view and starts image loads for visible views. initElement must run before
 * tracker or scrolling, and the parent must hold the header views.
 */
package com.vallalia.travelplan.book.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalia.travelplan.book.delegate.dc.BkImageDelegateDC;
import com.vallalia.travelplan.book.model.BkLandElementModel;
import com.vallalia.travelplan.book.model.bean.ITPOwner;
import com.vallalia.travelplan.book.model.bean.TPElementPinned;
import com.vallalia.travelplan.book.util.DateFormatUtils;
import com.vallalia.travelplan.book.util.LogUtils;
import com.vallalia.travelplan.book.util.ReleaseUtils;
import com.vallalia.travelplan.book.util.Releasable;
import com.vallalia.travelplan.book.util.StringUtils;
import com.vallalia.travelplan.common.DeviceInfo;
import com.vallalia.travelplan.tv.R;

public class BkLandElementContainer extends CmTrackContainer implements Releasable {
    /**
     * Query template whose %s takes an image address; URL_301 puts the resize endpoint in front of
     * it.
     */
    public static final String URL_301_PARAM = "?url=%s&size=2000x2000";
    public static final String URL_301 = "http://mapi.travel.example/html/image/resize" + URL_301_PARAM;

    /**
     * Built by initElement and null until then; tracker and the header update read it.
     */
    private BkLandElementModel bkLandElementModel;

    public BkLandElementContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param pinned
     */
    public void initElement(TPElementPinned pinned) {
        // A new model replaces any earlier one and is filled from the pinned element, sized
        // against the screen width.
        bkLandElementModel = new BkLandElementModel();
        bkLandElementModel.create();
        bkLandElementModel.initWithElement(pinned, getResources(), DeviceInfo.getScreenWidth());


        // The closing entry copies the last item's day, date and index, takes the first item's
        // width, and uses the date layout with the end flag, so setDateModeWithModel shows the
        // ending title with no icon or date.
        if (bkLandElementModel.size() > 0) {
            BkLandElementModel last = bkLandElementModel.get(bkLandElementModel.size() - 1);
            if (last != null) {
                BkLandElementModel model = new BkLandElementModel();
                model.setDayOrder(last.getDayOrder());
                model.setDate(last.getDate());
                model.setElementIndex(last.getElementIndex());
                model.setTitle(getResources().getString(R.string.bk_element_pinned_ending));
                model.setWidth(bkLandElementModel.get(0).getWidth());
                // 结尾项使用日期布局
                model.setType(BkLandElementModel.TYPE_MODEL_DATE);
                model.setEnd(true);
                bkLandElementModel.add(model);
            }
        }

        // The header is filled from item 0 before any scrolling; an empty model leaves it as it
        // is. tracker ignores its argument here, so null is fine.
        if (bkLandElementModel.size() > 0) {
            initPinnedWithPosition(0);
        }
        tracker(null);
    }

    /**
     * Header views are looked up in the parent, and each missing one is skipped; position must be
     * a valid model index.
     */
    public void initPinnedWithPosition(int position) {
        BkLandElementModel model = bkLandElementModel.get(position);
        View container = ((ViewGroup) getParent()).findViewById(R.id.yBookElementPinnedContainer);
        if (container != null) {
            // The collect day order hides the header; INVISIBLE keeps its space so the layout does
            // not shift.
            container.setVisibility(model.getDayOrder() == TPElementPinned.COLLECT_DAY_ORDER ? View.INVISIBLE : View.VISIBLE);
        }

        TextView dayOrder = (TextView) ((ViewGroup) getParent()).findViewById(R.id.yBookElementPinnedDayOrder);
        if (dayOrder != null) {
            // Day orders are zero-based, so order 0 shows as 1; measure(0, 0) then measures the
            // view with no size limit.
            dayOrder.setText(String.valueOf(model.getDayOrder() + 1));
            dayOrder.measure(0, 0);
        }

        TextView date = (TextView) ((ViewGroup) getParent()).findViewById(R.id.yBookElementPinnedDate);
        if (date != null) {
            date.setText(DateFormatUtils.formatTime(model.getDate(), "yyyy-MM-dd"));
            date.measure(0, 0);
        }

    }

    /**
     * With false, the base tracker's hiding of the last spot's second child never applies.
     */
    @Override
    protected boolean isInvisibleLastChildAtEnd() {
        return false;
    }

    /**
     * Items pick their layout by type through layoutResource(int), so this base hook returns 0.
     */
    @Override
    protected int layoutResource() {
        return 0;
    }

    protected int layoutResource(int type) {
        // Date and collect entries share the date layout, image entries have their own, and info
        // and any other type use the item layout.
        int resource = R.layout.bk_land_element_item;
        switch (type) {
            case BkLandElementModel.TYPE_MODEL_DATE:
            case BkLandElementModel.TYPE_MODEL_COLLECT:
                resource = R.layout.bk_land_element_date;
                break;
            case BkLandElementModel.TYPE_MODEL_IMAGE:
                resource = R.layout.bk_land_element_image;
                break;
            default:
                resource = R.layout.bk_land_element_item;
        }
        return resource;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key goes through executeKeyEvent, which handles arrow and space keys, before the
        // normal key handling.
        executeKeyEvent(event);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * After each scroll the children are walked left to right: the first visible one drives the
     * header, and each visible image view without a drawable starts a cached load of the URL in
     * its tag.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        Rect rect = new Rect();
        getHitRect(rect);

        int preVisiblePosition = -1;

        ViewGroup container = (ViewGroup) getChildAt(0);
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = container.getChildAt(i);
            if (!view.getLocalVisibleRect(rect)) {
                // Hidden children before any visible one are skipped; a hidden child after a
                // visible one at index 1 or beyond ends the walk.
                if (preVisiblePosition > 0) {
                    break;
                }
                continue;
            }

            // The child index is used as the model index: if children 0 to 2 are scrolled off and
            // 3 shows, the header takes model 3's day and date.
            if (preVisiblePosition < 0) {
                initPinnedWithPosition(i);
            }

            ImageView imageView = (ImageView) view.findViewById(R.id.yElemenetAdapterImageView);
            // No drawable means not loaded yet; the tag may be null when the model had no image
            // URL.
            if (imageView != null && imageView.getDrawable() == null) {
                BkImageDelegateDC bkImageDelegateDC = new BkImageDelegateDC(getContext());
                View loadingView = view.findViewById(R.id.yElemenetAdapterImageStatus);
                bkImageDelegateDC.setLoadingMaskView(loadingView);
                bkImageDelegateDC.setImageView(imageView);
                bkImageDelegateDC.setUseCache(true);
                bkImageDelegateDC.execute((String) imageView.getTag());
            }

            LogUtils.debug("%d::getLocalVisibleRect::%s", i, view.getLocalVisibleRect(rect));

            preVisiblePosition = i;
        }

    }

    /**
     * Page moves, including space in executeKeyEvent, step one item by arrow scrolling instead of
     * a full page.
     */
    @Override
    public boolean pageScroll(int direction) {
        return arrowScroll(direction);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void release() {
        // ReleaseUtils skips the model when initElement never ran.
        ReleaseUtils.release(bkLandElementModel);
    }

    /**
     * Date entries show a day icon and a one-based day label, or for the closing entry its title
     * with no icon and no date line; collect entries show the collect label with no icon.
     */
    protected void setDateModeWithModel(View view, BkLandElementModel model) {

        TextView dayOrder = (TextView) view.findViewById(R.id.yElemenetAdapterDayOrder);
        if (dayOrder != null) {
            if (model.getType() == BkLandElementModel.TYPE_MODEL_DATE) {
                dayOrder.setCompoundDrawablesWithIntrinsicBounds(model.isEnd() ? 0 : R.drawable.bk_day_order, 0, 0, 0);
                dayOrder.setText(model.isEnd() ?
                        model.getTitle() :
                        getResources().getString(R.string.tp_element_list_header_date_short, model.getDayOrder() + 1));
            } else {
                dayOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                dayOrder.setText(getResources().getString(R.string.tp_poi_collect));
            }
        }

        TextView textView = (TextView) view.findViewById(R.id.yElemenetAdapterDate);
        if (textView != null) {
            if (model.isEnd()) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(DateFormatUtils.formatTime(model.getDate(), getResources()
                        .getString(R.string.tp_date_format_2)));
            }
        }

    }

    /**
     * The tag carries the URL for the lazy load in onScrollChanged; an empty memo leaves the
     * caption INVISIBLE, so its space stays.
     */
    protected void setImageModeWithModel(View view, BkLandElementModel model) {
        if (model != null && !StringUtils.isEmpty(model.getImageUrl())) {
            ImageView imageView = (ImageView) view.findViewById(R.id.yElemenetAdapterImageView);
            if (imageView != null) {
                imageView.setTag(model.getImageUrl());
            }
        }

        TextView imageDesc = (TextView) view.findViewById(R.id.yElemenetAdapterImageDesc);
        if (imageDesc != null) {
            imageDesc.setVisibility(StringUtils.isEmpty(model.getMemo()) ? View.INVISIBLE : View.VISIBLE);
            imageDesc.setText(model.getMemo());
        }
    }

    /**
     * Info entries show the title with the avatar above it, an image count only when above zero,
     * and the memo, gone when empty.
     */
    protected void setTitleModeWithModel(View view, BkLandElementModel model) {
        TextView title = (TextView) view.findViewById(R.id.yElemenetAdapterTitle);
        if (title != null) {
            title.setText(model.getTitle());
            title.setCompoundDrawablesWithIntrinsicBounds(0, model.getAvatar(), 0, 0);
        }

        TextView imageSize = (TextView) view.findViewById(R.id.yElemenetAdapterImageSize);
        if (imageSize != null) {
            imageSize.setVisibility(model.getImageSize() > 0 ? View.VISIBLE : View.GONE);
            imageSize.setText(getResources().getString(R.string.bk_element_image_size, model.getImageSize()));
        }

        BkAdvanceTextView memo = (BkAdvanceTextView) view.findViewById(R.id.yElemenetAdapterMemo);
        if (memo != null) {
            memo.setVisibility(!StringUtils.isEmpty(model.getMemo()) ? View.VISIBLE : View.GONE);
            memo.setAdvanceText(model.getMemo());
        }
    }

    @Override
    protected void setTrackSpotText(TextView trackSpot, ITPOwner owner) {
    }

    /**
     * Ignores owner and rebuilds every item view from the model: each non-null entry is inflated
     * for its type, filled by the matching binder and added at the model's width and full height.
     */
    @Override
    public void tracker(ITPOwner owner) {
        removeTrackSpotViews();
        int size = bkLandElementModel.size();
        BkLandElementModel model;
        for (int i = 0; i < size; i++) {
            model = bkLandElementModel.get(i);
            if (model != null) {
                ViewGroup view = (ViewGroup) this.inflate(layoutResource(model.getType()));
                // Types outside these four get their layout but stay unfilled.
                switch (model.getType()) {
                    case BkLandElementModel.TYPE_MODEL_INFO:
                        setTitleModeWithModel(view, model);
                        break;
                    case BkLandElementModel.TYPE_MODEL_IMAGE:
                        setImageModeWithModel(view, model);
                        break;
                    case BkLandElementModel.TYPE_MODEL_COLLECT:
                    case BkLandElementModel.TYPE_MODEL_DATE:
                        setDateModeWithModel(view, model);
                        break;
                }

                ((ViewGroup) this.getChildAt(0)).addView(view, model.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }
}
