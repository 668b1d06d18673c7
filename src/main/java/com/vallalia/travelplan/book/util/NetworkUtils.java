/*
 * Quick connectivity check before a request is sent.
 */
package com.vallalia.travelplan.book.util;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * 网络工具类
 */
public final class NetworkUtils {
	
    /**
     * 判断当前是否联网。 此方法主要用于在发起请求前的一次简单的网络判断处理。
     * 
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null) {
            // Any active network counts, even one still connecting; a null context or a missing
            // service reads as offline.
            return connectivity.getActiveNetworkInfo() != null;
        }

        return false;
    }
}
