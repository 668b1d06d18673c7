/*
 * Fetches a URL over HTTP GET or POST and keeps the body in an on-disk cache, tracked by a
 * CacheEntry stored in CacheStore. load decides whether a fresh cached file can be returned at
 * once. Otherwise execute sends the request, optionally with If-Modified-Since and If-None-Match
 * validators, and the status code picks the path: 200 copies the body through writeCacheFile into
 * a file named by the URL's MD5 and records the headers, 304 reopens the cached file, and 301
 * retries on the new Location. Callers set parameters and extra headers before load, since execute
 * reads them while building the request.
 */
package com.renrorel;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

import com.vallalia.travelplan.common.CacheLoadTask;

public final class CachedRequest {

    private static ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(10);
    private static Handler handler = null;

    private CacheEntry entry;
    private Context context;

    private boolean networkAllowed = true;
    /**
     * When false, openResponseStream returns the raw network stream and writes no file. load sets
     * it from cachePriority on every call.
     */
    private boolean cacheEnabled = true;
    /**
     * 1 sends a POST with the entry's params as a form body and 0 sends a GET. Any other value
     * makes execute return null.
     */
    private int method = 0;
    private ArrayList extraHeaders;

    /**
     * Reuses the stored entry for this URL, so its validators, expiry and file path carry over. An
     * unknown URL gets a fresh entry that is only stored once a 200 body is cached.
     */
    public CachedRequest(Context context, String url, int method) {
        this.context = context;
        this.method = method;
        entry = CacheStore.getInstance(context).getEntry(url);
        if (entry == null) {
            entry = new CacheEntry();
            entry.setUrl(url);
        }
    }

    /**
     * 动态获取缓存数据文件所在文件夹
     */
    private File resolveCacheDir() {
        // Prefers a directory on external storage when it is mounted and has more than 10 MiB
        // free, creating it if needed. Otherwise it falls back to the app-private directory when
        // internal storage has more than 10 MiB free, and returns null if neither qualifies. If
        // external storage qualifies but the directory cannot be created, null is returned without
        // trying internal storage.
        File sdcardDirectory;
        long sdcardStatKB = 0;
        long sdcardFreeKB = 0;
        long phoneStatKB = 0;
        long phoneFreeKB = 0;
        long freeSize = 0;
        if ("mounted".equals(Environment.getExternalStorageState())) { // have
            // sdcard
            if (Environment.getExternalStorageState().equals("mounted")) {
                // 取得sdcard文件路径
                sdcardDirectory = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(sdcardDirectory.getPath());
                // This holds the block size in bytes, so the product below is free space in bytes,
                // compared against 10 * 1024 * 1024.
                sdcardStatKB = sf.getBlockSize();
                sdcardFreeKB = sdcardStatKB * sf.getAvailableBlocks();
                freeSize = sdcardFreeKB;
            } else if (Environment.getExternalStorageState().equals("removed")) {
            }
            if (freeSize > 10 * 1024 * 1024) { //10M
                File dirstring = new File(Environment
                        .getExternalStorageDirectory().getPath()
                        + File.separator
                        + "QUNAR"
                        + File.separator
                        + "C");
                if (!dirstring.exists() && freeSize > 10 * 1024 * 1024) {
                    dirstring.mkdirs();
                }
                if (dirstring.exists())
                    return dirstring;
                else
                    return null;
            }
        }

        // /data
        File path = Environment.getDataDirectory();
        StatFs ossf = new StatFs(path.getPath());
        // Unlike the external check, this value is in whole MiB after integer division. For
        // example, 10.5 MiB free truncates to 10 and fails the > 10 test.
        freeSize = ossf.getBlockSize()
                * (long) ossf.getAvailableBlocks()
                / 1024
                / 1024;

        if (freeSize <= 10) {
            return null;
        } else {
            // getDir creates the private directory when absent, so this branch returns a File.
            return context.getDir("C",	Context.MODE_PRIVATE);
        }
    }

