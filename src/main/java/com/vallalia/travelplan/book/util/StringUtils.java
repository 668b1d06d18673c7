/*
 * Null-tolerant string helpers: concatenation, emptiness and equality checks, and integer parsing
 * that falls back to zero.
 */
package com.vallalia.travelplan.book.util;

/**
 * 常用字符串格式化类
 *
 */
public final class StringUtils {

    /**
     * 拼接字符串
     * 
     * @return
     */
    public static String concat(String... parameters) {
        String result = null;
        // A null or empty argument array gives null rather than an empty string; a null element is
        // appended as the text null.
        if (!CollectionUtils.isEmpty(parameters)) {
            StringBuffer buffer = new StringBuffer();

            for (String str : parameters) {
                buffer.append(str);
            }
            result = buffer.toString();
        }
        return result;
    }

    /**
     * 是否空字符串
     * 
     * @return
     */
    public static boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }


    /**
     * 两个字符串是否相等
     * 
     * @param str1
     * @param str2
     * @return
     */
    public static boolean equals(String str1, String str2) {
        boolean equals = false;
        // Two nulls count as equal; null and any string do not.
        if (str1 == null) {
            equals = (str2 == null);
        } else {
            equals = str1.equals(str2);
        }
        return equals;
    }

    /**
     * 转换成数字，失败返回0
     * 
     * @return
     */
    public static int toInt(String s){
        int i = 0;
        if(!StringUtils.isEmpty(s)){
            try {
                // Non-numeric text, surrounding spaces or out-of-range values such as 3000000000
                // make valueOf throw, which leaves 0.
                i = Integer.valueOf(s);
            } catch (Exception e) {
            }
        }
        return i;
    }
}
