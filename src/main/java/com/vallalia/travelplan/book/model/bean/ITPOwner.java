package com.vallalia.travelplan.book.model.bean;

import com.vallalia.travelplan.book.util.Releasable;

/**
 * 可包含子Entry的容器.
 */
public interface ITPOwner extends Releasable {
    /**
     * 获取指定位置的Entry
     */
    ITPOwner get(int order);

    /**
     * 获取其中Entry的数量
     */
    int size();

    /**
     * 添加一个Entry
     */
    boolean add(ITPOwner entry);

    /**
     * 创建子对象的list
     */
    void create();
}
