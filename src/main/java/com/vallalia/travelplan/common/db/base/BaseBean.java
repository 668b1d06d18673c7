/*
 * Holds an integer id that subclasses can read and overwrite.
 */
package com.vallalia.travelplan.common.db.base;

public class BaseBean {
    protected int _id;

    public int getId() {
        return _id;
    }

    public void setId(int id) {
        _id = id;
    }
}
