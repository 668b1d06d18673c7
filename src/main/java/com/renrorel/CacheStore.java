/*
 * Stores one row per URL in an SQLite table, holding the last-modified value, entity tag, cached
 * file path and expiry time, and hands the store out as one instance per application context.
 * getEntry reads a row back into a CacheEntry by column index. insert and update both build their
 * row through values(). Every public access is synchronized on the single instance, so reads and
 * writes from different threads never overlap.
 */
package com.renrorel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Persistent store of CacheEntry rows, one per URL, in a single SQLite table.
 */
public final class CacheStore extends SQLiteOpenHelper {

	private static final String TABLE = "cache";

	/**
	 * Replaced whenever getInstance is given a different application context.
	 */
	private static CacheStore instance;

	private final Context context;

	private CacheStore(Context context) {
		super(context, "cache.db", null, 1);
		this.context = context;
	}

	/**
	 * One store per application context.
	 */
	public static synchronized CacheStore getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// Contexts are compared by identity. A call with the same application gets the existing
		// store, and a new application object gets a fresh one.
		if (instance == null || instance.context != appContext) {
			instance = new CacheStore(appContext);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// url is the primary key. Inserting a URL that is already stored fails and leaves the old
		// row, so later changes must go through update.
		db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, lastModified TEXT, etag TEXT,"
				+ " filePath TEXT, expires INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The stored entry for url, or null when there is none.
	 */
	public synchronized CacheEntry getEntry(String url) {
		// The column order here is the order the CacheEntry constructor reads by index 0 to 4.
		Cursor cursor = getReadableDatabase().query(TABLE,
				new String[] { "url", "lastModified", "etag", "filePath", "expires" }, "url = ?",
				new String[] { url }, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			return new CacheEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getLong(4));
		} finally {
			// Runs on the no-row path too, so the cursor is closed before null is returned.
			cursor.close();
		}
	}

	public synchronized boolean contains(String url) {
		return getEntry(url) != null;
	}

	public synchronized void insert(CacheEntry entry) {
		getWritableDatabase().insert(TABLE, null, values(entry));
	}

	public synchronized void update(CacheEntry entry) {
		// Matches on the entry's URL. If that URL has no row, nothing is written and no row is
		// created.
		getWritableDatabase().update(TABLE, values(entry), "url = ?", new String[] { entry.getUrl() });
	}

	/**
	 * Maps an entry onto the five columns. A null lastModified or etag is stored as a null column
	 * value.
	 */
	private static ContentValues values(CacheEntry entry) {
		ContentValues values = new ContentValues();
		values.put("url", entry.getUrl());
		values.put("lastModified", entry.getLastModified());
		values.put("etag", entry.getEtag());
		values.put("filePath", entry.getFilePath());
		values.put("expires", entry.getExpires());
		return values;
	}
}
