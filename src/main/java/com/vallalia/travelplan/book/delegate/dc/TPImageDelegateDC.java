/*
 * Loads one image URL into an ImageView, acting as its own LoadCallback unless another is set.
 * execute installs this as callback when none is set and calls executeImage, which cancels any
 * running task, serves a live bitmap straight from BitmapCache when ifUseCache is on, and
 * otherwise starts a CacheLoadTask. onLoadFinish decodes through get, where isZoom picks the
 * decode path, stores the bitmap in the cache under the task URL when caching is on, and sets it
 * on the view. An empty URL gives a placeholder task and an immediate onLoadFinish.
 */
package com.vallalia.travelplan.book.delegate.dc;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.vallalia.travelplan.book.util.CollectionUtils;
import com.vallalia.travelplan.book.util.LogUtils;
import com.vallalia.travelplan.book.util.StringUtils;
import com.vallalia.travelplan.common.BitmapCache;
import com.vallalia.travelplan.common.CacheLoadTask;
import com.vallalia.travelplan.common.LoadCallback;

/** 
 * 图片网络交互
 */
public class TPImageDelegateDC extends AbstractTPDelegateDC implements LoadCallback
{

    protected ImageView yImageView;

    /** 
     * 获取图片对应的文件名
     */
    protected String fileName;

    /** 用于区分大小图(是否以低质量方式显示) */
    protected boolean isZoom = false;

    /** 是否使用cache */
    protected boolean ifUseCache = true;

    public TPImageDelegateDC(Context context)
    {
        super(context);
    }

    @Override
    public void execute(Object[] params)
    {
        // The array's runtime type must be String[]; an Object[] that merely holds strings fails
        // this cast.
        String[] methodParams = (String[])params;
        execute(methodParams);
    }

    public void execute(String... params)
    {
        // A callback supplied by the caller is kept, and then this class's onLoadFinish only runs
        // if that callback forwards to it.
        if (delegateInterface == null)
        {
            setNetworkDelegateInterface(this);
        }
        executeImage(params);
    }

    /** 
     * execute the image load.
     */
    protected void executeImage(String... params)
    {
        String imageUrl = getParam(params);
        if (!StringUtils.isEmpty(imageUrl))
        {
            if (loadDataTask != null)
            {
                cancel();
            }
            // A cache hit sets the view and returns without starting a task or calling any
            // callback.
            if (ifUseCache)
            {
                Bitmap cachemap = BitmapCache.getInstance().getBitmap(imageUrl);
                if (cachemap != null && !cachemap.isRecycled())
                {
                    if (yImageView != null)
                    {
                        yImageView.setImageBitmap(cachemap);
                    }
                    return;
                }
            }
            // After release the context is null, so no load starts.
            if (getContext() != null)
            {
                loadDataTask = CacheLoadTask.load(getContext(), imageUrl, delegateInterface);
            }
        }
        else
        {
            // getCommonValueType returns null here, so the placeholder task is built with a null
            // type.
            loadDataTask = new CacheLoadTask(getCommonValueType());
            if (delegateInterface != null && getContext() != null)
            {
                delegateInterface.onLoadFinish(getContext(), loadDataTask);
            }
        }
    }

    @Override
    public Bitmap get()
    {
        return getBitmap(isZoom);
    }

    @Override
    protected String getCommonValueType()
    {
        return null;
    }

    /** 
     * @return
     */
    public String getFileName()
    {
        return fileName;
    }

    @Override
    public String getParam(Object[] params)
    {
        return getParam((String[])params);
    }

    /**
      * get post params
     * 
     * @param methodParams
     * @return
     */
    public String getParam(String... methodParams)
    {
        // Only the first element is used; a null or empty array gives null, which executeImage
        // handles as an empty URL.
        return CollectionUtils.isEmpty(methodParams) ? null : methodParams[0];
    }

    @Override
    public void onLoadCancel(Context context, CacheLoadTask task)
    {

    }

    @Override
    public void onLoadFailed(Context context, CacheLoadTask task)
    {
        // Failures are only logged; the view keeps whatever it showed before.
        LogUtils.debug("%s::onLoadFailed::%s", getClass().getSimpleName(), task != null ? task.getUrl() : task);

    }

    @Override
    public boolean onLoadFileExisting(Context context, CacheLoadTask loadTask)
    {
        return false;
    }

    @Override
    public void onLoadFinish(Context context, CacheLoadTask task)
    {
        if (yImageView != null)
        {
            Bitmap bitmap = get();
            if (bitmap != null && !bitmap.isRecycled())
            {
                if (ifUseCache)
                {
                    // The cache key is the current task's URL, the same key executeImage looks up
                    // on the next call.
                    LogUtils.debug("%s::set bitmap to cache::%s", getClass().getSimpleName(), getUrl());
                    BitmapCache.getInstance().putBitmap(getUrl(), bitmap);
                }
                yImageView.setImageBitmap(bitmap);
            }
        }
    }

    /** 
     * release the resource.
     */
    @Override
    public void release()
    {
        super.release();
        // The view is dropped as well, so later callbacks leave it untouched.
        yImageView = null;
    }

    /** 
     * @param fileName
     */
    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    /** 
     * Sets the image view.
     * 
     * @param imageView the new image view
     */
    public void setImageView(ImageView imageView)
    {
        this.yImageView = imageView;
    }

    /** 
     * Sets the if use cache.
     * 
     * @param ifUseCache the new if use cache
     */
    public void setUseCache(boolean ifUseCache)
    {
        this.ifUseCache = ifUseCache;
    }

    /**
     * Sets the zoom.
     * 
     * @param isZoom the new zoom
     */
    public void setZoom(boolean isZoom)
    {
        this.isZoom = isZoom;
    }

}
