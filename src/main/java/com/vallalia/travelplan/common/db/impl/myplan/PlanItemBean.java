/*
 * Carries one travel plan's fields, plus download, network and cancel state kept as int codes.
 * getId and setId are overridden to use a private id field, while getDbId and setDbId reach the
 * _id inherited from BaseBean. The two ids are therefore independent, and code holding the object
 * as a BaseBean reads the private id, not _id.
 */
package com.vallalia.travelplan.common.db.impl.myplan;

import com.vallalia.travelplan.common.db.base.BaseBean;

import java.io.Serializable;

/**
 * Declares a fixed serialVersionUID, so Java serialization accepts streams whose class version
 * matches this constant.
 */
public class PlanItemBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = 2571500406504564558L;

    /**
     * cancelType codes; new instances start as CANCEL_TYPE_AUTO.
     */
    public static final int CANCEL_TYPE_AUTO = 0;
    public static final int CANCEL_TYPE_MANUAL = 1;

    /**
     * downloadNetType codes; new instances start as DOWNLOAD_NET_WIFI.
     */
    public static final int DOWNLOAD_NET_WIFI = 0;
    public static final int DOWNLOAD_NET_MOBILE = 1;

    /**
     * downloadStatus codes 0 to 5; new instances start at DOWNLOAD_NO (5), not 0, so an untouched
     * bean never reads as DOWNLOAD_WAIT.
     */
    public static final int DOWNLOAD_WAIT = 0;
    public static final int DOWNLOAD_START = 1;
    public static final int DOWNLOAD_UPDATE = 2;
    public static final int DOWNLOAD_CANCEL = 3;
    public static final int DOWNLOAD_FINISH = 4;
    public static final int DOWNLOAD_NO = 5;

    private int status;
    private String ugcInfo;
    private String title;
    private String imageUrl;
    private long startTime;
    private String labelName;
    private long cTime;
    private long uTime;
    private String ownerId;
    private String cityName;
    private int userId;
    private String userName;
    /**
     * Shadows the inherited _id for getId and setId; the inherited field is reached only through
     * getDbId and setDbId.
     */
    private int id;
    private int routeDays;
    private boolean isSticky;
    private boolean isElite;
    private String destCities;
    private int downloadStatus = DOWNLOAD_NO;
    private int downloadNetType = DOWNLOAD_NET_WIFI;
    private int cancelType = CANCEL_TYPE_AUTO;
    private boolean forceRequest = false;

    public long getCTime() {
        return cTime;
    }

    public int getCancelType() {
        return cancelType;
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * Reads the inherited _id, which the overridden getId no longer returns.
     */
    public int getDbId() {
        return _id;
    }

    public String getDestCities() {
        return destCities;
    }

    public int getDownloadNetType() {
        return downloadNetType;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public boolean getForceRequest() {
        return forceRequest;
    }

    /**
     * Returns the private id rather than BaseBean's _id; e.g. after setDbId(3) and setId(7),
     * getDbId() gives 3 and getId() gives 7.
     */
    @Override
    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean getIsElite() {
        return isElite;
    }

    public boolean getIsSticky() {
        return isSticky;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public int getRouteDays() {
        return routeDays;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public long getUTime() {
        return uTime;
    }

    public String getUgcInfo() {
        return ugcInfo;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setCTime(long cTime) {
        this.cTime = cTime;
    }

    public void setCancelType(int cancelType) {
        this.cancelType = cancelType;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDbId(int dbId) {
        this._id = dbId;
    }

    public void setDestCities(String str) {
        this.destCities = str;
    }

    public void setDownloadNetType(int netType) {
        this.downloadNetType = netType;
    }

    /**
     * Stores any int without a range check, including values outside the DOWNLOAD_* codes.
     */
    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setForceRequest(boolean forceRequest) {
        this.forceRequest = forceRequest;
    }

    /**
     * Writes only the private id and leaves _id untouched.
     */
    @Override
    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    public void setIsElite(boolean isElite) {
        this.isElite = isElite;
    }

    public void setIsSticky(boolean isSticky) {
        this.isSticky = isSticky;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setRouteDays(int routeDays) {
        this.routeDays = routeDays;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUTime(long uTime) {
        this.uTime = uTime;
    }

    public void setUgcInfo(String ugcInfo) {
        this.ugcInfo = ugcInfo;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Exposes the serialization constant as a static value.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
