/*
 * Runs one request at a time for a subclass and exposes its response to that subclass. execute
 * builds a request map from the subclass's getCommonValueType and getParam, cancels any running
 * task, and starts a JSON load whose progress goes to the LoadCallback set through
 * setNetworkDelegateInterface. Subclasses then read the finished task through getJsonObject,
 * getJsonStream, getJsonString or getBitmap. setErrorCode stores the code from a response, and
 * isSuccess, isSessionExpired and the other checks test it. release cancels the task and drops the
 * context and callback; with a null context, execute starts no load.
 */
package com.vallalia.travelplan.book.delegate.dc;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.vallalia.travelplan.book.util.NetworkUtils;
import com.vallalia.travelplan.book.util.Releasable;
import com.vallalia.travelplan.book.util.StringUtils;
import com.vallalia.travelplan.common.CacheLoadTask;
import com.vallalia.travelplan.common.LoadCallback;
import com.vallalia.travelplan.common.ProtoDecoder;
import com.vallalia.travelplan.myinfo.session.UserSession;

import java.io.InputStream;
import java.util.WeakHashMap;

/** 
 * Delegate抽象基类
 */
public abstract class AbstractTPDelegateDC implements Releasable
{

    protected final String TAG = getClass().getSimpleName();

    /** Task */
    protected CacheLoadTask loadDataTask;

    /** Network Listener - 回调接口 */
    protected LoadCallback delegateInterface;

    protected Context context;

    protected int errorCode;

    protected String from;

    public AbstractTPDelegateDC(Context context)
    {
        super();
        setContext(context);
    }

    /** 
     * 取消请求
     */
    public void cancel()
    {
        // Cancels by URL through the static CacheLoadTask.cancelLoad and detaches the callback, so
        // this delegate hears nothing more from the old task; loadDataTask itself stays set.
        if (loadDataTask != null)
        {
            CacheLoadTask.cancelLoad(loadDataTask.getUrl());
            loadDataTask.removeListener(delegateInterface);
        }
    }

    public boolean equalsTask(CacheLoadTask task)
    {
        // True only for this delegate's current task with a non-empty URL; getUrl reads that same
        // task, so the final comparison matches once the identity check passes.
        if (task != null //
                && !StringUtils.isEmpty(task.getUrl()) //
                && task == loadDataTask //
                && task.getUrl().equals(getUrl()))
        {
            return true;
        }
        return false;
    }

    /**
     * Executes.
     */
    public void execute(Object... params)
    {
        String param = getParam(params);
        // With no network, an empty param or an empty type, a placeholder task built from the type
        // replaces loadDataTask and the callback gets onLoadFailed at once, so callers see this
        // through the same path as a failed request.
        if (!NetworkUtils.isNetworkAvailable(getContext()) || StringUtils.isEmpty(param) || StringUtils.isEmpty(getCommonValueType()))
        {
            loadDataTask = new CacheLoadTask(getCommonValueType());
            if (delegateInterface != null)
            {
                delegateInterface.onLoadFailed(getContext(), loadDataTask);
            }
            return;// 网络不可用或参数为空
        }
        // The request carries the subclass type under "t" and the serialized params under
        // "params".
        WeakHashMap<String, String> requestMap = new WeakHashMap<String, String>();
        requestMap.put("t", getCommonValueType());
        requestMap.put("params", param);
        if (context != null)
        {
            // The running task is cancelled first so its callbacks can't reach delegateInterface
            // once the new task is started.
            if (loadDataTask != null)
            {
                cancel();
            }
            loadDataTask = CacheLoadTask.loadJson(getContext(), requestMap, delegateInterface);
        }
    }

    /** 
     * 提供给扩展类的接口，用于取出本类中的具体实现需要的数据
     */
    public abstract Object get();

