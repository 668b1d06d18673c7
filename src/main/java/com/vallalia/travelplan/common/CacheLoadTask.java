/*
 * Downloads URLs on background threads and reports each outcome to the callbacks attached to the
 * task. A static scheduler keyed by URL lets at most three `load` tasks run at once. A request for
 * a URL that is already running or queued attaches the caller to the existing task instead of
 * starting a new one. When a task finishes or is cancelled, its slot is freed and queued tasks are
 * started. `loadJson` builds a form POST and executes it directly, outside that limit. Afterwards
 * the callbacks may read the response stream, decode it as a bitmap, or unwrap it with
 * `parseJsonStream`. The static collections and each task's listeners and bitmap are guarded by
 * the single static lock.
 */
package com.vallalia.travelplan.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renrorel.CachedRequest;
import com.renrorel.GalException;
import com.vallalia.travelplan.book.util.BitmapDecoder;
import com.vallalia.travelplan.book.util.DateFormatUtils;
import com.vallalia.travelplan.myinfo.request.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class CacheLoadTask extends AsyncTask<Void, Integer, Void> {

	private static final String logTag = CacheLoadTask.class.getSimpleName();

	private Context context;
	private String url;
	/**
	 * Callbacks notified on finish, failure or cancel; it may hold a null, because the private
	 * constructor adds its callback unchecked, so every notification loop skips nulls.
	 */
	private List<LoadCallback> listeners = new ArrayList<LoadCallback>();
	private Callback progressListener = null;
	private CachedRequest httpRequest = null;
	private String savePath;
	/**
	 * Set by doRequest; null means the request failed. The stream can be read only once, so saving
	 * and bitmap decoding consume it.
	 */
	private InputStream responseStream = null;
	private boolean shouldCache = true;
	private boolean saveToFile = false;
	/**
	 * The status of the GalException that made the request fail; it stays 0 when no such exception
	 * was caught.
	 */
	private int errorStatus;

	/**
	 * Shared by both decode methods, so whichever runs first decides the cached result.
	 */
	private Bitmap bitmap;

	private int progressCurrent = 0;
	private int progressTotal = 0;

	/**
	 * Running `load` tasks keyed by URL, capped at three by load and startPendingTasks; tasks from
	 * loadJson are never put here.
	 */
	private static Map<String, CacheLoadTask> runningTasks = new HashMap<String, CacheLoadTask>();
	/**
	 * Index 0 starts next, and both new and re-requested tasks are inserted there, so the most
	 * recent request runs first.
	 */
	private static List<CacheLoadTask> pendingTasks = new ArrayList<CacheLoadTask>();
	private static byte[] lock = new byte[0];
	/**
	 * Built on the first request and then shared by all tasks.
	 */
	public static String userAgent = null;
	/**
	 * 0 for load and 1 for loadJson; doRequest sends form parameters only for 1.
	 */
	private int requestMethod;
	private Map<String, String> formParams;
	private Map<String, String> extraHeaders;


	public CacheLoadTask(String aURL) {
		url = aURL;
	}

	private CacheLoadTask(Context aContext, String aURL, int method, Map<String, String> param, LoadCallback callback) {
		context = aContext;
		url = aURL;
		formParams = param;
		extraHeaders=null;
		listeners.add(callback);
		requestMethod = method;
	}

	/**
	 * Returns the existing task for this URL if one is running or queued, otherwise a new task
	 * that is started now or queued when three are already running.
	 */
	public static CacheLoadTask load(final Context context, final String url, final LoadCallback caller) {
		synchronized (lock) {
			//是否已经在下载列表中
			if (runningTasks.containsKey(url)) {
				CacheLoadTask task = runningTasks.get(url);
				task.addListener(caller);
				if (caller != null) {
					// The caller is told right away that a task for this URL already exists,
					// before any finish callback.
					caller.onLoadFileExisting(context, task);
				}
				return task;
			}

			// 是否存在于待下载队列中
			for (CacheLoadTask task : pendingTasks) {
				if (task.url.equals(url)) {
					task.addListener(caller);
					if (caller != null) {
						caller.onLoadFileExisting(context, task);
					}
					// Returning right after this change keeps the for-each iterator from being
					// used on the modified list. For example, pending [A, B, C] with a new request
					// for C becomes [C, A, B].
					pendingTasks.remove(task);
					pendingTasks.add(0, task);
					return task;
				}
			}
		}

		CacheLoadTask task = new CacheLoadTask(context, url, 0, null, caller);
		task.shouldCache = true;
		synchronized (lock) {
			if (runningTasks.size() >= 3) {
				pendingTasks.add(0, task);
			}
			else {
				runningTasks.put(task.url, task);
				task.execute();
			}
		}
		return task;
	}
	/**
	 * Mutates the caller's map: "t" is appended to the base URL and removed, "params" is
	 * encrypted, and the other entries move into the JSON object. For example, {t:"/x", a:"1"}
	 * ends as {jsonrequest:"{…,\"a\":\"1\"}"} posted to base+"/x". It returns null when "t" is
	 * absent.
	 */
	public static CacheLoadTask loadJson(Context context, Map<String, String> params, LoadCallback caller) {
		if (!params.containsKey("t")) {
			return null;
		}
		
		String baseUrl="http://api.tripnotes.example/api";
		
		String p = params.get("t");
		String url = baseUrl + p;

		JSONObject jsonObject = RequestParams.buildParams(context,true,"proto");
		params.remove("t");
		// The current day in yyyy-MM-dd form is passed to encrypt together with the "params"
		// value.
		String date = DateFormatUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");

		/*
		 * params 按加密指定需求单独处理
		 */
		if (params.containsKey("params")) {
			String param = params.get("params");
			jsonObject.put("params", CryptoUtil.encrypt(param, date));
			params.remove("params");
		}

		// Plain entries overwrite any key of the same name in the object from
		// RequestParams.buildParams.
		for (String key : params.keySet()) {
			jsonObject.put(key, params.get(key));
		}
		params.clear();
		params.put("jsonrequest", jsonObject.toString());
		Map<String, String> extra=new HashMap<String, String>();
			extra.put("Content-type", "application/x-www-form-urlencoded;");
			extra.put("Connection", "Close");
			
		CacheLoadTask task = new CacheLoadTask(context, url, 1, params, caller);
		task.extraHeaders = extra;
		task.shouldCache = false;
		// Runs without passing through runningTasks, so it is not deduplicated or limited to
		// three.
		task.execute();
		return task;
	}

	/**
	 * Only running tasks are affected; a queued or unknown URL returns false and leaves the queue
	 * untouched.
	 */
	public static boolean cancelLoad(String url) {
		boolean result = false;

		CacheLoadTask task = null;
		synchronized (lock) {
			task = runningTasks.get(url);
		}
		if (task != null) {
			task.cancel(true);
			synchronized (lock) {
				// A copy, so a callback can remove its listener.
				for (LoadCallback callback : new ArrayList<LoadCallback>(task.listeners)) {
					if (callback != null) {
						// Callbacks run while the lock is held, on the calling thread.
						callback.onLoadCancel(task.context, task);
					}
				}
			}
			task.addListener(null);
			task.progressListener = null;
			synchronized (lock) {
				runningTasks.remove(url);
			}
			// The freed slot is refilled from the front of the queue.
			startPendingTasks();
			result = true;
		}

		return result;
	}

	/**
	 * Running tasks are cancelled, but queued tasks were never executed, so they only receive
	 * onLoadCancel before the queue is cleared.
	 */
	public static void cancelAll() {
		synchronized (lock) {
			for (String url : runningTasks.keySet()) {
				CacheLoadTask task = runningTasks.get(url);
				task.cancel(true);
				for (LoadCallback callback : new ArrayList<LoadCallback>(task.listeners)) {
					if (callback != null) {
						callback.onLoadCancel(task.context, task);
					}
				}
				task.addListener(null);
				task.progressListener = null;
			}
			runningTasks.clear();

			for (CacheLoadTask task : pendingTasks) {
				for (LoadCallback callback : new ArrayList<LoadCallback>(task.listeners)) {
					if (callback != null) {
						callback.onLoadCancel(task.context, task);
					}
				}
			}
			pendingTasks.clear();
		}
	}

	// at most three tasks run at once, the rest wait in the pending queue
	private static void startPendingTasks() {
		synchronized (lock) {
			// Starting from index 0 keeps queued tasks running most-recent-first, until three are
			// running or the queue is empty.
			while (runningTasks.size() < 3 && pendingTasks.size() > 0) {
				CacheLoadTask task = pendingTasks.get(0);
				runningTasks.put(task.url, task);
				pendingTasks.remove(0);
				task.execute();
			}
		}
	}

	/**
	 * Null and duplicate callbacks are ignored.
	 */
	private void addListener(LoadCallback callback) {
		synchronized (lock) {
			if (callback != null && !listeners.contains(callback)) {
				listeners.add(callback);
			}
		}
	}

	public final void removeListener(LoadCallback callback) {
		synchronized (lock) {
			if (callback != null) {
				listeners.remove(callback);
			}
		}
	}

	/**
	 * Runs on the worker thread. The caller's extra headers are added first and User-Agent last. A
	 * GalException is turned into a null stream plus errorStatus, which onPostExecute reports as a
	 * failure.
	 */
	private Void doRequest() {

		if (userAgent == null) {
			userAgent = "TripNotes " + DeviceInfo.getVersionName(context) + " (Android; Android "
					+ Build.VERSION.RELEASE + "; zh_CN)";
		}
		httpRequest = new CachedRequest(context, url, requestMethod);

		ArrayList<Header> extra = new ArrayList<Header>();
		if (extraHeaders != null) {
			for (String key : extraHeaders.keySet()) {
				String value = extraHeaders.get(key);
				extra.add(new BasicHeader(key, value));
			}
		}
		extra.add(new BasicHeader("User-Agent", userAgent));
		httpRequest.setExtraHeaders(extra);

		if (requestMethod == 1 && formParams != null) {
			for (String key : formParams.keySet()) {
				String value = formParams.get(key);
				httpRequest.addParam(key, value);
			}
		}

		try {
			responseStream = httpRequest.load(this.shouldCache, this);
		}
		catch (GalException e) {
			errorStatus = e.getStatus();
			responseStream = null;
		}

		return null;
	}

	/**
	 * Copies the whole stream to savePath in 512 KiB chunks and closes the stream, so the response
	 * cannot be read again afterwards. It returns false when either the path or the stream is
	 * null.
	 */
	private boolean saveResponse() {
		boolean result = false;

		if (this.savePath == null || this.responseStream == null) {
			return false;
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(savePath);
			byte[] buffer = new byte[1024 * 512];
			int read = 0;
			while (responseStream != null && (read = responseStream.read(buffer)) != -1) {
				fos.write(buffer, 0, read);
			}

			result = true;
		}
		catch (Exception ex) {
			Log.e(logTag, "save file error", ex);
			result = false;
		}
		catch (OutOfMemoryError ex) {
			Log.e(logTag, "oom", ex);
			System.gc();
			result = true;
		}
		finally {
			try {
				responseStream.close();
			}
			catch (IOException e) {
				Log.e(logTag, "close inputstream error", e);
				return false;
			}

			if (fos != null) {
				try {
					fos.close();
				}
				catch (IOException e) {
					Log.e(logTag, "close outputstream error", e);
					result = false;
				}
			}
		}

		return result;
	}

	/**
	 * publishProgress makes AsyncTask call onProgressUpdate on the main thread, which here only
	 * calls super.
	 */
	public final void notifyProgress() {
		this.publishProgress();
	}

	public final void setProgressCurrent(int progressCurrent) {
		this.progressCurrent = progressCurrent;
	}

	public final void setProgressTotal(int progressTotal) {
		this.progressTotal = progressTotal;
	}

	/**
	 * Decoded at most once and cached under the lock, because the single-use stream could not be
	 * decoded a second time.
	 */
	public final Bitmap decodeBitmap() {
		synchronized (lock) {
			if (bitmap == null) {
				bitmap = BitmapDecoder.decodeSampledBitmap(context, responseStream);
			}
		}

		return bitmap;
	}

	/**
	 * RGB_565 stores 2 bytes per pixel with no alpha. The stream is closed in every case, so a
	 * failed decode leaves bitmap null for all later calls.
	 */
	public final Bitmap decodeRgbBitmap() {
		synchronized (lock) {
			try {
				if (bitmap == null) {
					BitmapFactory.Options option = new BitmapFactory.Options();
					option.inPreferredConfig = Bitmap.Config.RGB_565;
					bitmap = BitmapFactory.decodeStream(responseStream, null, option);
				}
			}
			catch (Exception ex) {
				Log.w(logTag, "decode bitmap error::" + url, ex);
				System.gc();
			}
			catch (OutOfMemoryError ex) {
				Log.w(logTag, "oom::" + url, ex);
				System.gc();
			}
			finally {
				if (responseStream != null) {
					try {
						responseStream.close();
					}
					catch (IOException e) {
						Log.e(logTag, "close stream error", e);
					}
				}
			}
		}

		return bitmap;
	}

	public final String getUrl() {
		return url;
	}

	public final InputStream getResponseStream() {
		return this.responseStream;
	}

	public final int getProgressCurrent() {
		return progressCurrent;
	}

	public final int getProgressTotal() {
		return progressTotal;
	}

	public final boolean isSaveToFile() {
		return saveToFile;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return this.doRequest();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		synchronized (lock) {
			runningTasks.remove(this.url);
		}
		startPendingTasks();

		// A copy is taken under the lock so callbacks can add or remove listeners while the
		// loops run.
		List<LoadCallback> callbacks = new ArrayList<LoadCallback>();
		synchronized (lock) {
			callbacks.addAll(listeners);
		}

		if (responseStream == null) {
			for (LoadCallback callback : callbacks) {
				if (callback != null) {
					callback.onLoadFailed(context, this);
				}
			}
		}
		else {
			if (!saveToFile || saveResponse()) {
				for (LoadCallback callback : callbacks) {
					if (callback != null) {
						callback.onLoadFinish(context, this);
					}
				}
			}
			else {
				for (LoadCallback callback : callbacks) {
					if (callback != null) {
						callback.onLoadFinish(context, this);
					}
				}
			}
		}
	}

	/**
	 * Lifts every StrictMode restriction for the calling thread, for example allowing disk or
	 * network access on the main thread.
	 */
	public static void permitAllThreads() {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
	}
	
	/**
	 * Reads and closes the stream, unwraps the binary frame with ProtoDecoder, and parses the body
	 * as JSON. It returns null if any step fails, including running out of memory.
	 */
	public static JSONObject parseJsonStream(InputStream is) {
		JSONObject json = null;
		try {
			byte[] data = readAll(is);
			ProtoDecoder decoder = new ProtoDecoder(data);
			String jsonStr = decoder.getContent();
			json=JSON.parseObject(jsonStr);
		}catch(OutOfMemoryError e){
			System.gc();
		}
		catch (Exception e) {
			Log.e(logTag, "parse input stream to json object error", e);
		}

		return json;
	}

	/**
	 * Reads in 1 KiB chunks until end of stream and closes the given stream before returning the
	 * bytes.
	 */
	public static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		int bytesRead;
		byte[] tmp = new byte[1024];

		while ((bytesRead = is.read(tmp)) != -1) {
			buffer.write(tmp, 0, bytesRead);
		}
		buffer.close();
		is.close();
		byte[] data = buffer.toByteArray();
		return data;
	}
}