    /**
     * 取缓存文件
     */
    private InputStream openResponseStream(HttpResponse response, CacheLoadTask task) {
        // Returns either the live response stream or a stream over the freshly written cache file.
        // It returns null when an exception is caught, or when writeCacheFile gives no path after
        // it has already consumed the body.
        InputStream responseStream = null;

        try {
            if (!cacheEnabled || resolveCacheDir() == null) {
                responseStream = response.getEntity().getContent();
                return responseStream;
            }

            String filePath = null;
            try {
                // writeCacheFile throws only when the cache file could not be opened. The body is
                // then still unread, so it is handed back straight from the network.
                filePath = writeCacheFile(response, task);
            } catch (Exception e) {
                GalLog.checkWarn();
                responseStream = response.getEntity().getContent();
                return responseStream;
            }

            if (!StringUtils.isEmpty(filePath)) {
                String lastModified = getHeaderValue(response,"Last-Modified");
                String eTag = getHeaderValue(response,"ETag");
                String expTime = getHeaderValue(response,"Expires");

                // The header values are stored even when absent, so a missing header clears the
                // entry's old validator.
                entry.setLastModified(lastModified);
                entry.setEtag(eTag);
                entry.setFilePath(filePath);

                Date dateExp = null;
                // Expires is parsed as an HTTP date in US locale. A missing or unparsable header
                // stores the current time, which makes the entry stale for load's cachePriority
                // check.
                if (expTime != null) {
                    SimpleDateFormat ft = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                    try {
                        dateExp = ft.parse(expTime);
                    } catch (ParseException pex) {
                        dateExp = new Date();
                    }
                    entry.setExpires(dateExp.getTime());
                } else {
                    entry.setExpires(new Date().getTime());
                }

                // Chooses update or insert by whether CacheStore already holds this URL.
                if (CacheStore.getInstance(context).contains(entry.getUrl())) {
                    CacheStore.getInstance(context).update(entry);
                } else {
                    CacheStore.getInstance(context).insert(entry);
                }
                // The caller reads the body back from the file just written, and is responsible
                // for closing this stream.
                FileInputStream fis = new FileInputStream(entry.getFilePath());
                responseStream = fis;
            }
        } catch (Exception ex) {
            Log.e("IO Error", "...", ex);
        } catch (OutOfMemoryError e) {
            Log.e("IO Error", "OOM", e);
        }
        return responseStream;
    }

    /**
     * 获取头中的信息
     */
    private static String getHeaderValue(HttpResponse response, String name) {
        // Returns the value of the first header with that name. It returns null for an empty name,
        // a null response, or a header that is absent.
        String value = null;
        if (!StringUtils.isEmpty(name) && response != null) {
        Header[] ha = response.getHeaders(name);
        if (ha != null && ha.length > 0) {
        value = ha[0].getValue();
        }
        }
        return value;
    }

