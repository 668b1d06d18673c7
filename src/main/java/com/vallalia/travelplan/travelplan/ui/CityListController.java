/*
 * Fills the city ListView with a fixed set of names, then highlights and scrolls to the city the
 * activity already holds. It also installs the click listener that switches cities. The activity
 * and adapter fields are package-visible so that listener can reach them.
 */
package com.vallalia.travelplan.travelplan.ui;

import android.widget.ListView;

import com.vallalia.travelplan.travelplan.adapter.CityAdapter;
import com.vallalia.travelplan.travelplan.control.activity.PlanListActivity;
import com.vallalia.travelplan.tv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * PlanListActivity 的城市列表管理类。
 */

public final class CityListController {

    PlanListActivity activity;

    CityAdapter adapter;

    private ListView cityListView;

    public CityListController(PlanListActivity activity) {
        this.activity = activity;
        // initCityList must run first because it assigns cityListView, which the next line uses.
        initCityList();
        cityListView.setOnItemClickListener(new CityItemClickListener(this));
    }

    private void initCityList() {
        cityListView = (ListView) activity.findViewById(R.id.tr_citylistview);
        String[] cityArray = "北京,香港,丽江,厦门,上海,三亚,杭州,西安,成都,哈尔滨,云南,南京,桂林,青岛,广州,九寨沟,苏州,重庆,四川,昆明,天津,大连,武汉,深圳,长沙,泰国,曼谷,普吉岛,清迈,首尔,济州岛,吉隆坡,日本,东京,大阪,新加坡,巴厘岛,长滩岛,法国,马尔代夫"
                .split(",");
        List<String> cityNames = new ArrayList<String>();
        for (int i = 0; i < cityArray.length; i++) {
            cityNames.add(cityArray[i]);
        }
        adapter = new CityAdapter(activity, cityNames);
        adapter.setSelectedItem(activity.getCityName());
        cityListView.setAdapter(adapter);
        // 选中指定的城市
        String cityName = activity.getCityName();
        // A null name scrolls nowhere. The name tested here is not a list entry, so it falls back
        // to entry 6, which is written back to the activity for later loads. A name that the loop
        // below does not find is simply not scrolled to.
        if (cityName == null || cityName.equals("其他")) {
            if ("其他".equals(cityName)) {
                // 城市列表中没有 "其他" 这个选项 选择默认选项 杭州
                String defaultCity = (String) adapter.getItem(6);
                cityListView.setSelection(6);
                adapter.setSelectedItem(defaultCity);
                activity.setCityName(defaultCity);
                adapter.notifyDataSetChanged();
            }
        } else {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (cityName.equals(adapter.getItem(i))) {
                    cityListView.setSelection(i);
                    break;
                }
            }
        }
        // 去掉 滚动条
        cityListView.setVerticalScrollBarEnabled(false);
    }

    public final void setListFocusable(boolean focusable) {
        cityListView.setFocusable(focusable);
    }
}
