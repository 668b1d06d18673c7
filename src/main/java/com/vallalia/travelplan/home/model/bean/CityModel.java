/*
 * Follows the same container-and-item pattern as AdModel, for the home city tiles. create makes
 * the list that holds CityModel items, while items parsed by fastjson carry only name and
 * imageUrl. Before create runs, add returns false and size returns 0.
 */
package com.vallalia.travelplan.home.model.bean;

import com.vallalia.travelplan.book.model.bean.ITPOwner;
import com.vallalia.travelplan.book.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityModel implements ITPOwner, Serializable {

    private String             name;
    private String             imageUrl;
    private List               list;

    @Override
    public boolean add(ITPOwner t) {
        // Adding any other ITPOwner type throws ClassCastException from the cast.
        return list == null ? false : list.add((CityModel) t);
    }

    @Override
    public void create() {
        list = new ArrayList();
    }

    @Override
    public CityModel get(int index) {
        return CollectionUtils.isSizeAtMost(list, index) ? null : (CityModel) list.get(index);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    @Override
    public void release() {

    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int size() {
        return list == null ? 0 : list.size();
    }

}