    /**
     * 启动HTTP请求
     */
    private HttpResponse execute(boolean enableCacheLM, boolean enableCache, boolean saveToFile) {
        // Returns null without sending when the URL is empty or the literal text "null", when
        // method is neither 0 nor 1, or when sending throws. enableCacheLM and enableCache
        // separately gate If-Modified-Since and If-None-Match.
        HttpResponse response = null;

        if (this.entry == null || StringUtils.isEmpty(this.entry.getUrl())
                || "null".equals(this.entry.getUrl())
                ) {
            GalLog.checkError();
            return response;
        }
        try {
            if (method == 1) {
                HttpPost request = new HttpPost(this.entry.getUrl());
                List parameters = new ArrayList();

                HashMap params = this.entry.getParams();
                Set keys = params.keySet();
                Iterator keyIter = keys.iterator();
                while (keyIter.hasNext()) {
                    // Keys and values are cast to String. A non-String entry throws here, and the
                    // catch below turns that into a null response.
                    String key = (String) keyIter.next();
                    String value = (String) params.get(key);
                    parameters.add(new BasicNameValuePair(key, value));
                }

                // The validators are sent only when the caller allows them, for POST and GET alike.
                if (!StringUtils.isEmpty(this.entry.getLastModified()) && enableCacheLM) {
                    request.addHeader("If-Modified-Since", this.entry.getLastModified());
                }
                if (!StringUtils.isEmpty(this.entry.getEtag()) && enableCache) {
                    request.addHeader("If-None-Match", this.entry.getEtag());
                }
                
                // Extra headers are added only on this POST branch, so a GET ignores them.
                if (extraHeaders != null) {
                	Iterator iextra = extraHeaders.iterator();
    				while (iextra.hasNext()) {
    					request.addHeader((Header) iextra.next());
    				}
                }

                // Add your data
                request.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
                // saveToFile becomes HttpExecutor's longTimeout flag, selecting 120 s socket reads
                // instead of 15 s.
                response = HttpExecutor.execute(context, request, saveToFile);
            } else if (method == 0) {
                HttpGet request = new HttpGet(entry.getUrl());

                if (!StringUtils.isEmpty(entry.getLastModified()) && enableCacheLM) {
                    request.addHeader("If-Modified-Since", entry.getLastModified());
                }
                if (!StringUtils.isEmpty(entry.getEtag()) && enableCache) {
                    request.addHeader("If-None-Match", entry.getEtag());
                }
                response = HttpExecutor.execute(context, request, saveToFile);
            }
        } catch (Exception e) {
            GalLog.logError(new Throwable().getStackTrace()[0].toString()+" Exception ", e);
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError also leaves response null for the caller.
            System.gc();
        }
        return response;
    }

    private InputStream openCachedStream() {
        // Returns a buffered stream over the entry's cached file. It returns null when no path is
        // recorded, the file is missing, or opening fails.
        InputStream inputStream = null;
        File f = null;
        if (entry == null || StringUtils.isEmpty(entry.getFilePath())) {
            return null;
        }
        f = new File(entry.getFilePath());
        if (!(f != null && f.exists())) {
            return null;
        }
        try {
            inputStream = new BufferedInputStream(new FileInputStream(f));
        }catch(Exception e){}
        return inputStream;
    }

