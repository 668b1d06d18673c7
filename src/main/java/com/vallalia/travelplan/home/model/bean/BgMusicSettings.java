/*
 * Reads the background music switch from the "travel" preferences under "bg_music", and treats an
 * unset value as on.
 */
package com.vallalia.travelplan.home.model.bean;

import android.content.Context;

public final class BgMusicSettings {

	public static boolean isBgMusicEnabled(Context context) {
		String key = "bg_music";
		return context.getSharedPreferences("travel", Context.MODE_PRIVATE)
				.getBoolean(key, true);
	}
}
