/*
 * TPPoi variant using the tp_poi_transport and tp_poi_avtor_bus ids. Its title is always
 * locationName, with no fallback to name.
 */
package com.vallalia.travelplan.book.model.poi;

import android.content.res.Resources;

import com.vallalia.travelplan.tv.R;

public class TPPoiTransport extends TPPoi {

	@Override
	public int typeName() {
		return R.string.tp_poi_transport;
	}

	@Override
	public int avtor() {
		return R.drawable.tp_poi_avtor_bus;
	}

	@Override
	public String hint() {
		// Gives the same value as the inherited hint, read through the getter.
		return getCityName();
	}

	@Override
	public String title(Resources res) {
		return getLocationName();
	}
}
