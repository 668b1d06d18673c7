/*
 * Local resource record that keeps its JSON text in an owned TPRemoteJsonData and stores numbers
 * beside it: a compression flag, the lengths of the image and JSON data, an update time and a
 * version. The numbers are plain fields; only the JSON is delegated.
 */
package com.vallalia.travelplan.book.model;

import com.vallalia.travelplan.book.util.ReleaseUtils;

public class TPLocalQtpData extends AbstractTPResourceData {

    private int compress = 0;

    private int imgDataLength;
    private int jsonDataLength;

    /**
     * Created with the object, so JSON can be set at once. release() nulls it, after which
     * getJsonData and setJsonData throw NullPointerException.
     */
    private TPRemoteJsonData remoteJsonData = new TPRemoteJsonData();

    private long updateTime;

    private int version;

    public int getCompress() {
        return compress;
    }

    public int getImgDataLength() {
        return imgDataLength;
    }

    @Override
    public String getJsonData() {
        return remoteJsonData.getJsonData();
    }

    public int getJsonDataLength() {
        return jsonDataLength;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public void release() {
        ReleaseUtils.release(remoteJsonData);
        remoteJsonData = null;
    }

    public void setCompress(int compress) {
        this.compress = compress;
    }

    public void setImgDataLength(int imgDataLength) {
        this.imgDataLength = imgDataLength;
    }

    @Override
    public void setJsonData(String resource) {
        remoteJsonData.setJsonData(resource);
    }

    public void setJsonDataLength(int jsonDataLength) {
        this.jsonDataLength = jsonDataLength;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
