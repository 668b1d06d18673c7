/*
 * TPPoi variant that adds free-text hours, openTime and tag fields. It uses the tp_poi_scenic_spot
 * string id and the tp_poi_avtor_scenic drawable id, and the display text comes from TPPoi
 * unchanged.
 */
package com.vallalia.travelplan.book.model.poi;

import com.vallalia.travelplan.tv.R;

public class TPPoiScenicSpot extends TPPoi {

	private String hours, openTime, tag;

	public void setHours(String hours) {
		this.hours = hours;
	}

	public String getHours() {
		return hours;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	@Override
	public int typeName() {
		return R.string.tp_poi_scenic_spot;
	}

	@Override
	public int avtor() {
		return R.drawable.tp_poi_avtor_scenic;
	}

	@Override
	public void release() {
		// Parent state is cleared first, then hours and tag are set to null.
		super.release();
		hours = null;
		tag = null;
	}
}
