/*
 * Focusable city tile that loads its own image and, while selected, hides the image and shows a
 * snapshot of it in a second ImageView. setData stores the CityModel and starts the load with this
 * view as the callback. onLoadFinish installs the bitmap, sets imageLoaded and refreshes the
 * snapshot. Focus drives selection through onFocusChanged, and HomeCityClickListener reads the
 * package-private data and context fields to open the city's plans.
 */
package com.vallalia.travelplan.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vallalia.travelplan.book.util.StringUtils;
import com.vallalia.travelplan.common.CacheLoadTask;
import com.vallalia.travelplan.common.LoadCallback;
import com.vallalia.travelplan.home.model.bean.CityModel;
import com.vallalia.travelplan.tv.R;

public class HomeCityView extends FrameLayout implements LoadCallback {

    Context context;
    private ImageView cityImageView;
    private ImageView selectedView;

    CityModel data = null;
    /**
     * Tells refreshSnapshot whether to capture the loaded image or fall back to the default
     * drawable; it is set only in onLoadFinish and never cleared in this class.
     */
    private boolean imageLoaded = false;

    private void refreshSnapshot() {
        if (isSelected()) {
            // Before any image arrives there is nothing worth capturing, so a selected tile shows
            // common_default_camel instead.
            if(imageLoaded){
                cityImageView.setDrawingCacheEnabled(true);
                cityImageView.setDrawingCacheQuality(DRAWING_CACHE_QUALITY_LOW);
                cityImageView.buildDrawingCache(false);
                // A failed capture, for instance a null drawing cache passed to createBitmap, is
                // swallowed and leaves selectedView unchanged.
                try {
                    Bitmap snapshot = Bitmap
                            .createBitmap(cityImageView
                                    .getDrawingCache(false));
                    selectedView.setImageBitmap(snapshot);
                } catch (Exception e) {
                }
                cityImageView.setDrawingCacheEnabled(false);
            }else{
                selectedView.setImageResource(R.drawable.common_default_camel);
            }
        }
    }

    private void init(Context context) {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.home_city, this);

        cityImageView = (ImageView) findViewById(R.id.cityview);
        selectedView = (ImageView) findViewById(R.id.selectedview);

        setFocusable(true);

        setOnClickListener(new HomeCityClickListener(this));
    }

    public HomeCityView(Context context) {
        super(context);

        init(context);
    }

    public HomeCityView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public HomeCityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        setSelected(gainFocus);
    }

    @Override
    public void onLoadCancel(Context context, CacheLoadTask task) {
    }

    @Override
    public void onLoadFailed(Context context, CacheLoadTask task) {
    }

    @Override
    public boolean onLoadFileExisting(Context context, CacheLoadTask task) {
        return false;
    }

    @Override
    public void onLoadFinish(Context context, CacheLoadTask task) {
        // The URL check drops a load that finished after setData moved this tile to another city.
        if (task != null && data != null && task.getUrl().equals(data.getImageUrl())) {
            Bitmap bitmap = task.decodeRgbBitmap();
            if (bitmap != null) {
                cityImageView.setImageBitmap(bitmap);
                imageLoaded = true;
                // A tile already selected when the image arrives would otherwise keep showing the
                // default drawable; an unselected tile skips the capture.
                refreshSnapshot();
            }
        }
    }

    public void setData(CityModel data) {
        this.data = data;

        // A null item or an empty URL starts no load, so the previous image and imageLoaded stay
        // as they were.
        if (this.data != null && !StringUtils.isEmpty(this.data.getImageUrl())) {
            CacheLoadTask.load(context, data.getImageUrl(), this);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        if (selected) {
            // The snapshot is captured before cityImageView is hidden, while it is still visible.
            refreshSnapshot();
            cityImageView.setVisibility(View.GONE);
            selectedView.setVisibility(View.VISIBLE);
        } else {
            cityImageView.setVisibility(View.VISIBLE);
            selectedView.setVisibility(View.GONE);
        }
    }
}
