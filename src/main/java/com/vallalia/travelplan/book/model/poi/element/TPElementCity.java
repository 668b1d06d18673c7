/*
 * Element for a city that stores a city name, a location name and detail text. The title prefers
 * cityName and falls back to locationName when StringUtils.isEmpty reports the city empty. The
 * hint is cityName, and intro returns detail in place of TPElement's null.
 */
package com.vallalia.travelplan.book.model.poi.element;

import android.content.res.Resources;

import com.vallalia.travelplan.book.util.StringUtils;
import com.vallalia.travelplan.tv.R;

public class TPElementCity extends TPElement {

	private String cityName, locationName, detail;

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getCityName() {
		return cityName;
	}

	public String getLocationName() {
		return locationName;
	}

	public String getDetail() {
		return detail;
	}

	@Override
	public int typeName() {
		return R.string.tp_poi_city;
	}

	@Override
	public int avtor() {
		return R.drawable.tp_poi_avtor_city;
	}

	@Override
	public String hint() {
		return cityName;
	}

	@Override
	public String title(Resources res) {
		// For example, cityName "Lyon" with locationName "Old Town" gives "Lyon"; res is not used.
		return StringUtils.isEmpty(cityName) ? locationName : cityName;
	}

	@Override
	public String intro() {
		return detail;
	}

	@Override
	public void release() {
		// Clears inherited state first, then each of the three strings.
		super.release();
		locationName = null;
		cityName = null;
		detail = null;
	}
}
