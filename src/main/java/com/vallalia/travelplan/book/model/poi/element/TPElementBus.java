/*
 * Route element between two cities that holds a name, a price, detail text, and long distance and
 * duration values, all set through plain setters. The title is built from both city names around a
 * localized connector string, and the hint shows the name. TPElementSelfDrive reuses all of this
 * and changes only the type and avtor ids.
 */
package com.vallalia.travelplan.book.model.poi.element;

import android.content.res.Resources;

import com.vallalia.travelplan.book.util.StringUtils;
import com.vallalia.travelplan.tv.R;

public class TPElementBus extends TPElement {

	/**
	 * Both values start at 0, so an element whose setters were never called reports zero for each;
	 * release() does not reset them.
	 */
	private long distance = 0, duration = 0;
	private String beginCity, endCity, name, price, detail;

	public long getDistance() {
		return distance;
	}

	public long getDuration() {
		return duration;
	}

	public String getBeginCity() {
		return beginCity;
	}

	public String getEndCity() {
		return endCity;
	}

	public String getPrice() {
		return price;
	}

	public String getName() {
		return name;
	}

	public String getDetail() {
		return detail;
	}

	public void setDistance(long distance) {
		this.distance = distance;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setBeginCity(String beginCity) {
		this.beginCity = beginCity;
	}

	public void setEndCity(String endCity) {
		this.endCity = endCity;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	@Override
	public int typeName() {
		return R.string.tp_poi_bus;
	}

	@Override
	public int avtor() {
		return R.drawable.tp_poi_avtor_bus;
	}

	@Override
	public String hint() {
		return name;
	}

	/**
	 * Passes beginCity, the tp_poi_detail_to string looked up in res, and endCity to
	 * StringUtils.concat in that order. res must be non-null because getString is called on it.
	 */
	@Override
	public String title(Resources res) {
		return StringUtils.concat(beginCity, res.getString(R.string.tp_poi_detail_to), endCity);
	}

	@Override
	public void release() {
		// Superclass state is cleared before the five string fields are set to null.
		super.release();
		beginCity = null;
		endCity = null;
		price = null;
		name = null;
		detail = null;
	}
}
