/*
 * Turns itinerary JSON into one TPElementPinned holding a flat list of entries, one per POI,
 * grouped by day and by period. parse accepts either a bare array of days or an object with
 * "schedule" and "collect" arrays; collected POIs become one extra day appended after the
 * schedule. parseSchedule walks each day and expands its period arrays in PERIOD_KEYS order. For
 * each entry it records the day order, the section ends and the first and last scheduled POI
 * positions. The parsed JSON is mutated along the way: "elements" is removed from days and collect
 * arrays are cleared.
 */
package com.vallalia.travelplan.book.model.factory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.vallalia.travelplan.book.model.bean.TPElementPinned;
import com.vallalia.travelplan.book.util.CollectionUtils;

public final class TPElementPinnedParser {

    /**
     * This order sets the section order of entries, whatever order the JSON lists the keys in;
     * parse also files all collected POIs under the first key.
     */
    public static final String[] PERIOD_KEYS = { "morning", "noon", "afternoon", "evening" };

    /**
     * Returns null for a null or empty array, when any present period array is empty, or when an
     * exception escapes the loop. A day or period that throws is logged and skipped instead.
     */
    private static TPElementPinned parseSchedule(JSONArray schedule) {
        if ((null != schedule) && !schedule.isEmpty()) {
            TPElementPinned ptpElement = new TPElementPinned();
            ptpElement.create();
            JSONObject jsonObject = null;
            JSONObject elements = null;
            try {
                int size = schedule.size();
                for (int index = 0; index < size; index++) {
                    jsonObject = elements = null;
                    try {
                        jsonObject = schedule.getJSONObject(index);
                        // Removing elements from the day object means each entry built from that
                        // object below carries the day's fields without the nested periods.
                        elements = (null != jsonObject) ? (JSONObject) jsonObject.remove("elements") : null;
                        if ((null == elements) || elements.isEmpty()) {
                            ptpElement.counterfeit(jsonObject, true);
                        } else {
                            for (int i = 0; i < PERIOD_KEYS.length; i++) {
                                if (elements.containsKey(PERIOD_KEYS[i])) {
                                    JSONArray json = elements.getJSONArray(PERIOD_KEYS[i]);
                                    // 时段存在但没有数据时放弃整个解析
                                    if ((null == json) || json.isEmpty()) {
                                        return null;
                                    }
                                    try {
                                        int poisSize = json.size();
                                        TPElementPinned entry = null;
                                        for (int poiIndex = 0; poiIndex < poisSize; poiIndex++) {
                                            // Each POI gets a fresh entry built from the same day
                                            // object, so all entries of a period share its
                                            // dayOrder, date and collect flag. pinnedCount is the
                                            // size of the period, for example 3 for a noon array
                                            // of three POIs.
                                            entry = JSON.toJavaObject(jsonObject, TPElementPinned.class);
                                            if (null != entry) {
                                                entry.setPoi(PoiFactory.fromJson(json.getJSONObject(poiIndex)));
                                                entry.setPinnedCount(poisSize);
                                                // A position is size() before add, which is the
                                                // index the entry will get. Only entries that have a
                                                // POI and are outside the collect group move the
                                                // first and last markers.
                                                if ((null != entry.getPoi()) && !entry.isCollect()) {
                                                    if (ptpElement.getFirstPoiPostion() < 0) {
                                                        ptpElement.setFirstPoiPostion(ptpElement.size());
                                                    }
                                                    ptpElement.setLastPoiPosition(ptpElement.size());
                                                }
                                                ptpElement.putPosition(ptpElement.size(),
                                                        entry.getDayOrder());
                                                ptpElement.add(entry);
                                                // The collect flag follows the most recently added
                                                // entry, so it ends up as that of the last expanded
                                                // day.
                                                ptpElement.setCollect(entry.isCollect());
                                            }
                                        }
                                        // Marks the end of a period: with 2 morning and 3 noon
                                        // POIs, sections are recorded at 2 and 5.
                                        ptpElement.putSection(ptpElement.size());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        CollectionUtils.clear(json);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        CollectionUtils.clear(jsonObject);
                        CollectionUtils.clear(elements);
                    }
                }
                return ptpElement;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                CollectionUtils.clear(schedule);
            }
        } else {
            return null;
        }
    }

    /**
     * 解析TPElementPinned
     * 
     * @param result json字符串
     * @return TPElementPinned
     */
    public static TPElementPinned parse(String result) {
        JSONArray array = null;
        JSONObject object = null;
        try {
            // The text is first read as a bare array of days; if that throws, as for object text,
            // it is retried as an object. An exception from parseObject is not caught here.
            return parseSchedule(JSON.parseArray(result));
        } catch (Exception e) {
            object = JSON.parseObject(result);
            if (null == object) {
                return null;
            }
            array = object.getJSONArray("schedule");
            JSONArray collect = object.getJSONArray("collect");
            // Collected POIs are merged into one synthetic day with collect set to true, dayOrder
            // COLLECT_DAY_ORDER and all POIs under the first period key. That day is appended
            // after the scheduled days, and an empty schedule gets a new array.
            if ((null != collect) && !collect.isEmpty()) {
                if ((null == array) || array.isEmpty()) {
                    array = new JSONArray();
                }
                try {
                    JSONObject aSchedule = new JSONObject();
                    int size = collect.size();
                    JSONArray aPOIs = new JSONArray();
                    for (int i = 0; i < size; i++) {
                        JSONObject pinedJson = collect.getJSONObject(i);
                        if (null != pinedJson) {
                            // Each collect item's elements array is copied in and the item is
                            // cleared. A missing array makes addAll throw, which drops the whole
                            // collect day through the catch below.
                            aPOIs.addAll(pinedJson.getJSONArray("elements"));
                            pinedJson.clear();
                        }
                    }
                    aSchedule.put("collect", true);
                    aSchedule.put("dayOrder", TPElementPinned.COLLECT_DAY_ORDER);
                    JSONObject elements = new JSONObject();
                    elements.put(PERIOD_KEYS[0], aPOIs);
                    aSchedule.put("elements", elements);
                    array.add(aSchedule);
                } catch (Exception e2) {
                    e2.printStackTrace();
                } finally {
                    collect.clear();
                }
            }
            return parseSchedule(array);
        } finally {
            CollectionUtils.clear(object);
            CollectionUtils.clear(array);
        }
    }
}
