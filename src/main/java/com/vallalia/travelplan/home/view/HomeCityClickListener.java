/*
 * Opens the plan list for the clicked city tile, or shows the no_net message when the tile has no
 * CityModel.
 */
package com.vallalia.travelplan.home.view;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.vallalia.travelplan.travelplan.control.activity.PlanListActivity;
import com.vallalia.travelplan.tv.R;

final class HomeCityClickListener implements View.OnClickListener {
    final HomeCityView cityView;

    HomeCityClickListener(HomeCityView cityView) {
        this.cityView = cityView;
    }

    @Override
    public final void onClick(View view) {
        if (this.cityView.data == null) {
            Toast.makeText(this.cityView.context, R.string.no_net, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(cityView.context, PlanListActivity.class);
            intent.putExtra("city_name", this.cityView.data.getName());
            intent.putExtra("from", true);
            // The stored Context may not be an Activity, and starting an activity from a
            // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.cityView.context.startActivity(intent);
        }
    }
}
