/*
 * Decompresses part of a byte array, either as gzip data or as zlib-wrapped deflate data. Each
 * method reads through the matching java.util.zip input stream in 1024-byte chunks into a growing
 * output buffer. Each returns the whole decompressed array, or logs and returns null when the
 * input is malformed or reading fails. Streams are closed in finally blocks, and each close has
 * its own try so that one failing close does not skip the rest.
 */
package com.vallalia.travelplan.common;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

public class CompressionUtil {

	private static final String TAG = CompressionUtil.class.getSimpleName();

	public static byte[] gunzip(byte[] gzip, int offset, int len) {

		ByteArrayOutputStream baos = null;
		GZIPOutputStream gzipos = null;
		GZIPInputStream gs = null;
		try {
			baos = new ByteArrayOutputStream();
			// Only the len bytes starting at offset are read; the rest of the array is ignored.
			ByteArrayInputStream stream = new ByteArrayInputStream(gzip, offset, len);
			// The GZIPInputStream constructor reads the gzip header at once, so input that is not
			// gzip fails here with an IOException and goes to the catch.
			gs = new GZIPInputStream(stream);
			byte[] buf = new byte[1024];
			int result;
			// read returns -1 at end of stream, which ends the loop. With a non-empty buffer a
			// positive count always means data.
			while ((result = gs.read(buf)) > 0) {
				baos.write(buf, 0, result);
			}
			// Returning from inside try still runs the finally block, so the streams are closed on
			// success too.
			return baos.toByteArray();
		} catch (IOException e) {
			Log.e(TAG, "ioexception", e);
		} finally {
			try {
				if (null != gs) {
					gs.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "ioexception", e);
			}

			try {
				if (null != gzipos) {
					gzipos.close();
				}

			} catch (IOException e) {
				Log.e(TAG, "ioexception", e);
			}

			try {
				if (null != baos) {
					baos.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "ioexception", e);
			}
		}
		// Reached only after an IOException, so null always means failure.
		return null;
	}

	public static byte[] inflate(byte[] inputBuf, int offset, int len) {
		ByteArrayOutputStream baos = null;
		InflaterInputStream inflateris = null;
		DeflaterOutputStream deflateos = null;
		try {
			baos = new ByteArrayOutputStream();
			deflateos = new DeflaterOutputStream(baos);
			ByteArrayInputStream stream = new ByteArrayInputStream(inputBuf, offset, len);
			// The one-argument InflaterInputStream uses a default Inflater, which expects a zlib
			// header; raw deflate data without that header fails.
			inflateris = new InflaterInputStream(stream);
			byte[] buf = new byte[1024];
			int result;
			while ((result = inflateris.read(buf)) > 0) {
				baos.write(buf, 0, result);
			}
			return baos.toByteArray();
		} catch (IOException e) {
			Log.e(TAG, "ioexception", e);
		} finally {
			try {
				if (null != inflateris) {
					inflateris.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "ioexception", e);
			}

			try {
				if (null != deflateos) {					
					deflateos.close();
				}	
				
			} catch (IOException e) {
				Log.e(TAG, "ioexception", e);
			}

			try {
				if (null != baos) {
					baos.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "ioexception", e);
			}
		}
		// As with gunzip, null here means an IOException was logged.
		return null;
	}

}
