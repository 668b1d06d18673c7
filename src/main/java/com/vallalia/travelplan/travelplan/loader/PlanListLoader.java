/*
 * Builds a paged plan search request keyed by city name and sends it through CacheLoadTask with
 * itself as the callback. Each outcome becomes calls on PlanListActivity. Cancel, failure,
 * cache-hit and error paths refresh the list. A successful list is converted to PlanItemBean
 * objects and passed to showPlans with the server's total count. The caller supplies the offset,
 * so page arithmetic lives outside this class.
 */
package com.vallalia.travelplan.travelplan.loader;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.vallalia.travelplan.book.util.JsonUtils;
import com.vallalia.travelplan.common.LoadCallback;
import com.vallalia.travelplan.common.CacheLoadTask;
import com.vallalia.travelplan.common.db.impl.myplan.PlanItemBean;
import com.vallalia.travelplan.travelplan.control.activity.PlanListActivity;
import com.vallalia.travelplan.tv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanListLoader implements LoadCallback {

    private static final String TAG = PlanListLoader.class.getSimpleName();

    // 每页加载的游记数
    public static int pageSize = 5;

    private PlanListActivity activity;

    public PlanListLoader(PlanListActivity activity) {
        this.activity = activity;
    }

    /**
     * offset counts items, not pages; for example page 2 with pageSize 5 is offset 10. showSticky
     * is fixed at 0 and isElite at 1, and from=tvhome is added only when isFromHome is true.
     */
    public final void loadPlans(int offset, String cityName, boolean isFromHome) {
        Map param = new HashMap<String, String>();
        param.put("t", "/book/search");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("offset", offset);
            jsonObject.put("limit", pageSize);
            jsonObject.put("keyword", cityName);
            jsonObject.put("showSticky", 0);
            jsonObject.put("isElite", 1);
            if (isFromHome) {
                jsonObject.put("from", "tvhome");
            }
            // The whole JSON body travels as one string under the params key, next to the endpoint
            // path under t.
            param.put("params", jsonObject.toString());
        } catch (JSONException e) {
        }
        CacheLoadTask
                .loadJson(activity.getApplicationContext(), param, this);
    }

    @Override
    public void onLoadCancel(Context context, CacheLoadTask loadTask) {
        activity.refreshList();
    }

    @Override
    public void onLoadFailed(Context context, CacheLoadTask loadTask) {
        Toast.makeText(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        activity.refreshList();
    }

    @Override
    public boolean onLoadFileExisting(Context context, CacheLoadTask loadTask) {
        // Refreshes the list and returns false without reading any cached content.
        activity.refreshList();
        return false;
    }

    @Override
    public void onLoadFinish(Context context, CacheLoadTask loadTask) {
        // A null task has no response stream to read, so the list is only refreshed.
        if (loadTask == null) {
            activity.refreshList();
            return;
        }
        JSONObject jsonObject = CacheLoadTask.parseJsonStream(loadTask.getResponseStream());
        if (jsonObject == null) {
            Log.e(TAG, "get data from server error.");
            activity.refreshList();
        } else if (jsonObject.containsKey("errorCode")
                && JsonUtils.getIntOrDefault(jsonObject, "errorCode", 0) == 4) {
            // Error code 4 is handled quietly, with a refresh and no toast, unlike a load failure.
            activity.refreshList();
        } else {
            try {
                int totalCount = jsonObject.getIntValue("totalCount");
                // A total of zero clears the display through showPlans(null, 0). A non-zero total
                // with no list key gets the same empty display, but with the reported total.
                if (totalCount == 0) {
                    activity.showPlans(null, totalCount);
                    activity.refreshList();
                } else if (jsonObject.containsKey("list")) {
                    List<PlanItemBean> plans = new ArrayList<PlanItemBean>();
                    JSONArray jsonArray = (JSONArray) jsonObject.get("list");
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        plans.add(JSON.toJavaObject(obj, PlanItemBean.class));
                    }
                    // Only this branch skips refreshList and leaves the update to showPlans.
                    activity.showPlans(plans, totalCount);
                } else {
                    activity.showPlans(null, totalCount);
                    activity.refreshList();
                }
            } catch (JSONException e) {
                // On a parse error, the server's errorMsg, if present, is shown instead of the
                // no-network text used for load failures.
                Log.e(TAG, "parse response error.", e);
                try {
                    String errorMsg = jsonObject.getString("errorMsg");
                    // For a message of the form "code:text", only the part after the first colon
                    // is shown. For example, "E1:timeout" shows "timeout". Without a message
                    // nothing is shown.
                    if (errorMsg != null) {
                        int start = errorMsg.indexOf(":");
                        if(errorMsg.contains(":")){
                            errorMsg = errorMsg.substring(start + 1);
                        }
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e1) {
                }
                activity.refreshList();
            }
        }
    }
}
