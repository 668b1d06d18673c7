/*
 * Serializable bean for one comment. It holds the comment text, the user and owner identities,
 * book and element references, location names and ids, and point-of-interest details. Through its
 * ITPOwner methods it can also hold a list of child TPDataComment entries. That list stays null
 * until create() or setList() runs, so add() returns false and size() returns 0 before then. get()
 * returns null rather than throwing when CollectionUtils.isSizeAtMost(list, index) holds.
 * release() drops every String reference but leaves the numbers, addTime and the list as they are.
 */
package com.vallalia.travelplan.comment.model.bean;

import com.vallalia.travelplan.book.model.bean.ITPOwner;
import com.vallalia.travelplan.book.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TPDataComment implements ITPOwner, Serializable {
    /**
     * These String fields, together with poiName below, are the ones release() sets to null.
     */
    private String bookTitle;
    private String clientType;
    private String comment;
    private String coutryName;
    private String elementName;
    private String cityName;
    private String ownerId;
    private String ownerName;
    private String ownerImage;
    private String provinceName;
    private String regionName;
    private String sourceComment;
    private String mainAuthorId;
    private String userId;
    private String userName;
    private String userImage;
    private String mainOwnerId;

    /**
     * The int fields default to 0 and keep their values through release().
     */
    private int countryId;
    private int parentId;
    private int bookId;
    private int elementId;
    private int elementType;
    private int id;
    private int poiId;
    private int poiType;
    private int replyCount;
    private int subType;
    private int cityId;
    private int provinceId;
    private int regionId;

    /**
     * poiName is declared apart from the other Strings, yet release() clears it with them.
     */
    private String poiName;
    /**
     * addTime is a plain long and release() does not change it.
     */
    private long addTime;
    /**
     * Raw list whose elements add() and get() cast to TPDataComment. It is null until create() or
     * setList() gives it a value.
     */
    private List list;

    @Override
    public boolean add(final ITPOwner item) {
        // The cast means any ITPOwner that is not a TPDataComment throws ClassCastException here.
        // A null list makes the call a no-op that returns false.
        return null == list ? false : list.add((TPDataComment) item);
    }

    @Override
    public void create() {
        // Each call swaps in a new empty list, so entries added earlier are dropped.
        list = new ArrayList();
    }

    @Override
    public TPDataComment get(final int index) {
        // When the isSizeAtMost check holds, null is returned and list.get is never reached.
        return CollectionUtils.isSizeAtMost(list, index) ? null : (TPDataComment) list.get(index);
    }

    public long getAddTime() {
        return addTime;
    }

    public int getBookId() {
        return bookId;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getClientType() {
        return clientType;
    }

    public String getComment() {
        return comment;
    }

    public int getCountryId() {
        return countryId;
    }

    public String getCoutryName() {
        return coutryName;
    }

    public int getElementId() {
        return elementId;
    }

    public String getElementName() {
        return elementName;
    }

    public int getElementType() {
        return elementType;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the field itself, so changes through the returned list affect this object.
     */
    public List getList() {
        return list;
    }

    public String getMainAuthorId() {
        return mainAuthorId;
    }

    public String getMainOwnerId() {
        return mainOwnerId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getOwnerImage() {
        return ownerImage;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public int getParentId() {
        return parentId;
    }

    public int getPoiId() {
        return poiId;
    }

    public String getPoiName() {
        return poiName;
    }

    public int getPoiType() {
        return poiType;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public int getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public String getSourceComment() {
        return sourceComment;
    }

    public int getSubType() {
        return subType;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Only String references are cleared. The child list, its entries and all numeric fields stay
     * in place after this call.
     */
    @Override
    public void release() {
        userId = null;
        userName = null;
        userImage = null;
        poiName = null;
        bookTitle = null;
        elementName = null;
        cityName = null;
        provinceName = null;
        regionName = null;
        coutryName = null;
        clientType = null;
        ownerId = null;
        ownerName = null;
        ownerImage = null;
        comment = null;
        sourceComment = null;
        mainAuthorId = null;
        mainOwnerId = null;
    }

    public void setAddTime(final long addTime) {
        this.addTime = addTime;
    }

    public void setBookId(final int bookId) {
        this.bookId = bookId;
    }

    public void setBookTitle(final String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public void setCityId(final int cityId) {
        this.cityId = cityId;
    }

    public void setCityName(final String cityName) {
        this.cityName = cityName;
    }

    public void setClientType(final String clientType) {
        this.clientType = clientType;
    }

    public void setComment(final String comment) {
        this.comment = comment;
    }

    public void setCountryId(final int countryId) {
        this.countryId = countryId;
    }

    public void setCoutryName(final String coutryName) {
        this.coutryName = coutryName;
    }

    public void setElementId(final int elementId) {
        this.elementId = elementId;
    }

    public void setElementName(final String elementName) {
        this.elementName = elementName;
    }

    public void setElementType(final int elementType) {
        this.elementType = elementType;
    }

    public void setId(final int id) {
        this.id = id;
    }

    /**
     * The given list is stored as is. Its elements must be TPDataComment, or get() throws
     * ClassCastException when it casts them.
     */
    public void setList(final List list) {
        this.list = list;
    }

    public void setMainAuthorId(final String mainAuthorId) {
        this.mainAuthorId = mainAuthorId;
    }

    public void setMainOwnerId(final String mainOwnerId) {
        this.mainOwnerId = mainOwnerId;
    }

    public void setOwnerId(final String ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerImage(final String ownerImage) {
        this.ownerImage = ownerImage;
    }

    public void setOwnerName(final String ownerName) {
        this.ownerName = ownerName;
    }

    public void setParentId(final int parentId) {
        this.parentId = parentId;
    }

    public void setPoiId(final int poiId) {
        this.poiId = poiId;
    }

    public void setPoiName(final String poiName) {
        this.poiName = poiName;
    }

    public void setPoiType(final int poiType) {
        this.poiType = poiType;
    }

    public void setProvinceId(final int provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(final String provinceName) {
        this.provinceName = provinceName;
    }

    public void setRegionId(final int regionId) {
        this.regionId = regionId;
    }

    public void setRegionName(final String regionName) {
        this.regionName = regionName;
    }

    public void setReplyCount(final int replyCount) {
        this.replyCount = replyCount;
    }

    public void setSourceComment(final String sourceComment) {
        this.sourceComment = sourceComment;
    }

    public void setSubType(final int subType) {
        this.subType = subType;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    public void setUserImage(final String userImage) {
        this.userImage = userImage;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    @Override
    public int size() {
        // Zero is reported both for a null list and for an empty one.
        return null == list ? 0 : list.size();
    }

}
