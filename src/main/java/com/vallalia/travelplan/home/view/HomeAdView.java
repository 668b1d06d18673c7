/*
 * Focusable frame around one AdView; while selected, it hides the AdView and shows a bitmap
 * snapshot of it in a separate ImageView. Focus changes drive selection, and selection drives the
 * swap. AdView calls refreshSnapshot after its image arrives so the snapshot stays current. Clicks
 * are forwarded to the AdView.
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

import com.vallalia.travelplan.home.model.bean.AdModel;
import com.vallalia.travelplan.tv.R;

public class HomeAdView extends FrameLayout {

    private Context context;
    private ImageView selectedView;

	/**
	 * Package-private so that HomeAdClickListener can reach it.
	 */
	AdView adView;

	private void init(Context context) {
		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.home_ad, this);

		adView = (AdView) findViewById(R.id.adview);
		selectedView = (ImageView) findViewById(R.id.selectedview);

		setFocusable(true);

		setOnClickListener(new HomeAdClickListener(this));
	}

	public HomeAdView(Context context) {
		super(context);

		init(context);
	}

	public HomeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public HomeAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		setSelected(gainFocus);
	}

	public void setData(AdModel data) {
		adView.setData(data, this);
	}
	
	public final void refreshSnapshot() {
	    // Only a selected wrapper shows the snapshot, so unselected ones skip the capture. Any
	    // exception while building it, such as from a null drawing cache, is swallowed and
	    // selectedView keeps its old image.
	    if (isSelected()) {
            adView.setDrawingCacheEnabled(true);
            adView.setDrawingCacheQuality(DRAWING_CACHE_QUALITY_LOW);
            adView.buildDrawingCache(false);
            try {
                selectedView.setImageBitmap(Bitmap
                        .createBitmap(adView.getDrawingCache(false)));
            } catch (Exception e) {
            }
            adView.setDrawingCacheEnabled(false);
        }
	}
	
	@Override
	public void setSelected(boolean selected) {
		// The super call also marks the child AdView selected, which lets its title wrap before
		// the snapshot below is taken.
		super.setSelected(selected);
		
        if (selected) {
            // The snapshot is captured while adView is still visible, before it is hidden.
            refreshSnapshot();

            adView.setVisibility(View.GONE);
            selectedView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.VISIBLE);
            selectedView.setVisibility(View.GONE);
        }
	}

}
