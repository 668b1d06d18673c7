/*
 * Turns the carousel response into an AdModel. get reads the JSON object supplied by the
 * AbstractTPDelegateDC base class and records any errorCode it carries; otherwise it copies each
 * entry of the "list" array into a fresh AdModel container. The request body comes from getParam,
 * which packs a type and a limit, and getCommonValueType names the fixed path for this request. An
 * empty or missing response, an errorCode key and an empty list all yield null, so callers must
 * treat null as no ads.
 */
package com.vallalia.travelplan.home.delegate.dc;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.vallalia.travelplan.book.delegate.dc.AbstractTPDelegateDC;
import com.vallalia.travelplan.book.util.JsonUtils;
import com.vallalia.travelplan.book.util.CollectionUtils;
import com.vallalia.travelplan.home.model.bean.AdModel;

/**
 * 代理数据层
 *
 */
public class AdDelegateDC extends AbstractTPDelegateDC {

    public AdDelegateDC(final Context context) {
        super(context);
    }

    @Override
    public AdModel get() {
        // Reset first so a code left by an earlier call never survives a successful read.
        errorCode = 0;
        JSONObject obj = getJsonObject();

        if (obj != null && !obj.isEmpty()) {

            // 无数据
            if (obj.containsKey("errorCode")) {
                // The key's presence alone marks failure; an unreadable value falls back to 0, yet
                // null is still returned.
                errorCode = JsonUtils.getIntOrDefault(obj, "errorCode", 0);
                return null;
            }

            // Taking the array out with remove also detaches it from obj; a value under "list"
            // that is not a JSON array fails this cast with ClassCastException.
            JSONArray array = (JSONArray) obj.remove("list");
            if (!CollectionUtils.isEmpty(array)) {
                AdModel model = new AdModel();
                model.create();
                for (int i = 0, size = array.size(); i < size; i++) {
                    model.add(JSON.toJavaObject(array.getJSONObject(i), AdModel.class));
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
        return "/book/carousel";
    }

    /**
     * The body holds "type" from the first argument and "limit" from the second. Fewer than two
     * arguments give null.
     */
    public String getParam(Integer... t) {
        try {
            JSONObject obj = new JSONObject();

            if (!CollectionUtils.isLengthLessThan(t, 2)) {
                obj.put("type", t[0]);
                obj.put("limit", t[1]);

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
    public String getParam(final Object[] t) {
        // The cast needs the runtime array to be an Integer[]; any other array type throws
        // ClassCastException here, outside the try in the Integer overload.
        return getParam((Integer[]) t);
    }
}
