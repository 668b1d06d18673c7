/*
 * Element for a transport point that holds a location name, a city name, an address, phone text,
 * detail text and float coordinates. The coordinate and address accessors override ones declared
 * on AbstractTPPoi but use this class's fields. It shares the tp_poi_transport and
 * tp_poi_avtor_bus ids with TPPoiTransport.
 */
package com.vallalia.travelplan.book.model.poi.element;

import android.content.res.Resources;

import com.vallalia.travelplan.tv.R;

public class TPElementTransport extends TPElement {

	private String locationName, cityName, addr, tel, detail;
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

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getLocationName() {
		return locationName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getTel() {
		return tel;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getDetail() {
		return detail;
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
		return R.string.tp_poi_transport;
	}

	@Override
	public int avtor() {
		return R.drawable.tp_poi_avtor_bus;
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
		// Title is locationName and hint is cityName. intro keeps TPElement's null, so detail is
		// read only through getDetail.
		return locationName;
	}

	@Override
	public void release() {
		// Parent state is cleared first, then all five strings; lat and lng keep their values.
		super.release();
		locationName = null;
		cityName = null;
		addr = null;
		tel = null;
		detail = null;
	}
}
