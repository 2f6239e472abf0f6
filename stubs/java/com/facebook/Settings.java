/* Stand-in for the Facebook SDK's Settings: the install report is only logged. */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class Settings {
	public static void publishInstallAsync(Context context, String applicationId) {
		Log.i("Facebook", "publishInstallAsync " + applicationId);
	}
}
