/*
 * Keeps every entry of the private "UserInfo" preferences in one static map. load reads them all
 * at once, and init drops the map.
 */
package com.vallalia.travelplan.myinfo.session;

import android.content.Context;

import java.util.Map;

/**
 * Holds the signed-in user, as the "UserInfo" preferences store it (UserSession.logout clears them).
 */
public final class AccountManager {

	/**
	 * Null until load runs, and again after init.
	 */
	private static Map<String, ?> userInfo;

	/**
	 * Forgets the user loaded before.
	 */
	public static void init() {
		userInfo = null;
	}

	public static void load(Context context) {
		userInfo = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getAll();
	}
}
