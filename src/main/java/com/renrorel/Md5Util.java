/*
 * Returns the MD5 hex of a string via BigInteger, which drops leading zeros, giving under 32
 * characters sometimes; failures return null.
 */
package com.renrorel;

import java.math.BigInteger;
import java.security.MessageDigest;

public final class Md5Util {
	public static String md5(String param) {
		return Md5Util.digest(param, "MD5");
	}

	private static String digest(String param, String algorithm) {

		String result = null;
		try {
			
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			digest.update(param.getBytes());
			BigInteger hash = new BigInteger(1, digest.digest());
			result = hash.toString(16);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}
