/* Stand-in for the VK Android SDK's VKUIHelper: the activity life cycle calls only log (tag "VK"). */
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class VKUIHelper {
	public static void onResume(Activity act) {
		Log.i("VK", "onResume");
	}

	public static void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
		Log.i("VK", "onActivityResult " + requestCode + " " + resultCode);
	}

	public static void onDestroy(Activity act) {
		Log.i("VK", "onDestroy");
	}
}
