/*
 * Mutable summary record holding string and numeric ids, owner and user names, contact details,
 * city and province, route cities and day count, image addresses, three timestamps, a score,
 * counters, a status and two boolean flags. Almost every member is a plain getter or setter. The
 * exceptions are getImageUrl, which prefers the background address, and the timestamps, which each
 * have two setter spellings. release() empties most of the string fields but not all of them.
 */
package com.vallalia.travelplan.book.model.bean;

import com.vallalia.travelplan.book.util.Releasable;
import com.vallalia.travelplan.book.util.StringUtils;

public class TPGlobalOverview implements Releasable {

    private int id;
    private String ownerId;
    // 用户的id
    private String userId;
    // 用户名
    private String userName;
    private String title;
    private String label;
    private String phoneNumber;
    // 城市名称
    private String cityName;
    // 所属省份
    private String coreProvince;
    private String email;
    private String imageUrl;
    private String routeCitys;
    private String bgUrl;
    /**
     * Three timestamps stored as long values. Each can be written through either capitalisation of
     * its setter, such as setCTime or setcTime, and both forms assign the same field. The getters
     * use only the lowercase-prefix form, such as getcTime.
     */
    private long cTime, uTime, sTime;
    private long score;
    private int sourceBookId;
    private int status;
    private int downloadNum;
    private int publishNum;
    private int routeDays;
    // 是否公开
    private boolean publish;
    private boolean permit;

    public String getBgUrl() {
        return bgUrl;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCoreProvince() {
        return coreProvince;
    }

    public int getDownloadNum() {
        return downloadNum;
    }

    public String getEmail() {
        return email;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns bgUrl when StringUtils.isEmpty reports it non-empty, and imageUrl otherwise. A set
     * background therefore hides imageUrl even when imageUrl is also set.
     */
    public String getImageUrl() {
        return StringUtils.isEmpty(getBgUrl()) ? imageUrl : getBgUrl();
    }

    public String getLabel() {
        return label;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getPublishNum() {
        return publishNum;
    }

    public String getRouteCitys() {
        return routeCitys;
    }

    public int getRouteDays() {
        return routeDays;
    }

    public long getScore() {
        return score;
    }

    public int getSourceBookId() {
        return sourceBookId;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public long getcTime() {
        return cTime;
    }

    public long getsTime() {
        return sTime;
    }

    public long getuTime() {
        return uTime;
    }

    public boolean isPermit() {
        return permit;
    }

    public boolean isPublish() {
        return publish;
    }

    /**
     * Nulls the user, contact, location, route and image strings. id, ownerId, title, the
     * counters, timestamps, score, status and both flags keep their values, so the object still
     * reports them after release.
     */
    @Override
    public void release() {
        userId = null;
        userName = null;
        label = null;
        phoneNumber = null;
        cityName = null;
        coreProvince = null;
        email = null;
        imageUrl = null;
        routeCitys = null;
        bgUrl=null;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    /**
     * Same effect as setcTime; both assign cTime.
     */
    public void setCTime(long cTime) {
        this.cTime = cTime;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCoreProvince(String coreProvince) {
        this.coreProvince = coreProvince;
    }

    public void setDownloadNum(int downloadNum) {
        this.downloadNum = downloadNum;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setPermit(boolean permit) {
        this.permit = permit;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public void setPublishNum(int publishNum) {
        this.publishNum = publishNum;
    }

    public void setRouteCitys(String routeCitys) {
        this.routeCitys = routeCitys;
    }

    public void setRouteDays(int routeDays) {
        this.routeDays = routeDays;
    }

    /**
     * Same effect as setsTime; both assign sTime.
     */
    public void setSTime(long sTime) {
        this.sTime = sTime;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public void setSourceBookId(int sourceBookId) {
        this.sourceBookId = sourceBookId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Same effect as setuTime; both assign uTime.
     */
    public void setUTime(long uTime) {
        this.uTime = uTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setcTime(long cTime) {
        this.cTime = cTime;
    }

    public void setsTime(long sTime) {
        this.sTime = sTime;
    }

    public void setuTime(long uTime) {
        this.uTime = uTime;
    }

}
