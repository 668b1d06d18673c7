/*
 * Loads the city list the same way the carousel loader loads ads. get resets errorCode and returns
 * null for an empty response or one carrying errorCode; otherwise it builds a CityModel container
 * whose items are the entries of the "list" array, each converted with fastjson. getParam packs
 * only a limit, and getCommonValueType names the city request path.
 */
package com.vallalia.travelplan.home.delegate.dc;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.vallalia.travelplan.book.delegate.dc.AbstractTPDelegateDC;
import com.vallalia.travelplan.book.util.JsonUtils;
import com.vallalia.travelplan.book.util.CollectionUtils;
import com.vallalia.travelplan.home.model.bean.CityModel;

public class CityDelegateDC extends AbstractTPDelegateDC {

    public CityDelegateDC(final Context context) {
        super(context);
    }

    @Override
    public CityModel get() {
        errorCode = 0;
        JSONObject obj = getJsonObject();

        if (obj != null && !obj.isEmpty()) {

            // 无数据
            if (obj.containsKey("errorCode")) {
                errorCode = JsonUtils.getIntOrDefault(obj, "errorCode", 0);
                return null;
            }

            JSONArray array = (JSONArray) obj.remove("list");
            // An empty or missing array yields null rather than an empty container, so callers
            // never get a container of size 0 from here.
            if (!CollectionUtils.isEmpty(array)) {
                CityModel model = new CityModel();
                model.create();
                for (int i = 0, size = array.size(); i < size; i++) {
                    model.add(JSON.toJavaObject(array.getJSONObject(i), CityModel.class));
                }

                return model;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    protected String getCommonValueType() {
        return "/city/tvTopList";
    }

    /**
     * Only the first argument is used, so getParam(5) gives {"limit":5}, and no arguments give
     * null.
     */
    public String getParam(Integer... t) {
        try {
            JSONObject obj = new JSONObject();

            if (!CollectionUtils.isEmpty(t)) {
                obj.put("limit", t[0]);

                return obj.toString();
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getParam(Object[] t) {
        return getParam((Integer[]) t);
    }

}
