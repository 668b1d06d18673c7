/*
 * Element for a scenic resort that holds a location name, a city name, style and special text. It
 * shares the tp_poi_avtor_scenic drawable with TPPoiScenicSpot but has its own
 * tp_poi_scenic_resort string id. The title is locationName, the hint is cityName and intro
 * returns special, while style has a getter and setter but no display method reads it.
 */
package com.vallalia.travelplan.book.model.poi.element;

import android.content.res.Resources;

import com.vallalia.travelplan.tv.R;

public class TPElementScenicResort extends TPElement {

	private String locationName, cityName, style, special;

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

	public String getLocationName() {
		return locationName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getStyle() {
		return style;
	}

	public String getSpecial() {
		return special;
	}

	@Override
	public int typeName() {
		return R.string.tp_poi_scenic_resort;
	}

	@Override
	public int avtor() {
		return R.drawable.tp_poi_avtor_scenic;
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
		return special;
	}

	@Override
	public void release() {
		// Parent state is cleared first, then all four strings.
		super.release();
		locationName = null;
		cityName = null;
		style = null;
		special = null;
	}
}
