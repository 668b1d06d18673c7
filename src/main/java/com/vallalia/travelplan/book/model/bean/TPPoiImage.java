/*
 * Plain bean for one image, holding its URL, a description and its width and height, each with a
 * getter and setter. Width and height stay 0 when they are never set.
 */
package com.vallalia.travelplan.book.model.bean;

/**
 * One entry of a POI's "images" array, bound by fastjson in PoiFactory.
 */
public class TPPoiImage {

    private String url;
    private String desc;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
