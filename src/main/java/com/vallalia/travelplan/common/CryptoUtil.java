/*
 * Turns a string into a lowercase hex token. Its UTF-8 bytes are XORed with 0x5b and offset by the
 * key bytes, a CRC32 of the result is put in front as four bytes in a mixed order, and the whole
 * buffer is hex-encoded. If anything throws, encrypt logs it and returns the input string
 * unchanged.
 */
package com.vallalia.travelplan.common;

import android.util.Log;

import java.util.zip.CRC32;

public class CryptoUtil {
	
	private static final String TAG = CryptoUtil.class.getSimpleName();

	private CryptoUtil() {
	
	}

	public static String encrypt(String str, String key) {
		// falls back to the input string if encoding fails
		String encrypted = str;
		try {
			byte[] data = str.getBytes("UTF-8");
			byte[] mw = xorWithKey(data, key, data.length);
			CRC32 crc = new CRC32();
			crc.update(mw, 0, mw.length);
			long crcValue = crc.getValue();
			// The buffer is four bytes longer than the scrambled data to hold the CRC in front.
			byte[] buf = new byte[mw.length + 4];
			// The CRC bytes go in the order bits 0–7, 24–31, 8–15, 16–23, so a CRC of 0x11223344
			// is written as 44 11 33 22.
			buf[0] = (byte) crcValue;
			buf[1] = (byte) (crcValue >> 24);
			buf[2] = (byte) (crcValue >> 8);
			buf[3] = (byte) (crcValue >> 16);
			System.arraycopy(mw, 0, buf, 4, mw.length);
			encrypted = toHex(buf);
		} catch (Exception e) {
			Log.e(TAG, "encrypt(String str, String key)", e);
		}
		return encrypted;
	}

	private static String toHex(byte buf[]) {
		StringBuilder hexBuf = new StringBuilder("");
		// An empty or null array gives null instead of an empty string.
		if (buf == null || buf.length == 0) {
			return null;
		}
		for (int i = 0; i < buf.length; i++) {
			// Masking with 0xff turns the signed byte into 0–255, and single digits get a leading
			// zero, so 0x0a becomes "0a" and every byte gives two characters.
			String s = Integer.toHexString((0x000000ff) & buf[i]).toLowerCase();
			if (s.length() < 2) {
				hexBuf.append(0);
			}
			hexBuf.append(s);
		}
		return hexBuf.toString();
	}

	private static byte[] xorWithKey(byte[] data, String key, int length) {
		byte[] encoded = new byte[length];
		try {
			int keyLen = key.length();
			byte[] keyBuf = key.getBytes("UTF-8");
			for (int i = 0; i < length; i++) {
				// The input array is changed in place and then copied out, so the caller's array
				// ends up scrambled too.
				data[i] = (byte) (data[i] ^ 0x5b);
				// The key repeats by index modulo keyLen, and the byte addition wraps around: 0x41
				// XOR 0x5b is 0x1a, and adding a key byte of 0x30 gives 0x4a.
				data[i] += keyBuf[i % keyLen];
			}
			System.arraycopy(data, 0, encoded, 0, length);
		} catch (Exception e) {
			Log.e(TAG, "ed(byte[] data, String key, int start, int length)", e);
		}
		return encoded;
	}
}
