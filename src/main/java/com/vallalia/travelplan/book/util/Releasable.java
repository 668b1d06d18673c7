package com.vallalia.travelplan.book.util;

/**
 * 释放资源
 */
public interface Releasable {
	/**
	 * 资源释放
	 */
	public void release();
}
