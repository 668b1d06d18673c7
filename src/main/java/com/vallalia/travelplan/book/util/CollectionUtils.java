package com.vallalia.travelplan.book.util;

import java.util.List;
import java.util.Map;

public final class CollectionUtils {

	/**
	 * 指定 {@link List} 是否为空或长度为0
	 * 
	 * @return
	 */
	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty() || list.size() == 0;
	}

	/**
	 * 指定 {@link List} 是否为空或长度不超过指定长度
	 * 
	 * @return
	 */
	public static boolean isSizeAtMost(List<?> list, int size) {
		// A null list counts as within any size, even zero or a negative one.
		return isEmpty(list) || list.size() <= size;
	}

	/**
	 * 指定 {@link Map} 是否为空或长度为0
	 * 
	 * @return
	 */
	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.size() == 0;
	}

	/**
	 * 指定数组是否为空或长度为0
	 * 
	 * @return
	 */
	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	/**
	 * 数组为空或长度不足指定长度
	 * 
	 * @return
	 */
	public static boolean isLengthLessThan(Object[] object, int length) {
		// A null or empty array always counts as too short, even when length is zero.
		return isEmpty(object) || object.length < length;
	}

	/**
	 * 清空集合
	 * 
	 * @param list
	 */
	public static void clear(List<?> list) {
		if (list != null) {
			list.clear();
		}
	}

	/**
	 * 清空集合
	 * 
	 * @param map
	 */
	public static void clear(Map<?, ?> map) {
		if (map != null) {
			map.clear();
		}
	}
}