    /** 
     * @param zoom
     * @return
     */
    protected Bitmap getBitmap(boolean zoom)
    {
        // Returns null before any execute; zoom selects decodeBitmap, otherwise decodeRgbBitmap.
        if (loadDataTask == null)
        {
            return null;
        }
        if (zoom)
        {
            return loadDataTask.decodeBitmap();
        }
        else
        {
            return loadDataTask.decodeRgbBitmap();
        }
    }

    /** 
     * 取出连接的通用url后部
     * 
     * @return
     */
    protected abstract String getCommonValueType();

    /** 
     * @return Activity context
     */
    protected Context getContext()
    {
        return context;
    }

    /** 
     * get the delegate error code 
     */
    public int getErrorCode()
    {
        return errorCode;
    }

    /** 
     * get the from value.
     */
    public String getFrom()
    {
        return from;
    }

    protected JSONObject getJsonObject()
    {
        try
        {
            // Null when there is no task, it was cancelled or it has no response stream; a parse
            // exception is printed and also gives null.
            if (loadDataTask == null || loadDataTask.isCancelled() || loadDataTask.getResponseStream() == null)
            {
                return null;
            }
            return CacheLoadTask.parseJsonStream(loadDataTask.getResponseStream());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    protected InputStream  getJsonStream()
    {
        if (loadDataTask == null || loadDataTask.isCancelled())
        {
            return null;
        }
        return loadDataTask.getResponseStream();
    }
    
    public String getJsonString(){
        try
        {
            // Reads the whole response stream, passes the bytes through ProtoDecoder and returns
            // its content; any exception on the way is printed and gives null.
            if (loadDataTask == null || loadDataTask.isCancelled())
            {
                return null;
            }
            return new ProtoDecoder(CacheLoadTask.readAll(loadDataTask.getResponseStream())).getContent();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * get post params
     * @param params
     * @return
     */
    public abstract String getParam(Object... params);

    public String getUrl()
    {
        return loadDataTask == null ? null : loadDataTask.getUrl();
    }

    public boolean isProhibitWord()
    {
        return getErrorCode() == 4;
    }

    public boolean isResourceNotFoundError()
    {
        return getErrorCode() == 1000;
    }

    /** 
     * 判断Session是否过期
     */
    public boolean isSessionExpired()
    {
        // Codes 102, 103 and 104 count as an expired session, and checking them also logs the user
        // out through UserSession, so this call changes state.
        switch (errorCode)
        {
        case 102:
        case 103:
        case 104:
            UserSession.getInstance().logout(getContext());
            return true;
        default:
            return false;
        }
    }

    /** 
     * 判断交互内容是否成功
     */
    public boolean isSuccess()
    {
        // errorCode starts at 0 and setErrorCode only changes it when the key is present, so a
        // response without errorCode still reads as success, and a code from an earlier response
        // stays until overwritten.
        return errorCode == 0;
    }

    /** 
     * release the resource.
     */
    @Override
    public void release()
    {
        // Drops the Context and callback references so the delegate no longer holds them after
        // release. The callback goes after cancel, which removes it from the running task.
        context = null;
        if (loadDataTask != null)
        {
            cancel();
            loadDataTask = null;
        }
        delegateInterface = null;
    }

    /**
     * sets the activity context.
     * 
     * @param mContext
     */
    public void setContext(Context mContext)
    {
        context = mContext;
    }

    /**
     * set the delegate error code 
     * 
     * @param json
     */
    public void setErrorCode(JSONObject json)
    {
        // A JSON without the "errorCode" key leaves the stored code unchanged rather than
        // resetting it.
        if (json != null && json.containsKey("errorCode"))
        {
            errorCode = json.getIntValue("errorCode");
        }
    }

    /**
     * set the from value.
     * 
     * @param from
     */
    public void setFrom(String from)
    {
        this.from = from;
    }

    /** 
     * Sets the network delegate interface.
     * 
     * @param delegateInterface the new network delegate interface
     */
    public void setNetworkDelegateInterface(LoadCallback delegateInterface)
    {
        this.delegateInterface = delegateInterface;
    }

}
