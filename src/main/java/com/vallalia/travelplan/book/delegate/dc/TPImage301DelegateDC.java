/*
 * Loads an image in two stages: first the given URL, from BitmapCache or through a CacheLoadTask,
 * then a 1200x1200 resized copy from the resize endpoint. The requestUrl field links the stages.
 * executeImage stores it, getUrl returns it, and getResizeImage tells the stage apart by the
 * "/html/image/resize" substring, then overwrites the field with the resize URL. onLoadFinish
 * drives the chain: after the first load it starts the resize, and after the resize load it
 * releases. The loading mask is hidden on release, on a failed resize, or when no URL is set.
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

/** 
 * 图片网络交互
 */
public class TPImage301DelegateDC extends TPImageDelegateDC
{

    /**
     * Filled with the URL and two sizes. For example (u, 1200, 1200) gives
     * "...resize?url=u&size=1200x1200".
     */
    public static final String URL_301 = "http://images.example/html/image/resize?url=%s&size=%dx%d";

    public static final String URL_301_PARAM = "?url=%s&size=%dx%d";

    /**
     * Hidden, never shown, by this class. release also drops the reference, so it must be set
     * again before the next use.
     */
    private View loadingMaskView;

    /**
     * Holds either the original URL or, once getResizeImage has run, the built resize URL.
     */
    private String requestUrl;

    public TPImage301DelegateDC(Context context)
    {
        super(context);
    }

    /**
      * execute the image load.
      * 
      */
    @Override
    protected void executeImage(String... params)
    {
        // This field backs the overridden getUrl, so getUrl reports it rather than the task's URL.
        this.requestUrl = getParam(params);
        // A null or empty parameter goes to the placeholder branch below.
        if (!StringUtils.isEmpty(this.requestUrl))
        {
            if (loadDataTask != null)
            {
                // Cancels the earlier load first, so one delegate never has two loads running at
                // once.
                cancel();
            }
            // 从缓存中读取图片
            if (ifUseCache)
            {
                // The cache is keyed by the exact URL string, so a resize URL and its original are
                // separate entries.
                Bitmap cachemap = BitmapCache.getInstance().getBitmap(requestUrl);
                if (cachemap != null && !cachemap.isRecycled())
                {
                    LogUtils.debug("%s::Load from cache::%s", getClass().getSimpleName(), this.requestUrl);
                    if (yImageView != null)
                    {
                        yImageView.setImageBitmap(cachemap);
                    }
                    // A cache hit still goes on to request the resized image.
                    getResizeImage();
                    return;
                }
            }
            if (getContext() != null)
            {
                // Loads are only started when a context is present. Results come back through
                // delegateInterface.
                loadDataTask = CacheLoadTask.load(getContext(), this.requestUrl, delegateInterface);
            }
        }
        else
        {
            // An empty URL reports onLoadFinish, not onLoadFailed, with a placeholder task.
            // Nothing fires without a callback or context.
            if (delegateInterface != null && getContext() != null)
            {
                loadDataTask = new CacheLoadTask(getCommonValueType());
                delegateInterface.onLoadFinish(getContext(), loadDataTask);
            }
        }
    }

    /** 
     * 原图加载后再请求缩放图；缩放图已加载时释放资源
     */
    protected void getResizeImage()
    {
        // This local shadows the field. The field itself changes only when the resize URL is
        // assigned below.
        String requestUrl = getUrl();
        if (!StringUtils.isEmpty(requestUrl))
        {
            // A URL already on the resize path ends the chain. Without this check each finished
            // load would request another resize.
            if (requestUrl.indexOf("/html/image/resize") == -1)
            {
                JSONObject requestJson = null;
                try
                {
                    // Any exception from building the params, encoding or execute lands in the
                    // catch below. It is printed and no resize is requested.
                    requestJson = RequestParams.buildParams(context, false, "json");
                    if (requestJson != null)
                    {
                        // Either way the original URL is encoded exactly once. It is encoded here
                        // when json exists, and in the format call below when it does not.
                        requestUrl = String.format("%s&%s=%s", URLEncoder.encode(requestUrl), "jsonrequest", URLEncoder.encode(requestJson.toString()));
                    }
                    // Resized results are not cached.
                    setUseCache(false);
                    String tmpUrl = String.format(URL_301, requestJson == null ? URLEncoder.encode(requestUrl) : requestUrl, 1200, 1200);
                    this.requestUrl = tmpUrl;
                    // Goes through executeImage again, which stores the same URL and starts the
                    // resize load.
                    execute(this.requestUrl);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // Runs whether or not the resize request was started.
                    CollectionUtils.clear(requestJson);
                }
            }
            else
            {
                // After the resized image arrives, release clears the context, callback, view and
                // mask. Reuse needs setContext and setImageView again.
                release();
            }
        }
        else
        {
            // With no URL there is nothing to resize, so only the mask is hidden.
            if (loadingMaskView != null)
            {
                loadingMaskView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public String getUrl()
    {
        return requestUrl;
    }

    @Override
    public void onLoadFailed(Context context, CacheLoadTask task)
    {
        // The parent handles the failure first. The mask is only looked at afterwards.
        super.onLoadFailed(context, task);
        if (loadingMaskView != null)
        {
            String url = getUrl();
            // The mask hides only when the resize request fails. A failed original load leaves the
            // mask as it is.
            if (!StringUtils.isEmpty(url) && url.indexOf("/html/image/resize") != -1)
            {
                loadingMaskView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoadFinish(Context context, CacheLoadTask task)
    {
        // Shows the bitmap first, then either requests the resize or releases.
        super.onLoadFinish(context, task);
        getResizeImage();
    }

    @Override
    public void release()
    {
        // The parent's release runs before the mask is hidden and dropped.
        super.release();
        if (loadingMaskView != null)
        {
            loadingMaskView.setVisibility(View.GONE);
            loadingMaskView = null;
        }
    }

    /**
     * @param loadingMaskView
     */
    public void setLoadingMaskView(View loadingMaskView)
    {
        this.loadingMaskView = loadingMaskView;
    }
}
