/*
 * One page of the home screen, holding three city tiles and two ad tiles from the fragment layout.
 * setData fills the tiles from shared CityModel and AdModel containers by page index.
 * clearSelection unselects all five tiles, and setChildFocus focuses a chosen child after a short
 * delay through ChildFocusRunnable.
 */
package com.vallalia.travelplan.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vallalia.travelplan.home.model.bean.AdModel;
import com.vallalia.travelplan.home.model.bean.CityModel;
import com.vallalia.travelplan.tv.R;

public class HomePageView extends LinearLayout {

    private HomeCityView cityView1;
    private HomeCityView cityView2;
    private HomeCityView cityView3;

    private HomeAdView adView1;
    private HomeAdView adView2;

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.fragment, this);

        cityView1 = (HomeCityView) findViewById(R.id.city_1);
        cityView2 = (HomeCityView) findViewById(R.id.city_2);
        cityView3 = (HomeCityView) findViewById(R.id.city_3);

        adView1 = (HomeAdView) findViewById(R.id.ad_1);
        adView2 = (HomeAdView) findViewById(R.id.ad_2);

        // The page itself takes no focus, so focus lands on its tiles.
        setFocusable(false);
    }

    public HomePageView(Context context) {
        super(context);

        init(context);
    }

    public HomePageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public HomePageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public void setData(CityModel cityModel, AdModel adModel, int i) {
        if (adModel != null) {
            // Page 0 takes ads 0 and 1 and cities 0 to 2; any other index takes ads 2 and 3 and
            // cities 3 to 5, so each pair of containers feeds at most two pages. An index past a
            // container's end gives a null item, which the tiles treat as no data; a null
            // container leaves its tiles untouched.
            if (i == 0) {
                adView1.setData(adModel.get(0));
                adView2.setData(adModel.get(1));
            } else {
                adView1.setData(adModel.get(2));
                adView2.setData(adModel.get(3));
            }
        }

        if (cityModel != null) {
            if (i == 0) {
                cityView1.setData(cityModel.get(0));
                cityView2.setData(cityModel.get(1));
                cityView3.setData(cityModel.get(2));
            } else {
                cityView1.setData(cityModel.get(3));
                cityView2.setData(cityModel.get(4));
                cityView3.setData(cityModel.get(5));
            }
        }
    }

    public final void clearSelection() {
        cityView1.setSelected(false);
        cityView2.setSelected(false);
        cityView3.setSelected(false);

        adView1.setSelected(false);
        adView2.setSelected(false);
    }

    public void setChildFocus(int childViewId) {
        final View child = findViewById(childViewId);
        // The runnable runs on the UI thread 100 ms later through the child's message queue; the
        // id must belong to a view inside this page.
        child.postDelayed(new ChildFocusRunnable(this, child), 100L);
    }
}