    private String writeCacheFile(HttpResponse response, CacheLoadTask task) throws Exception {
        // Streams the body into a file named by the hex MD5 of the URL inside resolveCacheDir,
        // replacing any earlier file, and returns its absolute path. It returns null when no
        // directory is available or the copy fails after the file opened. It throws only when
        // opening fails.
        InputStream is = null;
        BufferedInputStream bis = null;
        RandomAccessFile fos = null;
        // 缓存文件打开成功后置为true
        boolean fileOK = false;
        String filepath = null;

        try {
            File f = null;

            File dir = resolveCacheDir();
            if (dir == null)
                return filepath;
            String url = Md5Util.md5(entry.getUrl());
            f = new File(dir, url);
            if (f.exists()) {
                f.delete();
            }

            // 如果开始位置大于0 则预设文件长度
            if (null != task && task.getProgressCurrent() > 0) {
                fos = new RandomAccessFile(f.getAbsolutePath(), "rw");
                // Pre-sizes the file to the task's current progress, which load sets from
                // Content-Length. In both branches, writing starts at offset 0.
                fos.setLength(task.getProgressCurrent());
                fos.seek(0);
            } else {
                fos = new RandomAccessFile(f.getAbsolutePath(), "rw");
            }
            fileOK = true;

            is = response.getEntity().getContent();
            bis = new BufferedInputStream(is);
            byte[] buffer = new byte[4096];
            int readCount = 0;
            while ((readCount = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, readCount);
                if (task != null) {
                    // Adds each chunk to progressTotal, then calls notifyProgress. For example,
                    // reads of 4096, 4096 and 1000 bytes raise progressTotal by 9192 in three
                    // steps.
                    task.setProgressTotal(readCount + task.getProgressTotal());
                    task.notifyProgress();
                }
            }
            filepath = f.getAbsolutePath();
        } catch (Exception e) {
            GalLog.logError(new Throwable().getStackTrace()[0].toString()+" Exception ", e);
            // Errors before the file opened are rethrown so openResponseStream can fall back to
            // the network. Later errors leave filepath null.
            if (!fileOK) {
                throw new Exception("disk not enough.");
            }
        } finally {
            if (fileOK && is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {

                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {

                }
            }
        }
        return filepath;
    }

    // load
    public final InputStream load(boolean cachePriority, CacheLoadTask task) throws GalException {
        // cachePriority allows an unexpired cached file to be returned with no request, and also
        // turns on validators and file caching. With it false, the request is sent plain and the
        // body is returned uncached.
        InputStream responseStream = null;
        HttpResponse response = null;
        // Expires is in epoch milliseconds. With expiry at 10:00 and now 09:30, the file is
        // returned; at 10:01, a request is sent.
        if (cachePriority
                && (entry.getExpires() > (new Date()).getTime())) {
            responseStream = openCachedStream();
            if (responseStream != null) {
                GalLog.checkWarn();
                return responseStream;
            } else {
                // The cached file is gone, so If-Modified-Since is sent with the epoch date
                // instead of the stored one. The ETag is left unchanged.
                entry.setLastModified((new Date(0)).toGMTString());
            }
        }
        boolean saveToFile = false;
        if (task != null) {
            saveToFile = task.isSaveToFile();
        }
        response = execute(cachePriority, cachePriority, saveToFile);
        // This is set after execute but before openResponseStream reads it, so it decides whether
        // a 200 body is cached.
        this.cacheEnabled = cachePriority;
        if (response == null) {
            return null;
        }
        try {
            int statusCode = response.getStatusLine().getStatusCode();
            switch (statusCode) {
                case HttpStatus.SC_OK: //200
                    // 获取文件总大小，用于显示给用户
                    try {
                        // Content-Length goes into progressCurrent, which writeCacheFile uses to
                        // pre-size the file. A non-numeric value is only logged.
                        if (task != null && response.containsHeader("Content-Length")) //
                            task.setProgressCurrent(Integer.parseInt(response.getFirstHeader("Content-Length").getValue()));
                    } catch (Exception e) {
                        GalLog.logError("get total size error", e);
                    }
                    responseStream = openResponseStream(response, task);
                    break;
                case HttpStatus.SC_NOT_MODIFIED: //304:
                    responseStream = openCachedStream();
                    // The server reports the body unchanged but the file is gone, so refetch with
                    // validators off.
                    if (responseStream == null) { // ok, we push the dice, again.
                        response = execute(false, false, saveToFile);
                        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            responseStream = openResponseStream(response, task);

                        } else {
                            responseStream = null;
                            // No cache and can't load from server
                        }
                    }
                    break;
                // Recurses with the entry's URL replaced, so the cache file name and store row
                // follow the new location. A 301 without Location falls through and returns null.
                case HttpStatus.SC_MOVED_PERMANENTLY: // 网页被移动，递归使用最终定向的网页
                    String newUrl = null;
                    if (response.containsHeader("Location")) {
                        newUrl = response.getFirstHeader("Location").getValue();
                        entry.setUrl(newUrl);
                        responseStream = load(cachePriority, task);
                        return responseStream;
                    }
                    break;
                // Any other status, for example 404 or 302, becomes a GalException carrying that
                // code.
                default:
                	//增加自定义异常
                    throw new GalException(statusCode);

            } //end switch
        } catch (Exception ex) {
            GalLog.logError(new Throwable().getStackTrace()[0].toString()+" Exception ", ex);
            // Only GalException propagates. Other exceptions are logged, and load returns whatever
            // stream had been set, possibly null.
            if (ex instanceof GalException) {
            	throw (GalException)ex;
            }
        }
        return responseStream;
    } // end method

    // Add a parameter for POST.
    public final void addParam(String key, String value) {
        // Stored on the entry so execute sends it as a form field on POST.
        if (entry != null)
            entry.getParams().put(key, value);
    }

    /**
     * The list is kept by reference and read when execute builds a POST.
     */
    public final void setExtraHeaders(ArrayList extraHeaders) {
        this.extraHeaders = extraHeaders;
    }
}// end class
