/*
 * Uploads stored usage statistics and reports the outcome back to StatisticsStore. upload reads
 * the pending text, registers this object as its own network callback and runs the request, whose
 * body getParam wraps as {"actions": value}. Every attempt then ends in a StatisticsStore.flush
 * call: false after a response whose errorCode is 0, and true after a cancel, a failure, any other
 * response, or when there was nothing to send.
 */
package com.vallalia.travelplan.home.delegate.dc;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.vallalia.travelplan.book.delegate.dc.AbstractTPDelegateDC;
import com.vallalia.travelplan.book.util.CollectionUtils;
import com.vallalia.travelplan.book.util.JsonUtils;
import com.vallalia.travelplan.book.util.StringUtils;
import com.vallalia.travelplan.common.CacheLoadTask;
import com.vallalia.travelplan.common.LoadCallback;
import com.vallalia.travelplan.common.StatisticsStore;

public class StatisticsDelegateDC extends AbstractTPDelegateDC implements LoadCallback {

    private static final String PARAMS = "actions";
    /**
     * Kept here because flush and readStatistics need a Context after the constructor returns.
     */
    private Context context;

    public StatisticsDelegateDC(final Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public JSONObject get() {
        return getJsonObject();
    }

    @Override
    protected String getCommonValueType() {
        return "/statistics/action";
    }

    @Override
    public String getParam(Object[] t) {
        return getParam((String[]) t);
    }

    public String getParam(String... t) {
        try {
            JSONObject obj = new JSONObject();

            if (!CollectionUtils.isLengthLessThan(t, 1)) {

                obj.put(PARAMS, t[0]);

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
    public void onLoadCancel(final Context context, final CacheLoadTask task) {
        uploadError();
    }

    @Override
    public void onLoadFailed(final Context context, final CacheLoadTask task) {
        uploadError();
    }

    @Override
    public boolean onLoadFileExisting(final Context context, final CacheLoadTask task) {
        return false;
    }

    @Override
    public void onLoadFinish(final Context context, final CacheLoadTask task) {
        JSONObject json = CacheLoadTask.parseJsonStream(task.getResponseStream());

        // A missing errorCode defaults to -1, so only an explicit 0 counts as success.
        if (json != null && JsonUtils.getIntOrDefault(json, "errorCode", -1) == 0) {
            StatisticsStore.flush(this.context, false);
        } else {
            uploadError();
        }
    }

    private void uploadError() {
        Log.e(TAG, "upload error.");

        StatisticsStore.flush(context, true);
    }

    public void upload() {
        String value = StatisticsStore.readStatistics(context);
        if (!StringUtils.isEmpty(value)) {
            setNetworkDelegateInterface(this);
            // getParam(Object[]) casts its argument to String[] and reads t[0], so only a String[]
            // such as this one is accepted there.
            execute(new String[]{value});
        } else {
            uploadError();
        }
    }

}
