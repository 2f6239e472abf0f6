/*
 * Asks the system ConnectivityManager about the network: one check covers whichever network is
 * active, and the other looks only at Wi-Fi. Each check returns false when the system reports no
 * info.
 */
package com.cyverex.androiduc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public class APNUtil {
	public static boolean isNetworkAvailable(Context ctx) {
		NetworkInfo info = getManager(ctx).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context ctx) {
		NetworkInfo info = getManager(ctx).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	private static ConnectivityManager getManager(Context ctx) {
		return (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
