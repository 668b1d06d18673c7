/*
 * Concrete TPPoi that adds only the tp_poi_shopping string id and the tp_poi_avtor_shopping
 * drawable id.
 */
package com.vallalia.travelplan.book.model.poi;

import com.vallalia.travelplan.tv.R;

public class TPPoiShopping extends TPPoi {

	@Override
	public int typeName() {
		return R.string.tp_poi_shopping;
	}

	@Override
	public int avtor() {
		return R.drawable.tp_poi_avtor_shopping;
	}
}
