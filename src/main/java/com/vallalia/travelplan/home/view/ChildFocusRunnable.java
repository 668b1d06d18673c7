/*
 * Posted by HomePageView.setChildFocus: it focuses the cell, clears selection on the page's cells,
 * then selects the cell again last, because clearing also unselects it when it is one of them.
 */
package com.vallalia.travelplan.home.view;

import android.view.View;

final class ChildFocusRunnable implements Runnable {
    final HomePageView pageView;
    final View view;

    ChildFocusRunnable(HomePageView pageView, View view) {
        this.pageView = pageView;
        this.view = view;
    }

    @Override
    public final void run() {
        view.requestFocus();
        this.pageView.clearSelection();
        view.setSelected(true);
    }
}
