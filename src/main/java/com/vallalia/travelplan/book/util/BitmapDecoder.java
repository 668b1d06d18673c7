package com.vallalia.travelplan.book.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.vallalia.travelplan.common.CacheLoadTask;

import java.io.InputStream;

/**
 * bitmap解码器
 */
public final class BitmapDecoder {
	/**
	 * 获取图片缩放倍数
	 * 
	 * @param options
	 * @param minSideLength
	 * @param maxNumOfPixels
	 * @return
	 */
	private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		// A result of 1 means no downsampling.
		int roundedSize = 1;
		double w = options.outWidth;
		double h = options.outHeight;

		// -1 disables a limit. Example: 4000x3000 with a 2,073,600-pixel budget gives
		// ceil(sqrt(5.79)) = 3.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		// With no side limit the upper bound is 128, the largest factor considered.
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h
				/ minSideLength));

		int initialSize;
		if (upperBound < lowerBound) {
			// use the larger one when there is no overlapping zone.
			initialSize = lowerBound;
		} else if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			initialSize = 1;
		} else if (minSideLength == -1) {
			initialSize = lowerBound;
		} else {
			initialSize = upperBound;
		}

		// Factors up to 8 round up to a power of two, e.g. 3 becomes 4; larger ones round up to a
		// multiple of 8, e.g. 10 becomes 16.
		if (initialSize <= 8) {
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	/**
	 * 转换为图片
	 * 
	 * @param context
	 * @param inputStream
	 * @return
	 */
	public static Bitmap decodeSampledBitmap(Context context, InputStream inputStream) {
		Bitmap bitmap = null;

		// 获取屏幕尺寸信息
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		// 屏幕宽度
		int wmax = dm.widthPixels;

		// 屏幕高度
		int hmax = dm.heightPixels;

		// 屏幕密度dpi
		int densityDpi = dm.densityDpi;

		// 设置解码属性
		BitmapFactory.Options opts = new BitmapFactory.Options();

		// 只获取bitmap宽高属性
		opts.inJustDecodeBounds = true;

		// 最长边
		int longSide = (wmax > hmax) ? wmax : hmax;

		try {
			// The bytes are read once, so the bounds and then the image can be decoded from them.
			byte[] data = CacheLoadTask.readAll(inputStream);
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			int sampledSize = computeSampleSize(opts, longSide, wmax * hmax);

			opts.inTargetDensity = densityDpi;
			opts.inSampleSize = sampledSize;
			opts.inJustDecodeBounds = false;

			// RGB_565 drops alpha and uses two bytes per pixel instead of four.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inDither = false;
			opts.inPurgeable = true;

			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);

		} catch (Exception e) {
			LogUtils.error(e, "decode bitmap error");
			System.gc(); // 强制GC
		} catch (OutOfMemoryError e) {
			LogUtils.error(e, "OutOfMemoryError");
			System.gc(); // 强制GC
		} finally {
			// The stream is closed on every path, so callers must not reuse it.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}

		// Null when decoding failed or ran out of memory.
		return bitmap;
	}
}
