/*
 * Concrete TPPoi whose only additions are the tp_poi_entertainment string id and the
 * tp_poi_avtor_ent drawable id.
 */
package com.vallalia.travelplan.book.model.poi;

import com.vallalia.travelplan.tv.R;

public class TPPoiEnt extends TPPoi {

	@Override
	public int typeName() {
		return R.string.tp_poi_entertainment;
	}

	@Override
	public int avtor() {
		return R.drawable.tp_poi_avtor_ent;
	}
}
