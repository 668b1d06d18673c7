/*
 * Reads an int from a fastjson object, falling back to the default when the object is null, lacks
 * the key, or the read throws.
 */
package com.vallalia.travelplan.book.util;

import com.alibaba.fastjson.JSONObject;

/**
 * json工具类
 */
public final class JsonUtils {
	/**
	 * 获取json对象值
	 * @param json
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static int getIntOrDefault(JSONObject json,String key,int defaultValue) {
		int result = defaultValue;
		try {
			if (json != null && json.containsKey(key)) {
				result = json.getIntValue(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
