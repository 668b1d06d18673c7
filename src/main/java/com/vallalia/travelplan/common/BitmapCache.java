/*
 * Process-wide cache that maps image URL keys to bitmaps held through SoftReferences, so the
 * garbage collector can reclaim them when memory runs low. Reads and writes of the map are
 * synchronized on a private lock. A lookup that finds a cleared or recycled bitmap removes that
 * entry.
 */
package com.vallalia.travelplan.common;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public final class BitmapCache {

	private static final String TAG = Bitmap.class.getSimpleName();

	/**
	 * Built eagerly when the class loads, and the private constructor stops other instances from
	 * being made.
	 */
	private static BitmapCache instance = new BitmapCache();
	private static Map bitmapCache = new HashMap();

	/**
	 * lock for the cache map
	 */
	private byte[] lock = new byte[0];

	private BitmapCache() {

	}

	public static BitmapCache getInstance() {
		return instance;
	}

	public Bitmap getBitmap(String imageUrl) {

		SoftReference cacheReference;
		synchronized (lock) {
			cacheReference = (SoftReference) bitmapCache.get(imageUrl);
		}
		Bitmap bitmap = null;
		if (null != cacheReference) {
			bitmap = (Bitmap) cacheReference.get();

			// recycle by the GC but not clear from the map
			if (null == bitmap || bitmap.isRecycled()) {
				synchronized (lock) {
					bitmapCache.remove(imageUrl);
				}				
			}
		}

		return bitmap;
	}

	public void putBitmap(String imageUrl, Bitmap bitmap) {

		synchronized (lock) {
			// Storing under a URL that is already present replaces the old reference.
			SoftReference bitmapReference = new SoftReference(bitmap);
			bitmapCache.put(imageUrl, bitmapReference);	
		}
	}
}
