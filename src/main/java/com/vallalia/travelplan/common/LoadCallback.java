/*
 * Callbacks for the outcomes of a CacheLoadTask. Each one receives the Context and the task, and
 * only onLoadFileExisting returns a value, a boolean, to its caller.
 */
package com.vallalia.travelplan.common;

import android.content.Context;

public interface LoadCallback {

	public void onLoadFailed(Context context, CacheLoadTask loadTask);
	public void onLoadFinish(Context context, CacheLoadTask loadTask);
	public boolean onLoadFileExisting(Context context, CacheLoadTask loadTask);
	public void onLoadCancel(Context context, CacheLoadTask loadTask);
}
