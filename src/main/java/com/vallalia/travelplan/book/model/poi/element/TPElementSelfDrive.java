/*
 * TPElementBus subclass that keeps every bus field and display rule and changes only the
 * tp_poi_self_drive and tp_poi_avtor_drive ids.
 */
package com.vallalia.travelplan.book.model.poi.element;

import com.vallalia.travelplan.tv.R;

public class TPElementSelfDrive extends TPElementBus {

  @Override
  public int typeName() {
    return R.string.tp_poi_self_drive;
  }

  @Override
  public int avtor() {
    return R.drawable.tp_poi_avtor_drive;
  }
}
