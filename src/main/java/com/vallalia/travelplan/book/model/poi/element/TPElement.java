/*
 * Base for plan elements with no point identity: getPoiId and getPoiType always return 0, and
 * intro returns null unless a subclass overrides it.
 */
package com.vallalia.travelplan.book.model.poi.element;

import com.vallalia.travelplan.book.model.bean.AbstractTPPoi;

public abstract class TPElement extends AbstractTPPoi {

    @Override
    public int getPoiId() {
        return 0;
    }

    @Override
    public int getPoiType() {
        return 0;
    }

    @Override
    public String intro() {
        return null;
    }
}
