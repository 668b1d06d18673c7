/*
 * Calls release on a Releasable, skipping null so callers need no check of their own.
 */
package com.vallalia.travelplan.book.util;

/**
 * 资源释放工具类
 */
public abstract class ReleaseUtils {
	/**
	 * 资源释放
	 * 
	 * @param releasable
	 */
	public static void release(Releasable releasable) {
		if (releasable != null) {
			releasable.release();
		}
	}
}
