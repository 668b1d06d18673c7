/*
 * Turns a fastjson JSONObject into the right AbstractTPPoi subclass. fromJson picks the class, and
 * createPoi does the building. createPoi first removes the comment, relation and image keys from
 * the object and reshapes them. It binds the remaining keys with JSON.toJavaObject, then sets the
 * relations and images by hand. The JSON passed in is consumed: createPoi clears it, and fromJson
 * clears it again on the way out. A null, empty, unrecognised or failing input yields null.
 */
package com.vallalia.travelplan.book.model.factory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.vallalia.travelplan.book.model.bean.AbstractTPPoi;
import com.vallalia.travelplan.book.model.bean.TPPoiImage;
import com.vallalia.travelplan.book.model.bean.TPPoiRelation;
import com.vallalia.travelplan.book.model.poi.TPPoiEnt;
import com.vallalia.travelplan.book.model.poi.TPPoiFood;
import com.vallalia.travelplan.book.model.poi.TPPoiHotel;
import com.vallalia.travelplan.book.model.poi.TPPoiScenicSpot;
import com.vallalia.travelplan.book.model.poi.TPPoiShopping;
import com.vallalia.travelplan.book.model.poi.TPPoiTransport;
import com.vallalia.travelplan.book.model.poi.element.TPElementBus;
import com.vallalia.travelplan.book.model.poi.element.TPElementCity;
import com.vallalia.travelplan.book.model.poi.element.TPElementEvent;
import com.vallalia.travelplan.book.model.poi.element.TPElementFlight;
import com.vallalia.travelplan.book.model.poi.element.TPElementLandMark;
import com.vallalia.travelplan.book.model.poi.element.TPElementNation;
import com.vallalia.travelplan.book.model.poi.element.TPElementOtherTransport;
import com.vallalia.travelplan.book.model.poi.element.TPElementScenicResort;
import com.vallalia.travelplan.book.model.poi.element.TPElementSelfDrive;
import com.vallalia.travelplan.book.model.poi.element.TPElementTrain;
import com.vallalia.travelplan.book.model.poi.element.TPElementTransport;
import com.vallalia.travelplan.book.util.CollectionUtils;
import com.vallalia.travelplan.book.util.LogUtils;

import java.util.List;

