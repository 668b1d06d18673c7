/*
 * Binds TPHoriElementModel entries to rows of one layout whose root holds three children: a date
 * or collect label, note text, and an image. getView shows the child that matches the entry's
 * type, fills it, and sets the row width from the entry, so entries of different widths share
 * recycled views. Images load through BkImageDelegateDC, and the URL kept as the ImageView tag
 * prevents reloading the same picture into a recycled row.
 */
package com.vallalia.travelplan.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalia.travelplan.book.delegate.dc.BkImageDelegateDC;
import com.vallalia.travelplan.book.model.bean.TPHoriElementModel;
import com.vallalia.travelplan.book.util.DateFormatUtils;
import com.vallalia.travelplan.book.util.Releasable;
import com.vallalia.travelplan.book.util.ReleaseUtils;
import com.vallalia.travelplan.book.util.StringUtils;
import com.vallalia.travelplan.book.view.BkAdvanceTextView;
import com.vallalia.travelplan.tv.R;

public class BkElementListAdapter extends BaseAdapter implements Releasable {

    private Context context;
    private TPHoriElementModel yHoriElementModel;

    public BkElementListAdapter(Context context, TPHoriElementModel model) {
        this.context = context;
        yHoriElementModel = model;
    }

    @Override
    public int getCount() {
        // A null model gives an empty list rather than an error.
        return yHoriElementModel == null ? 0 : yHoriElementModel.size();
    }

    @Override
    public TPHoriElementModel getItem(int position) {
        return yHoriElementModel == null ? null : yHoriElementModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is inflated with no parent, so on the first pass it has no layout params and
        // they are created below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bk_element_list_adapter, null);
        }
        
        TPHoriElementModel model = getItem(position);
        if (model != null) {
            // Stays -1, which equals MATCH_PARENT, for any type that none of the cases handle.
            int width = -1;
            
            switch (model.getType()) {
            case TPHoriElementModel.TYPE_MODEL_DATE:
            case TPHoriElementModel.TYPE_MODEL_COLLECT:
                width = model.getWidth();
                setAdapterModeWithChildIndex(convertView, 0);
                setDateModeWithModel(convertView, model);
                break;
                
            case TPHoriElementModel.TYPE_MODEL_INFO:
                width = model.getWidth();
                setAdapterModeWithChildIndex(convertView, 1);
                setTitleModeWithModel(convertView, model);
                break;
                
            case TPHoriElementModel.TYPE_MODEL_IMAGE:
                width = model.getWidth();
                setAdapterModeWithChildIndex(convertView, 2);
                setImageModeWithModel(convertView, model);
                break;
            }
            
            
            // Any existing params are assumed to be RelativeLayout ones. Width is reset on every
            // bind because a recycled row may have held an entry of another width.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) convertView.getLayoutParams();
            if (lp == null) {
                lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
            } else {
                lp.width = width;
            }
            
            convertView.setLayoutParams(lp);
        }
        
