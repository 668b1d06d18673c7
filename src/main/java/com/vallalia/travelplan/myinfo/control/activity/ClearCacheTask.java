/*
 * Deletes the cache directory off the UI thread and then recomputes its display text. If external
 * storage is mounted, it removes the external cache directory; otherwise it removes the
 * app-private directory "C". It then stores FileUtils.formatSize's text for the same location, and
 * onPostExecute re-enables the clear button and shows that text.
 */
package com.vallalia.travelplan.myinfo.control.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.vallalia.travelplan.book.util.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 清除缓存
 */
final class ClearCacheTask extends AsyncTask<Object, Object, Object> {
    String cachePath;
    final SettingActivity activity;

    ClearCacheTask(final SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(final Object[] params) {
        // SD卡是否插入
        String sdStatus = Environment.getExternalStorageState();
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(sdStatus);
        // The mount state is read once, so the deletion and the later size text both use the same
        // location.
        if (sdCardExist) {
            String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "QUNAR"
                    + File.separator + "C";
            File cacheDir = new File(path);
            try {
                // Failures are ignored, and deleteRecursively has already tried every other entry
                // before throwing, so the display text still gets refreshed.
                SettingActivity.deleteRecursively(cacheDir);
            } catch (IOException e) {
            }
        } else {
            File file = activity.getDir("C", Context.MODE_PRIVATE);
            try {
                SettingActivity.deleteRecursively(file);
            } catch (IOException e) {
            }
        }

        if (sdCardExist) {
            String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "QUNAR"
                    + File.separator + "C";
            cachePath = FileUtils.formatSize(path);
        } else {
            // getDir creates the directory again when the deletion above removed it.
            cachePath = FileUtils.formatSize(activity.getDir("C", Context.MODE_PRIVATE).getAbsolutePath());
        }
        return null;
    }

    @Override
    protected void onPostExecute(final Object result) {
        super.onPostExecute(result);
        activity.clearCacheButton.setEnabled(true);
        activity.cacheSizeTextView.setText(cachePath);
    }
}
