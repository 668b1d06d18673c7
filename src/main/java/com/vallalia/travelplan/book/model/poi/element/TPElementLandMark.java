/*
 * Element for a landmark that carries a location name, a city name, an address and float
 * coordinates. It overrides the coordinate and address accessors declared on AbstractTPPoi, so
 * they read and write this class's own fields. The title is locationName and the hint is cityName,
 * while intro keeps TPElement's null.
 */
package com.vallalia.travelplan.book.model.poi.element;

import android.content.res.Resources;

import com.vallalia.travelplan.tv.R;

public class TPElementLandMark extends TPElement {

	private String locationName, cityName, addr;
	private float lat, lng;

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	@Override
	public void setLat(float lat) {
		this.lat = lat;
	}

	@Override
	public void setLng(float lng) {
		this.lng = lng;
	}

	public String getLocationName() {
		return locationName;
	}

	public String getCityName() {
		return cityName;
	}

	@Override
	public float getLat() {
		return lat;
	}

	@Override
	public float getLng() {
		return lng;
	}

	@Override
	public int typeName() {
		return R.string.tp_poi_landmark;
	}

	@Override
	public int avtor() {
		return R.drawable.tp_poi_avtor_landmark;
	}

	@Override
	public void setAddr(String addr) {
		this.addr = addr;
	}

	@Override
	public String getAddr() {
		return addr;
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
	public void release() {
		// Parent state is cleared first, then the three strings; lat and lng keep their values.
		super.release();
		locationName = null;
		cityName = null;
		addr = null;
	}
}
