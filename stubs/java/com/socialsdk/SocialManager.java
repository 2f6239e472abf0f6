/* Stand-in for the social SDK's SocialManager bundled with the ZhongShouYou CN SDK: destroy only logs (tag "SocialSDK"). */
package com.socialsdk;

import android.app.Activity;
import android.util.Log;

public class SocialManager {
	public static void destroy(Activity act) {
		Log.i("SocialSDK", "destroy");
	}
}