public final class PoiFactory {
    public static AbstractTPPoi fromJson(JSONObject obj) {
        AbstractTPPoi poi = null;
        if (obj != null) {
            try {
                // new POI
                if (obj.containsKey("poiId")) {
                    // New-format objects are chosen by "poiType" only when "poiId" is present. A
                    // poiType with no case, such as 1, breaks out of the switch and falls through
                    // to the legacy "type" switch below.
                    switch (obj.getIntValue("poiType")) {
                        case 2: // poi
                            return createPoi(obj, TPPoiHotel.class);
                        case 3:
                            return createPoi(obj, TPPoiShopping.class);
                        case 4:
                            return createPoi(obj, TPPoiScenicSpot.class);
                        case 5:
                            return createPoi(obj, TPPoiFood.class);
                        case 6:
                            return createPoi(obj, TPPoiEnt.class);
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 21:
                            return createPoi(obj, TPPoiTransport.class);
                    }
                }
                // old Element
                switch (obj.getIntValue("type")) {
                    case 9: // Element
                    case 10:
                        return createPoi(obj, TPElementLandMark.class);
                    case 13:
                        return createPoi(obj, TPElementFlight.class);
                    case 12:
                        return createPoi(obj, TPElementTrain.class);
                    case 14:
                        return createPoi(obj, TPElementOtherTransport.class);
                    case 6:
                    case 15:
                        return createPoi(obj, TPPoiHotel.class);
                    case 4:
                    case 16:
                        return createPoi(obj, TPPoiScenicSpot.class);
                    case 17:
                        return createPoi(obj, TPElementScenicResort.class);
                    case 5:
                    case 18:
                        return createPoi(obj, TPPoiFood.class);
                    case 7:
                    case 19:
                        return createPoi(obj, TPPoiEnt.class);
                    case 8:
                    case 20:
                        return createPoi(obj, TPPoiShopping.class);
                    case 22:
                        return createPoi(obj, TPElementBus.class);
                    case 3:
                        return createPoi(obj, TPElementCity.class);
                    case 2:
                        return createPoi(obj, TPElementEvent.class);
                    case 21:
                        return createPoi(obj, TPElementTransport.class);
                    case 23:
                        return createPoi(obj, TPElementSelfDrive.class);
                    case 24:
                        return createPoi(obj, TPElementNation.class);
                    default:
                        return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This runs after every return above, so the caller's JSONObject is always cleared
                // once the call ends.
                CollectionUtils.clear(obj);
            }
        }
        // poi is never assigned in this method, so reaching this line returns null: either the
        // input was null or an exception was caught.
        return poi;
    }

    /**
     * clazz must be an AbstractTPPoi subclass. If it is not, the cast after binding throws, the
     * outer catch turns that into a null result, and itemJObj is still cleared.
     */
    private static AbstractTPPoi createPoi(final JSONObject itemJObj, final Class clazz) {
        AbstractTPPoi poi = null;
        if (!CollectionUtils.isEmpty(itemJObj)) {
            // 取出评论
            if (!itemJObj.containsKey("commentsCount")) {
                JSONObject jObj = null;
                try {
                    // The comment objects are removed rather than read, so they are not passed on
                    // to the bean binding.
                    jObj = (JSONObject) itemJObj.remove("comments");
                    if (CollectionUtils.isEmpty(jObj)) {
                        jObj = (JSONObject) itemJObj.remove("elementComments");
                    }
                    if (!CollectionUtils.isEmpty(jObj)) {
                        itemJObj.put("commentsCount", jObj.getIntValue("totalCount"));
                        if (!CollectionUtils.isEmpty(jObj.getJSONArray("list"))) {
                            itemJObj.put("firstComment", jObj.getJSONArray("list").get(0));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.error(e, "Thrown an Exception When you format the Comment for POI/Element");
                } finally {
                    CollectionUtils.clear(jObj);
                }
            }
            // 构造出Relations
            TPPoiRelation relation = null;
            try {
                // Relations may arrive wrapped as {"list":[...]} or as a bare array. Any other
                // value makes the cast throw, which is logged, and the POI is then built with no
                // relations.
                Object obj = itemJObj.remove("relations");
                if (obj instanceof JSONObject) {
                    JSONArray jArr = ((JSONObject) obj).getJSONArray("list");
                    relation = parseRelations(jArr);
                } else {
                    relation = parseRelations((JSONArray) obj);
                }
            } catch (Exception e) {
                LogUtils.error(e, "Thrown an Exception When you format the Relations for POI/Element");
            }

            List<TPPoiImage> images = null;
            JSONArray imagesArr = null;
            try {
                // 取出图片
                try {
                    // Images are removed before binding and parsed separately into TPPoiImage
                    // beans by writing the array to a string and reading it back.
                    imagesArr = (JSONArray) itemJObj.remove("images");
                    if (imagesArr != null) {
                        images = JSON.parseArray(JSON.toJSONString(imagesArr), TPPoiImage.class);
                    }
                } catch (Exception e) {
                    LogUtils.error(e, "Thrown an Exception When you format the Images for POI/Element");
                } finally {
                    CollectionUtils.clear(imagesArr);
                }
                // 创建poi
                poi = (AbstractTPPoi) JSON.toJavaObject(itemJObj, clazz);
                if (poi != null) {
                    // 设置手动插入的值
                    poi.setRelations(relation);
                    if (!CollectionUtils.isEmpty(images)) {
                        // The first image's URL replaces any cover imageUrl that was bound from
                        // the JSON.
                        if (images.get(0) != null) {
                            poi.setImageUrl(null);
                            poi.setImageUrl(images.get(0).getUrl());
                        }
                        poi.setImages(images);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 出错时不返回未设置完整的poi
                poi = null;
            } finally {
                if (itemJObj != null) {
                    // The JSONObject is emptied whether the build succeeded or not, so callers
                    // must not read it afterwards.
                    itemJObj.clear();
                }
            }
        }
        return poi;
    }

    /**
     * 将Json格式转换成PoiRelations对应的实体
     */
    private static TPPoiRelation parseRelations(JSONArray relationsArr) {
        // The result is one TPPoiRelation used as a container: create() sets up its child list,
        // and each array element is bound as its own TPPoiRelation and added to it. An empty array
        // or any failure returns null, and the array is cleared in every case.
        if (!CollectionUtils.isEmpty(relationsArr)) {
            try {
                TPPoiRelation relations = new TPPoiRelation();
                relations.create();

                final int size = relationsArr.size();
                JSONObject obj = null;
                for (int i = 0; i < size; i++) {
                    // An element that is not a JSON object makes this call throw, and the catch
                    // then discards every relation parsed so far.
                    obj = relationsArr.getJSONObject(i);
                    TPPoiRelation item = JSON.toJavaObject(obj, TPPoiRelation.class);
                    // Elements that bind to null are skipped, so the container can hold fewer
                    // entries than the array had.
                    if (item != null) {
                        relations.add(item);
                    }
                }
                return relations;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                CollectionUtils.clear(relationsArr);
            }
        }
        return null;
    }
}
