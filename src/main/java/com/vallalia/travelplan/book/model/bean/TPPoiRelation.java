/*
 * Named node with a type, a float relation value and a poi id, plus an optional list of child
 * nodes of the same class. create() or setList() supplies the list, and until then add() returns
 * false and size() is 0. release() drops the list and the name but keeps the numeric fields.
 */
package com.vallalia.travelplan.book.model.bean;

import com.vallalia.travelplan.book.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class TPPoiRelation implements ITPOwner {

    private String name;
    private List list;
    private int type;
    private float related;
    private int poiId;

    @Override
    public boolean add(ITPOwner owner) {
        return list == null ? false : list.add((TPPoiRelation) owner);
    }

    @Override
    public void create() {
        list = new ArrayList<TPPoiRelation>();
    }

    @Override
    public TPPoiRelation get(int position) {
        return CollectionUtils.isSizeAtMost(list, position) ? null
                : (TPPoiRelation) list.get(position);
    }

    public List getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public int getPoiId() {
        return poiId;
    }

    public float getRelated() {
        return related;
    }

    public int getType() {
        return type;
    }

    @Override
    public void release() {
        CollectionUtils.clear(list);
        list = null;
        name = null;
    }

    /**
     * Stores the given list itself, so later add() calls append to the caller's list.
     */
    public void setList(List<TPPoiRelation> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoiId(int poiId) {
        this.poiId = poiId;
    }

    public void setRelated(float related) {
        this.related = related;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int size() {
        return list == null ? 0 : list.size();
    }
}
