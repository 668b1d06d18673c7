/*
 * Holds the cache metadata for one URL: the validators and expiry taken from response headers, the
 * path of the body file on disk, and POST parameters. CachedRequest reads and updates these fields
 * and stores the entry in CacheStore.
 */
package com.renrorel;

import java.util.HashMap;

public final class CacheEntry {
	private String url;
	//Expires
	private long expires;
	//Last-Modified
	private String lastModified;	
	//ETag
	private String etag;

	/**
	 * Absolute path of the file holding the cached body. CachedRequest opens the file only if it
	 * still exists.
	 */
	private String filePath;

	private HashMap params;
	
	public CacheEntry(){}
	
	public CacheEntry(String url,	String lastModified,String etag,String filePath,long expires){
		this.url = url;
		this.lastModified = lastModified;
		this.etag = etag;
		this.filePath = filePath;
		this.expires = expires;
	}

	public final String getUrl() {
		return url;
	}

	public final void setExpires(long expires) {
		this.expires = expires;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getLastModified() {
		return lastModified;
	}

	public final void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public final String getEtag() {
		return etag;
	}

	public final void setEtag(String etag) {
		this.etag = etag;
	}

	public final String getFilePath() {
		return filePath;
	}

	public final void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public final long getExpires() {
		return expires;
	}
	
	/**
	 * Creates the map on the first call and returns that same map afterwards, so callers add
	 * entries straight into it.
	 */
	public final HashMap getParams() {
		if (params == null)
			params = new HashMap();
		return params;
	}

	@Override
	public final String toString() {
		// Falls back to Object's text when no URL is set, as after the no-argument constructor.
		if(url != null)
			return url;
		else
			return super.toString();
	}
}
