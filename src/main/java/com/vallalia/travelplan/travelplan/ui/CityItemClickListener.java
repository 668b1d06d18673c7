/*
 * Switches the plan list to the tapped city and moves the adapter's highlight to it; rows whose
 * view is not a TextView are ignored.
 */
package com.vallalia.travelplan.travelplan.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * 城市列表的 Item 点击监听器
 */

final class CityItemClickListener implements AdapterView.OnItemClickListener {
    final CityListController owner;

    CityItemClickListener(CityListController controller) {
        owner = controller;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (view instanceof TextView) {
            // The row's displayed text is the city name, used both as the search keyword and as
            // the highlight key.
            owner.activity.loadCity(((TextView) view).getText().toString());
            owner.adapter.setSelectedItem(((TextView) view).getText().toString());
            owner.adapter.notifyDataSetChanged();
        }
    }
}
