/*
 * Element for a scheduled event that holds a start time as a raw long, a name and a location name.
 * Its title is the name and its hint is the location name, while intro keeps TPElement's null.
 */
package com.vallalia.travelplan.book.model.poi.element;

import android.content.res.Resources;

import com.vallalia.travelplan.tv.R;

public class TPElementEvent extends TPElement {

	private long startTime;
	private String name, locationName;

	public long getStartTime() {
		return startTime;
	}

	public String getName() {
		return name;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	@Override
	public int typeName() {
		return R.string.tp_poi_event;
	}

	@Override
	public int avtor() {
		return R.drawable.tp_poi_avtor_event;
	}

	@Override
	public String hint() {
		return locationName;
	}

	@Override
	public String title(Resources res) {
		// res is not used; the name is returned as stored, including null.
		return name;
	}

	@Override
	public void release() {
		// Parent state is cleared first, then both strings; startTime keeps its value.
		super.release();
		name = null;
		locationName = null;
	}
}
