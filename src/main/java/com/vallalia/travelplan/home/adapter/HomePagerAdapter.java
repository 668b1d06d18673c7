/*
 * Feeds a ViewPager an endless run of pages by cycling through a fixed list of views.
 */
package com.vallalia.travelplan.home.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class HomePagerAdapter extends PagerAdapter {

    private List views;

    public HomePagerAdapter(List views) {
        this.views = views;
    }

    /**
     * Nothing is removed, so views stay in the container and are reused at later positions.
     */
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public final int getCount() {
        return Integer.MAX_VALUE; // 无限大
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Wraps the position onto the list, e.g. with two views position 10001 gives 10001 % 2 =
        // 1, the second view; an empty list divides by zero.
        View v = (View) this.views.get(position % this.views.size());
        // A view that already has a parent makes addView throw; the exception is swallowed and the
        // same view is returned.
        try {
            container.addView(v, 0);
        } catch (Exception e) {
        }
        return v;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