        return convertView;
    }

    @Override
    public void release() {
        ReleaseUtils.release(yHoriElementModel);
    }

    /**
     * Shows the child at index and hides the other two. The root must be a ViewGroup with at least
     * three children: 0 date or collect, 1 note, 2 image.
     */
    protected void setAdapterModeWithChildIndex(View convertView, int index) {
        for (int i = 0; i < 3; i++) {
            ((ViewGroup) convertView).getChildAt(i).setVisibility(
                    index == i ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Date rows show day N, where N is dayOrder + 1, with a day icon. The ending row shows its
     * title with no icon and no date. Collect rows show the collect label with no icon.
     */
    protected void setDateModeWithModel(View convertView, TPHoriElementModel model) {
        TextView yElemenetAdapterDayOrder = (TextView) convertView.findViewById(R.id.yElemenetAdapterDayOrder);
        if (yElemenetAdapterDayOrder != null) {
            if (model.getType() == TPHoriElementModel.TYPE_MODEL_DATE) {
            	yElemenetAdapterDayOrder.setCompoundDrawablesWithIntrinsicBounds(model.isEnd() ? 0 : R.drawable.bk_day_order, 0, 0, 0);
                yElemenetAdapterDayOrder.setText(model.isEnd() 
                		? model.getTitle() : context.getString(R.string.tp_element_list_header_date_short, model.getDayOrder() + 1));
                
            } else {
            	yElemenetAdapterDayOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                yElemenetAdapterDayOrder.setText(context.getString(R.string.tp_poi_collect));
            }
        }

        TextView yElemenetAdapterDate = (TextView) convertView.findViewById(R.id.yElemenetAdapterDate);
        if (yElemenetAdapterDate != null) {
        	if (model.isEnd()) {
        		yElemenetAdapterDate.setVisibility(View.GONE);
        	} else {
        		yElemenetAdapterDate.setVisibility(View.VISIBLE);
                yElemenetAdapterDate.setText(DateFormatUtils
                        .formatTime(model.getDate(), context.getString(R.string.tp_date_format_2)));
        	}
        }
    }

    protected void setImageModeWithModel(View convertView, TPHoriElementModel model) {
    	if (model != null && !StringUtils.isEmpty(model.getImageUrl())) {
    		ImageView imageView = (ImageView) convertView.findViewById(R.id.yElemenetAdapterImageView);
            // The tag holds the URL last loaded; if it matches, the row already has this image and
            // no load starts. Otherwise the old bitmap is cleared first, so a recycled row does
            // not show another entry's picture while loading.
            if (imageView != null && !model.getImageUrl().equals(imageView.getTag())) {
            	imageView.setImageBitmap(null);
            	imageView.setTag(model.getImageUrl());
            	
                BkImageDelegateDC imageDC = new BkImageDelegateDC(context);
            	imageDC.setLoadingMaskView(convertView.findViewById(R.id.yElemenetAdapterImageStatus));
            	imageDC.setImageView(imageView);
            	imageDC.setUseCache(true);
        		imageDC.execute((String) imageView.getTag());
            }
    	} else {
    		// An image row without a URL shows no image, not a recycled row's one.
    		ImageView imageView = (ImageView) convertView.findViewById(R.id.yElemenetAdapterImageView);
    		if (imageView != null) {
    			imageView.setImageBitmap(null);
    			imageView.setTag(null);
    		}
    	}
    	
        TextView yElemenetAdapterImageDesc = (TextView) convertView.findViewById(R.id.yElemenetAdapterImageDesc);
        if (yElemenetAdapterImageDesc != null) {
            // INVISIBLE keeps the caption's space even when the memo is empty.
            yElemenetAdapterImageDesc.setVisibility(StringUtils.isEmpty(model.getMemo()) ? View.INVISIBLE: View.VISIBLE);
            yElemenetAdapterImageDesc.setText(model.getMemo());
        }
    }

    protected void setTitleModeWithModel(View convertView, TPHoriElementModel model) {
        TextView yElemenetAdapterTitle = (TextView) convertView.findViewById(R.id.yElemenetAdapterTitle);
        if (yElemenetAdapterTitle != null) {
        	yElemenetAdapterTitle.setText(model.getTitle());
        	// The avatar is a drawable resource id shown above the title; 0 shows none.
        	yElemenetAdapterTitle.setCompoundDrawablesWithIntrinsicBounds(0, model.getAvatar(), 0, 0);
        }
        
        TextView yElemenetAdapterImageSize = (TextView) convertView.findViewById(R.id.yElemenetAdapterImageSize);
        if (yElemenetAdapterImageSize != null) {
        	// Hidden when the count is zero or less.
        	yElemenetAdapterImageSize.setVisibility(model.getImageSize() > 0 ? View.VISIBLE : View.GONE);
            yElemenetAdapterImageSize.setText(context.getString(R.string.bk_element_image_size, model.getImageSize()));
        }

        BkAdvanceTextView yElemenetAdapterMemo = (BkAdvanceTextView) convertView.findViewById(R.id.yElemenetAdapterMemo);
        if (yElemenetAdapterMemo != null) {
        	// The memo view is removed from the layout when the memo is empty.
        	yElemenetAdapterMemo.setVisibility(StringUtils.isEmpty(model.getMemo()) ? View.GONE : View.VISIBLE);
        	yElemenetAdapterMemo.setAdvanceText(model.getMemo());
        }
    }
    
}
