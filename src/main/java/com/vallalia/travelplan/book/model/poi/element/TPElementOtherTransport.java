/*
 * Transport element that holds start and end times as raw longs, two cities, a number string in
 * trainNumber, recommend text and its own free-text typeName. The recommend accessors override
 * ones declared on AbstractTPPoi but keep the value in this class's field.
 */
package com.vallalia.travelplan.book.model.poi.element;

import android.content.res.Resources;

import com.vallalia.travelplan.book.util.StringUtils;
import com.vallalia.travelplan.tv.R;

public class TPElementOtherTransport extends TPElement {

	private long startTime, endTime;
	/**
	 * The typeName field is separate from the typeName() method: the method returns the fixed
	 * tp_poi_other_transport id, while the field is what hint() shows.
	 */
	private String beginCity, endCity, recommend, trainNumber, typeName;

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

	@Override
	public String getRecommend() {
		return recommend;
	}

	public String getTrainNumber() {
		return trainNumber;
	}

	public String getTypeName() {
		return typeName;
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

	@Override
	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public void setTrainNumber(String trainNumber) {
		this.trainNumber = trainNumber;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	@Override
	public int typeName() {
		return R.string.tp_poi_other_transport;
	}

	@Override
	public int avtor() {
		return R.drawable.tp_poi_avtor_transport;
	}

	@Override
	public String hint() {
		return typeName;
	}

	/**
	 * Uses the same city-to-city title as the train and flight elements, built with
	 * StringUtils.concat and the tp_poi_detail_to string read from res.
	 */
	@Override
	public String title(Resources res) {
		return StringUtils.concat(beginCity, res.getString(R.string.tp_poi_detail_to), endCity);
	}

	@Override
	public void release() {
		// Parent state is cleared first, then all five strings; the times keep their values.
		super.release();
		beginCity = null;
		endCity = null;
		recommend = null;
		typeName = null;
		trainNumber = null;
	}
}
