/*
 * Static holder for device and app details. The WiFi MAC address is read once through WifiManager
 * and kept in a static field. The screen resolution string and width are static values with
 * defaults until setResolution replaces them. The app's version code and name are read from
 * PackageManager on each call. The MAC cache is filled the first time any caller asks, and every
 * later call returns it whatever Context is passed. Each version lookup logs a missing package and
 * returns its own fallback.
 */
package com.vallalia.travelplan.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.Locale;

public class DeviceInfo {
	
	// Debug info
	private static final String TAG = DeviceInfo.class.getSimpleName();
	
	// Singleton properties
	private static String macAddress = null;
	private static boolean resolutionSet = false;
	private static String resolution = "800x480"; // define a default resolution
	private static int screenWidth = 800;
	private static int screenHeight = 480;
    
	/**
	 * Reads the MAC address once, so later requests take it from macAddress.
	 */
	public static void init(Context context) {
		getMacAddress(context);
	}

	public static String getResolution() {
		return resolution;
	}
    
	/**
     * 获取设备的mac地址
     * 
     * @return 设备的mac地址 取不到时为 "000000000000000"
     */
    public static String getMacAddress(Context context) {

        // A cached value is returned without touching the Context, including the fallback string
        // when no MAC was found.
        if (null != macAddress) {
            return macAddress;
        }
        // get the WIFI MAC address through WifiManager
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        String macStoreMac = info.getMacAddress();
        // When WifiInfo gives no address, the fixed fallback string is cached in its place.
        if (null == macStoreMac) {
            macStoreMac = "000000000000000";
        } else {
            // Normalizes the address, for example "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff".
            macStoreMac = macStoreMac.toLowerCase(Locale.US).replaceAll(":", "");
			// Anything beyond 12 characters is cut off after the colons are removed.
			if (macStoreMac.length() > 12) {
				macStoreMac = macStoreMac.substring(0, 12);
			}
        }
        macAddress = macStoreMac;

        return macAddress;
    }

	public static void setResolution(int width, int height) {
		
		resolutionSet = true;
		// The arguments are stored crosswise: setResolution(480, 800) gives the resolution
		// "800x480", screenWidth 800 and screenHeight 480.
		resolution = height + "x" + width;
		screenWidth = height;
		screenHeight = width;
	}
	
	public static int getScreenWidth() {
		return screenWidth;
	}
	
	public static String getVersionCodeText(final Context context) {
		
		final PackageManager packageManager = context.getPackageManager();
		String version = null;
		try {
			version = String.valueOf(packageManager.getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "name not found", e);
		}
		
		// A missing package gives the fixed fallback text instead of null.
		return null == version ? "60001000" : version;
	}
	
	public static int getVersionCode(final Context context) {
		
		final PackageManager packageManager = context.getPackageManager();
		int version = 0;
		try {
			version = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "name not found", e);
		}
		
		// Returns 0 when the package lookup fails.
		return version;
	}
	
	public static String getVersionName(final Context context) {
		
		final PackageManager packageManager = context.getPackageManager();
		String version = null;
		try {
			version = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "name not found", e);
		}
		
		// Returns null when the package lookup fails, unlike getVersionCodeText, which has a
		// fallback.
		return version;
	}
}
