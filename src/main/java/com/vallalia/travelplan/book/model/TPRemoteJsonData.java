/*
 * Holds a single JSON string, given at construction or later. getJsonData and toString return it,
 * and release drops it so both then return null.
 */
package com.vallalia.travelplan.book.model;

public class TPRemoteJsonData extends AbstractTPResourceData {

    private String jsonString;

    public TPRemoteJsonData() {
    }

    public TPRemoteJsonData(String resource) {
        jsonString = resource;
    }

    @Override
    public String getJsonData() {
        return jsonString;
    }

    @Override
    public void release() {
        jsonString = null;
    }

    @Override
    public void setJsonData(String resource) {
        jsonString = resource;
    }

    @Override
    public String toString() {
        return jsonString;
    }
}
