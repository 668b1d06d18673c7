/*
 * Element for a flight leg that holds start and end times as raw longs, origin and destination
 * cities, and a number string kept in trainNumber. The title joins the two cities around the
 * localized tp_poi_detail_to string through StringUtils.concat. The hint is trainNumber, and intro
 * keeps TPElement's null.
 */
package com.vallalia.travelplan.book.model.poi.element;

import android.content.res.Resources;

import com.vallalia.travelplan.book.util.StringUtils;
import com.vallalia.travelplan.tv.R;

public class TPElementFlight extends TPElement {

	private long startTime, endTime;
	private String beginCity, endCity, trainNumber;

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getBeginCity() {
		return beginCity;
	}

	public String getEndCity() {
		return endCity;
	}

	public String getTrainNumber() {
		return trainNumber;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setBeginCity(String beginCity) {
		this.beginCity = beginCity;
	}

	public void setEndCity(String endCity) {
		this.endCity = endCity;
	}

	public void setTrainNumber(String trainNumber) {
		this.trainNumber = trainNumber;
	}

	@Override
	public int typeName() {
		return R.string.tp_poi_flight;
	}

	@Override
	public int avtor() {
		return R.drawable.tp_poi_avtor_flight;
	}

	@Override
	public String hint() {
		return trainNumber;
	}

	@Override
	public String title(Resources res) {
		// res must be non-null because getString is called on it before concatenation.
		return StringUtils.concat(beginCity, res.getString(R.string.tp_poi_detail_to), endCity);
	}

	@Override
	public void release() {
		// Parent state is cleared first, then the three strings; startTime and endTime keep their
		// values.
		super.release();
		beginCity = null;
		endCity = null;
		trainNumber = null;
	}
}
