/*
 * Null-or-zero-length check; whitespace-only strings count as non-empty.
 */
package com.renrorel;

public final class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
