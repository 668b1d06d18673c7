/*
 * One class plays two roles: a container made by create, whose list holds AdModel items, and each
 * carousel item, whose fields fastjson fills through the setters. Only the container's list is
 * created, so on an item add returns false and size returns 0. The type value is compared against
 * TYPE_BOOK and TYPE_ACTIVITY.
 */
package com.vallalia.travelplan.home.model.bean;

import com.vallalia.travelplan.book.model.bean.ITPOwner;
import com.vallalia.travelplan.book.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdModel implements ITPOwner, Serializable {

    private static final long  serialVersionUID = -7608026945732921798L;

    /**
     * AdView.onClick acts only on this value; TYPE_ACTIVITY and any other type fall through and do
     * nothing.
     */
    public final static int    TYPE_BOOK        = 1;
    public final static int    TYPE_ACTIVITY    = 2;

    private String             imageUrl;
    private String             bookTitle;
    private String             userName;
    private String             destCities;
    private int                routeDays;
    private String             link;
    private int                bookId;
    private int                type;
    private long               startTime;
    /**
     * Raw list that stays null until create runs; add and size check for that null case.
     */
    private List               list;

    @Override
    public boolean add(ITPOwner t) {
        // Because of the cast, adding any ITPOwner that is not an AdModel throws
        // ClassCastException.
        return list == null ? false : list.add((AdModel) t);
    }

    @Override
    public void create() {
        list = new ArrayList();
    }

    @Override
    public AdModel get(int index) {
        // CollectionUtils.isSizeAtMost guards the read, so with three items get(3) returns null;
        // HomePageView relies on that when it asks for indices 0 to 3 whatever the count.
        return CollectionUtils.isSizeAtMost(list, index) ? null : (AdModel) list.get(index);
    }

    public int getBookId() {
        return bookId;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public String getDestCities() {
        return destCities;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    public int getRouteDays() {
        return routeDays;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public void release() {

    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public void setDestCities(String destCities) {
        this.destCities = destCities;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setRouteDays(int routeDays) {
        this.routeDays = routeDays;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public int size() {
        return list == null ? 0 : list.size();
    }

}
