/*
 * Forwards a click on a HomeAdView to its inner AdView through the package-private adView field,
 * passing the wrapper as the clicked view.
 */
package com.vallalia.travelplan.home.view;

import android.view.View;

final class HomeAdClickListener implements View.OnClickListener {

    final HomeAdView adView;

    HomeAdClickListener(HomeAdView adView) {
        this.adView = adView;
    }

    @Override
    public final void onClick(View view) {
        this.adView.adView.onClick(view);
    }
}
