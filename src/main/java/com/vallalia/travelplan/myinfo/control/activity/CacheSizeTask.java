/*
 * Works out the cache text for the settings screen off the UI thread. If external storage is
 * mounted, it uses the external cache directory; otherwise it uses the app-private directory "C".
 * doInBackground stores the text FileUtils.formatSize returns for that path. onPostExecute then
 * shows that text and re-enables the clear button.
 */
package com.vallalia.travelplan.myinfo.control.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.vallalia.travelplan.book.util.FileUtils;

import java.io.File;

/**
 * 计算缓存
 */
final class CacheSizeTask extends AsyncTask<Object, Object, Object> {
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs on the UI thread
     * after the background work returns.
     */
    String cachePath;
    final SettingActivity activity;

    CacheSizeTask(final SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(final Object[] params) {
        // SD卡是否插入
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (sdCardExist) {
            String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "QUNAR"
                    + File.separator + "C";
            cachePath = FileUtils.formatSize(path);
        } else {
            cachePath = FileUtils.formatSize(activity.getDir("C", Context.MODE_PRIVATE).getAbsolutePath());
        }
        return null;
    }

    @Override
    protected void onPostExecute(final Object result) {
        super.onPostExecute(result);
        activity.cacheSizeTextView.setText(cachePath);
        activity.clearCacheButton.setEnabled(true);
    }
}
