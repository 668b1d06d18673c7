/*
 * Base for resource data that stores and returns a JSON string through subclasses and can be
 * released; it also holds an image-data offset.
 */
package com.vallalia.travelplan.book.model;

import com.vallalia.travelplan.book.util.Releasable;

/**
 * 资源数据抽象层
 */
public abstract class AbstractTPResourceData implements Releasable {

    /**
     * Starts at -1 until setImgDataOffset stores a value.
     */
    private int imgDataOffset = -1;

    public int getImgDataOffset() {
        return imgDataOffset;
    }

    /**
     * 获取json格式字符串
     * 
     * @return json格式字符串
     */
    public abstract String getJsonData();

    public void setImgDataOffset(int imgDataOffset) {
        this.imgDataOffset = imgDataOffset;
    }

    /**
     * 设置json格式字符串
     * 
     * @param resource json格式字符串
     */
    public abstract void setJsonData(String resource);
}
