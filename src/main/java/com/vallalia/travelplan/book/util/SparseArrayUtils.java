/*
 * Empties a SparseIntArray, doing nothing when it is null.
 */
package com.vallalia.travelplan.book.util;

import android.util.SparseIntArray;

/**
 * SparseIntArray工具类
 */
public final class SparseArrayUtils {

	public static void clear(SparseIntArray array) {
		if (array != null) {
			array.clear();
		}
	}
}
