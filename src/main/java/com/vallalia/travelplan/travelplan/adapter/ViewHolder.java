/*
 * Per-row cache of the label view, which CityAdapter stores as the row's tag.
 */
package com.vallalia.travelplan.travelplan.adapter;

import android.widget.TextView;

final class ViewHolder {
    TextView label;
}
