/*
 * Holds a city id, plan id, URL and file name on top of BaseBean's id, and can drop those strings
 * through release.
 */
package com.vallalia.travelplan.common.db.impl.webpage;

import com.vallalia.travelplan.book.util.Releasable;
import com.vallalia.travelplan.common.db.base.BaseBean;

public class TPWebPageBean extends BaseBean implements Releasable {
    private String cityId;
    private String fileName;
    private String planId;
    private String url;

    public String getCityId() {
        return cityId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPlanId() {
        return planId;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Nulls all four strings but keeps the inherited id, so the getters return null until the
     * setters run again.
     */
    @Override
    public void release() {
        planId = null;
        cityId = null;
        url = null;
        fileName = null;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
