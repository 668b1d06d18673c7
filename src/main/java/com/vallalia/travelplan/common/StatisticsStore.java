/*
 * Keeps statistic events as one JSON object per line in statistics.txt, inside the app's private
 * "S" directory. Until file writes are activated, recordEvent collects records in pendingBuffer.
 * Activation comes from readStatistics when the file is missing, or from flush. readStatistics
 * returns the stored lines as one JSON array string.
 */
package com.vallalia.travelplan.common;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.vallalia.travelplan.book.util.DateFormatUtils;
import com.vallalia.travelplan.book.util.FileUtils;
import com.vallalia.travelplan.book.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StatisticsStore {
	private static final String logTag = StatisticsStore.class.getSimpleName();
	
	
	/**
	 * Chooses whether recordEvent appends to the file or to pendingBuffer.
	 */
	public static boolean fileReady = false;
	public static StringBuffer pendingBuffer = new StringBuffer();
	
	
	/**
	 * With no file, writes are switched on and any buffered records are discarded, and "" is
	 * returned. With a file, writes are not switched on here.
	 */
	public static String readStatistics(Context context) {
		String result = "";
		File dir = context.getDir("S", Context.MODE_PRIVATE);
		String path = dir.getAbsolutePath() + File.separator + "statistics.txt";
		InputStream is = null;
		InputStreamReader reader = null;
		BufferedReader br = null;
		if (!FileUtils.exists(path)) {
			activateFileWrites();
		}
		else {
			try {
				JSONArray jsonArr = new JSONArray();
				is = FileUtils.openInputStream(path);
				reader = new InputStreamReader(is);
				br = new BufferedReader(reader);
				String line = br.readLine();
				// Reading stops at the first line StringUtils.isEmpty rejects; each earlier line
				// must hold a single JSON object.
				while (!StringUtils.isEmpty(line)) {
					jsonArr.add(JSONObject.parseObject(line));
					line = br.readLine();
				}
				// An empty file gives "" rather than "[]".
				result = (jsonArr.size() == 0) ? "" : jsonArr.toJSONString();
			} catch (IOException e) {
				Log.e(logTag, "getContent error");
			}finally{
				try {
					if(br!=null){
						br.close();
					}
					if(reader!=null){
						reader.close();
					}
					if(is!=null){
						is.close();
					}
				} catch (IOException e2) {
					Log.e(logTag, "close io exception");
				}
			}
		}
		return result;
	}
	
	private static void activateFileWrites() {
		fileReady = true;
		pendingBuffer.setLength(0);
	}
	
	/**
	 * Each record is a newline-terminated object with a fixed "t" of 8, the id, a local timestamp
	 * and the action code.
	 */
	public static void recordEvent(Context context, String id, int action) {
		JSONObject obj = new JSONObject();
		obj.put("t", 8);
		obj.put("id", id);
		obj.put("time", DateFormatUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
		obj.put("ac", action);
		String record = obj.toJSONString() + "\n";
		if (fileReady) {
			appendToFile(context, record, true);
		}
		else {
			pendingBuffer.append(record);
		}
	}
	
	/**
	 * With append false the file is truncated and replaced by content.
	 */
	private static void appendToFile(Context context, String content, boolean append) {
		File dir = context.getDir("S", Context.MODE_PRIVATE);
		FileWriter writer = null;
		try {
			writer = new FileWriter(new File(dir, "statistics.txt"), append);
			writer.write(content);
		} catch (IOException e) {
			Log.e(logTag, "appendToFile error");
		}finally{
			if(writer!=null){
				try {
					writer.close();
				} catch (IOException e2) {
					Log.e(logTag, "close io exception");
				}
			}
			
		}
	}

	/**
	 * The buffer is written before activation clears it, so no buffered record is lost and later
	 * events go straight to the file.
	 */
	public static void flush(Context context, boolean append) {
		appendToFile(context, pendingBuffer.toString(), append);
		activateFileWrites();
	}

}
