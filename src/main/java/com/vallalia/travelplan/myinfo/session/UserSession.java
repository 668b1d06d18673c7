/*
 * Eagerly created singleton whose logout wipes the "UserInfo" preferences, calls Counter.reset and
 * drops the held Holder reference.
 */
package com.vallalia.travelplan.myinfo.session;

import android.content.Context;

import com.vallalia.travelplan.counter.Counter;

/**
 * 用户登出维护类
 */
public class UserSession {
	@SuppressWarnings("unused")
	private static final String TAG = UserSession.class.getSimpleName();
	
	private static UserSession instance = new UserSession();

	private Holder holder = null;
	
	private UserSession() {
		
	}
	
	public static UserSession getInstance() {
		return instance;
	}
	
	/**
	 * 退出当前用户，清空保存的用户信息。
	 */
	public final void logout(Context context) {
		// commit writes the cleared preferences synchronously before the counter is reset.
		context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().clear().commit();
		Counter.reset();
		
		holder = null;
	}
}
