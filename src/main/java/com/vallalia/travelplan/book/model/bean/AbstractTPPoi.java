/*
 * The base class for every POI and legacy element bean. It holds the shared fields that PoiFactory
 * fills from JSON: id, memo, images, coordinates, relations, comment count and first comment. Each
 * subclass supplies its own title, intro, POI type code, POI id, type-name resource, icon and
 * hint. release() drops the references this object holds and frees the nested objects. The
 * primitive fields and touchUrl keep their values after it runs.
 */
package com.vallalia.travelplan.book.model.bean;

import android.content.res.Resources;

import com.vallalia.travelplan.book.util.CollectionUtils;
import com.vallalia.travelplan.book.util.Releasable;
import com.vallalia.travelplan.book.util.ReleaseUtils;
import com.vallalia.travelplan.comment.model.bean.TPDataComment;

import java.util.List;

public abstract class AbstractTPPoi implements Releasable {
    /**
     * 收藏点的id
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * 收藏点的名称
     */
    public abstract String title(Resources res);


    /**
     * 收藏点的简介
     */
    public abstract String intro();

    /**
     * 每个poi都有自己的类型
     */
    public abstract int getPoiType();

    /**
     * 收藏点专属的id
     */
    public abstract int getPoiId();

    /**
     * poi类型的名称
     */
    public abstract int typeName();

    /**
     * poi的图标
     */
    public abstract int avtor();


    /**
     * poi的提示语句
     */
    public abstract String hint();

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<TPPoiImage> getImages() {
        return images;
    }

    public void setImages(List<TPPoiImage> images) {
        this.images = images;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    /**
     * This is the element type carried over from the old format, read from the JSON "type" key. It
     * is separate from getPoiType(), which each subclass answers for itself.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TPPoiRelation getRelations() {
        return relations;
    }

    public void setRelations(TPPoiRelation relations) {
        this.relations = relations;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public TPDataComment getFirstComment() {
        return firstComment;
    }

    public void setFirstComment(TPDataComment firstComment) {
        this.firstComment = firstComment;
    }

    public String getTouchUrl() {
        return touchUrl;
    }

    public void setTouchUrl(String touchUrl) {
        this.touchUrl = touchUrl;
    }

    @Override
    public void release() {
        memo = null;
        imageUrl = null;
        recommend = null;
        addr = null;
        // The nested relations and comment are released before their fields are set to null. If
        // the order were reversed, the references would be lost and those objects would never be
        // released.
        ReleaseUtils.release(relations);
        ReleaseUtils.release(firstComment);
        relations = null;
        firstComment = null;
        // setImages keeps the list reference it is given, so clearing it here also empties the
        // list for any other holder of that same list.
        CollectionUtils.clear(images);
        images = null;
    }

    /**
     * The field names match the keys that JSON.toJavaObject binds in PoiFactory. Renaming a field
     * or its accessors stops that key from being filled.
     */
    private int id; // poi的id
    private int type; // 老的element的type
    private String memo; // poi的备注
    private String imageUrl; // poi的封面图
    private List<TPPoiImage> images; // poi的所有图
    private String recommend; // poi的推荐值
    private String addr; // poi的地址
    private String touchUrl; // poi的链接
    private float lng; // poi的经度
    private float lat; // poi的纬度
    private TPPoiRelation relations; // poi的关联信息
    private int commentsCount; // poi的评论数量
    private TPDataComment firstComment; // poi的第一条评论
}
