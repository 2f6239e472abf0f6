package com.cyverex.gameapi.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps small values across starts in SharedPreferences, each with its own type.
 */
public class LocalDataHelper {
	private static final String PREFS_NAME = "gameapi_local_data";
	private static LocalDataHelper helper;

	public static LocalDataHelper instance() {
		if (helper == null) {
			helper = new LocalDataHelper();
		}
		return helper;
	}

	public void saveData(String key, Object value, Context ctx) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		editor.commit();
	}

	/** Returns the saved Integer or String, or null when nothing is saved under key. */
	public Object getData(String key, Context ctx) {
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getAll().get(key);
	}
}
