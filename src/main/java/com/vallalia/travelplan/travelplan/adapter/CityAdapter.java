/*
 * List adapter that shows each item's text in an inflated TextView row. The row equal to the
 * selected string gets the current background and black text, and all other rows get the plain
 * background and white text. Callers change the selection with setSelectedItem and need
 * notifyDataSetChanged for the rows to redraw.
 */
package com.vallalia.travelplan.travelplan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallalia.travelplan.tv.R;

import java.util.ArrayList;
import java.util.List;

public final class CityAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    @SuppressWarnings("rawtypes")
    private List items = new ArrayList();
    private String selectedItem;

    @SuppressWarnings("rawtypes")
    public CityAdapter(Context context, List items) {
        this.context = context;
        // The given list replaces the initial empty one and is used as is; its items must be
        // CharSequence because getView casts them.
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public void setSelectedItem(String selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The row layout's root must be a TextView. The holder is stored as the view tag so
            // recycled rows skip inflating and casting again.
            convertView = inflater.inflate(R.layout.double_color_textview, null);
            holder = new ViewHolder();
            holder.label = (TextView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.label.setText((CharSequence) items.get(position));

        // A null selection draws every row in the unselected style.
        if (selectedItem != null) {
            if (selectedItem.equals(items.get(position))) {
                holder.label.setBackgroundResource(R.drawable.city_current_bg);
                holder.label.setTextColor(Color.BLACK);
            } else {
                holder.label.setBackgroundResource(R.drawable.city_bg);
                holder.label.setTextColor(context.getResources().getColor(R.color.common_white));
            }
        } else {
            holder.label.setBackgroundResource(R.drawable.city_bg);
            holder.label.setTextColor(context.getResources().getColor(R.color.common_white));
        }
        return convertView;
    }
}
