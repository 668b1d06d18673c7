/*
 * Abstract base for point-of-interest records that carry an id, a type, a start and end time as
 * raw longs, and descriptive strings, all filled through plain setters. Its display methods choose
 * text with fallbacks: title prefers locationName over name, intro prefers detail over special,
 * and hint gives cityName. The concrete subclasses supply the resource ids from typeName() and
 * avtor(), and some add fields or replace title and hint.
 */
package com.vallalia.travelplan.book.model.poi;

import android.content.res.Resources;

import com.vallalia.travelplan.book.model.bean.AbstractTPPoi;
import com.vallalia.travelplan.book.util.StringUtils;

public abstract class TPPoi extends AbstractTPPoi {
	/**
	 * release() leaves these times, poiId and poiType untouched, so they keep their values after
	 * the strings are cleared.
	 */
	private long startTime, endTime;

	private int poiId;
	private int poiType;

	private String name;
	private String cityName;
	private String price;
	private String locationName;

	private String special, tel, detail, style;

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getName() {
		return name;
	}

	public String getCityName() {
		return cityName;
	}

	public String getPrice() {
		return price;
	}

	public String getLocationName() {
		return locationName;
	}

	public String getSpecial() {
		return special;
	}

	public String getTel() {
		return tel;
	}

	public String getDetail() {
		return detail;
	}

	public String getStyle() {
		return style;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	@Override
	public int getPoiId() {
		return poiId;
	}

	@Override
	public int getPoiType() {
		return poiType;
	}

	public void setPoiId(int poiId) {
		this.poiId = poiId;
	}

	public void setPoiType(int poiType) {
		this.poiType = poiType;
	}

	/**
	 * Uses locationName unless StringUtils.isEmpty reports it empty, and otherwise uses name. For
	 * example, locationName "Harbour" with name "Pier 3" yields "Harbour". res is not used here.
	 */
	@Override
	public String title(Resources res) {
		return StringUtils.isEmpty(locationName) ? name : locationName;
	}

	@Override
	public String hint() {
		return cityName;
	}

	@Override
	public String intro() {
		// Falls back to special only when detail is reported empty, so special is ignored whenever
		// detail has text.
		return StringUtils.isEmpty(detail) ? special : detail;
	}

	@Override
	public void release() {
		// The superclass clears its own state first, then each string field of this class is set
		// to null.
		super.release();
		locationName = null;
		name = null;
		cityName = null;
		price = null;
		tel = null;
		style = null;
		detail = null;
		special = null;
	}
}
