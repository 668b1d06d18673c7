/*
 * Flattens a TPElementPinned container into a horizontal strip of rows stored in this object's
 * list. initWithElement walks the container by ordinal. Each day start yields a header row, and
 * each entry with a poi yields an info row followed by one image row per non-null image. Every row
 * records the source ordinal, day order, date and a pixel width. The class is both the row type
 * and the container, so create() must run first; otherwise add() returns false and the rows are
 * dropped.
 */
package com.vallalia.travelplan.book.model.bean;

import android.content.res.Resources;
import android.util.TypedValue;

import com.vallalia.travelplan.book.util.CollectionUtils;
import com.vallalia.travelplan.common.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class TPHoriElementModel implements ITPOwner {

    /**
     * Row kinds that initWithElement assigns: a date header, a poi info row, an image row, and a
     * header for a day whose entry is marked collect.
     */
    public static final int TYPE_MODEL_DATE = 1;
    public static final int TYPE_MODEL_INFO = 2;
    public static final int TYPE_MODEL_IMAGE = 3;
    public static final int TYPE_MODEL_COLLECT = 4;

    /**
     * Ordinal in the source TPElementPinned that produced this row. All rows built from one entry
     * share it.
     */
    private int elementIndex;
    private String title;
    private String imageUrl;
    private String memo;
    private int avatar;
    private int imageSize;
    private long date;
    private int dayOrder;
    private int type;
    /**
     * Row width in pixels. It comes from a fixed dp size converted through display metrics, or for
     * image rows from the image's proportions.
     */
    private int width;
    private List list;
    private boolean end;

    @Override
    public boolean add(ITPOwner owner) {
        return list == null ? false : list.add((TPHoriElementModel) owner);
    }

    @Override
    public void create() {
        list = new ArrayList<TPHoriElementModel>();
    }

    @Override
    public TPHoriElementModel get(int position) {
        return CollectionUtils.isSizeAtMost(list, position) ? null
                : (TPHoriElementModel) list.get(position);
    }

    public int getAvatar() {
        return avatar;
    }

    public long getDate() {
        return date;
    }

    public int getDayOrder() {
        return dayOrder;
    }

    public int getElementIndex() {
        return elementIndex;
    }

    public int getImageSize() {
        return imageSize;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMemo() {
        return memo;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Appends rows in the source's display order and does nothing for a null element. The dp
     * widths are converted once through the given resources' display metrics, so 360 dp becomes
     * 720 px at density 2.
     */
    public void initWithElement(TPElementPinned element, Resources resources) {
        if (element != null) {
            // 图片宽度未知时使用的默认宽度
            int maxImageWidth = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 600, resources.getDisplayMetrics());
            // 日期条目的宽度
            int dateWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360,
                    resources.getDisplayMetrics());
            // 信息条目的宽度
            int imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 550,
                    resources.getDisplayMetrics());
            TPElementPinned pinned;
            TPHoriElementModel model;
            int size = element.size();
            for (int i = 0; i < size; i++) {
                pinned = element.get(i);
                // 日期头
                if (element.isHeader(i)) {
                    model = new TPHoriElementModel();
                    model.setDayOrder(pinned.getDayOrder());
                    model.setDate(pinned.getDate());
                    model.setElementIndex(i);
                    model.setWidth(dateWidth);
                    // A header whose entry is marked collect gets TYPE_MODEL_COLLECT in place of
                    // TYPE_MODEL_DATE.
                    model.setType(pinned.isCollect() ? TYPE_MODEL_COLLECT : TYPE_MODEL_DATE);
                    add(model);
                }
                // An entry without a poi adds only its header, and only when it starts a day.
                if (pinned.getPoi() != null) {
                    // The count includes null images, which the loop below skips. The info row can
                    // therefore report more images than the number of image rows that follow it.
                    int imageSize = pinned.getPoi().getImages() == null ? 0 : pinned.getPoi().getImages()
                            .size();
                    // 信息区域
                    model = new TPHoriElementModel();
                    model.setDayOrder(pinned.getDayOrder());
                    model.setDate(pinned.getDate());
                    model.setElementIndex(i);
                    model.setAvatar(pinned.getPoi().avtor());
                    model.setTitle(pinned.getPoi().title(resources));
                    model.setImageSize(imageSize);
                    model.setMemo(pinned.getPoi().getMemo());
                    model.setWidth(imageWidth);
                    model.setType(TYPE_MODEL_INFO);
                    add(model);
                    // 图片条目
                    TPPoiImage image;
                    for (int j = 0; j < imageSize; j++) {
                        image = pinned.getPoi().getImages().get(j);
                        if (image != null) {
                            model = new TPHoriElementModel();
                            model.setDayOrder(pinned.getDayOrder());
                            model.setDate(pinned.getDate());
                            model.setElementIndex(i);
                            model.setImageUrl(image.getUrl());
                            model.setMemo(image.getDesc());
                            model.setType(TYPE_MODEL_IMAGE);
                            // Width is the image's width scaled by screen width over its height,
                            // in integer math. A 400x300 image on a 1080 px screen gives
                            // 400*1080/300 = 1440. A width or height of 0 falls back to maxImageWidth.
                            boolean hasSize=image.getWidth()!=0 && image.getHeight()!=0;
                            model.setWidth(hasSize? image.getWidth()*DeviceInfo.getScreenWidth()/image.getHeight():maxImageWidth);
                            add(model);
                        }
                    }
                }
            }
        }
    }

    public boolean isEnd() {
        return end;
    }

    /**
     * Drops the row list. Afterwards size() is 0 and add() returns false until create() runs
     * again.
     */
    @Override
    public void release() {
        CollectionUtils.clear(list);
        list = null;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDayOrder(int dayOrder) {
        this.dayOrder = dayOrder;
    }

    public void setElementIndex(int elementIndex) {
        this.elementIndex = elementIndex;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int size() {
        return list == null ? 0 : list.size();
    }
}
