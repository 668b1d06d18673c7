/*
 * Loads an image through a resize service first and falls back to the original URL when that load
 * fails. executeImage builds resizeImageUrl from requestUrl plus the JSON request params, tags the
 * ImageView with the URL it expects, shows the loading mask and loads with the cache off.
 * onLoadFailed retries once with requestUrl and the cache on. onLoadFinish hides the mask and sets
 * the bitmap only while the view's tag still equals the finished task's URL, so a late result for
 * an older request doesn't replace a newer one.
 */
package com.vallalia.travelplan.book.delegate.dc;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.vallalia.travelplan.book.util.CollectionUtils;
import com.vallalia.travelplan.book.util.LogUtils;
import com.vallalia.travelplan.book.util.StringUtils;
import com.vallalia.travelplan.common.BitmapCache;
import com.vallalia.travelplan.common.CacheLoadTask;
import com.vallalia.travelplan.myinfo.request.RequestParams;

import java.net.URLEncoder;

public class BkImageDelegateDC extends TPImageDelegateDC {
    public static final String URL_301 = "http://images.example/html/image/resize?";
    /**
     * Filled by setResizeImageUrl as the encoded image URL, the name "jsonrequest" and the encoded
     * request JSON, giving "url=<enc>&jsonrequest=<enc>&size=1200x1200".
     */
    public static final String RESIZE_IMAGE_PARAM = "url=%s&%s=%s&size=1200x1200";

    private View loadingMaskView;

    private String resizeImageUrl;

    private String requestUrl;

    public BkImageDelegateDC(Context context) {
        super(context);
    }

    @Override
    protected void executeImage(String... params) {
        requestUrl = getParam(params);
        if (requestUrl != null) {
            // The resized image is not read from or stored in BitmapCache; only the fallback load
            // uses the cache.
            setUseCache(false);
            setResizeImageUrl();
            if (yImageView != null) {
                // The tag is keyed by the view's own id and is what onLoadFinish compares against
                // the task URL.
                yImageView.setTag(yImageView.getId(), resizeImageUrl);
            }
            if (loadingMaskView != null) {
                loadingMaskView.setVisibility(View.VISIBLE);
            }
            super.executeImage(resizeImageUrl);
        }
    }

    @Override
    public void onLoadFailed(Context context, CacheLoadTask task) {
        super.onLoadFailed(context, task);
        // 缩放图加载失败时退回原图
        if (StringUtils.equals(resizeImageUrl, task.getUrl())) {
            if (yImageView != null) {
                // The tag moves to the original URL so that the fallback's finished task passes
                // the check in onLoadFinish.
                yImageView.setTag(yImageView.getId(), requestUrl);
            }
            setUseCache(true);
            super.executeImage(requestUrl);
        } else {
            // A failed load of the original URL ends the attempt: no further retry, and the mask
            // is hidden.
            if (loadingMaskView != null) {
                loadingMaskView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoadFinish(Context context, CacheLoadTask task) {
        if (loadingMaskView != null) {
            loadingMaskView.setVisibility(View.GONE);
        }
        if (yImageView != null && StringUtils.equals((String) yImageView.getTag(yImageView.getId()), task.getUrl())) {
            Bitmap bitmap = get();
            if (bitmap != null && !bitmap.isRecycled()) {
                if (ifUseCache) {
                    LogUtils.debug("%s::set bitmap to cache::%s", getClass().getSimpleName(), getUrl());
                    BitmapCache.getInstance().putBitmap(getUrl(), bitmap);
                }
                yImageView.setImageBitmap(bitmap);
            }
        }
    }

    public void setLoadingMaskView(View loadingMaskView) {
        this.loadingMaskView = loadingMaskView;
    }

    protected void setResizeImageUrl() {
        // When buildParams returns null, resizeImageUrl keeps its previous value.
        JSONObject requestJson = RequestParams.buildParams(context, false, "json");
        if (requestJson != null) {
            resizeImageUrl = String.format(RESIZE_IMAGE_PARAM, URLEncoder.encode(requestUrl), "jsonrequest", URLEncoder.encode(requestJson.toString()));
            resizeImageUrl = StringUtils.concat(URL_301, resizeImageUrl);
            CollectionUtils.clear(requestJson);
        }
    }
}
