/*
 * Element for a nation entry that holds a location name, a city name and detail text. The title is
 * locationName and the hint is cityName, and intro returns detail in place of TPElement's null.
 */
package com.vallalia.travelplan.book.model.poi.element;

import android.content.res.Resources;

import com.vallalia.travelplan.tv.R;

public class TPElementNation extends TPElement {

	private String locationName, cityName, detail;

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getLocationName() {
		return locationName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getDetail() {
		return detail;
	}

	@Override
	public int typeName() {
		return R.string.tp_poi_nation;
	}

	@Override
	public int avtor() {
		return R.drawable.tp_poi_avtor_nation;
	}

	@Override
	public String hint() {
		return cityName;
	}

	@Override
	public String title(Resources res) {
		return locationName;
	}

	@Override
	public String intro() {
		return detail;
	}

	@Override
	public void release() {
		// Parent state is cleared first, then all three strings are set to null.
		super.release();
		locationName = null;
		cityName = null;
		detail = null;
	}
}
