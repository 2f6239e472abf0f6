package com.cyverex.gameapi.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's meta-data from the manifest.
 */
public class RayMetaUtil {
	/**
	 * Returns the value of key as a String, read as an int when valueType is "int", or null when
	 * the key is absent.
	 */
	public static String getMetaValue(Context context, String key, String valueType) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = appInfo.metaData;
			if (meta == null || !meta.containsKey(key)) {
				return null;
			}
			if ("int".equals(valueType)) {
				return String.valueOf(meta.getInt(key));
			}
			return String.valueOf(meta.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
