/*
 * Stand-in for the Efun Taiwan SDK's EfunPlatform. Login answers "1000" (signed in at the login
 * screen), "1006" when the same activity signs in again (the remembered account, at once) or
 * "1101" when the person cancels (StandIn.token null). Google Play payment, the float view, the
 * ads and the Facebook community only log (payment: paid when StandIn.paid, else cancelled).
 */
package com.efun.tc.entrance;

import android.app.Activity;
import android.util.Log;

import com.efun.platform.login.comm.bean.LoginParameters;
import com.efun.platform.login.comm.callback.OnEfunLoginListener;
import com.efun.tc.identification.ChannelType;

import standin.StandIn;

public class EfunPlatform {
	private static final String TAG = "Efun";
	private static EfunPlatform instance;
	private Activity signedIn;

	public static EfunPlatform getInstance() {
		if (instance == null) {
			instance = new EfunPlatform();
		}
		return instance;
	}

	public void efunSetIdentification(Activity activity, ChannelType channel) {
		Log.i(TAG, "channel " + channel);
	}

	public void efunAds(Activity activity) {
		Log.i(TAG, "ads");
	}

	public void efunLogin(Activity activity, boolean showAnnouncement, OnEfunLoginListener listener) {
		if (showAnnouncement) {
			Log.i(TAG, "announcement");
		}
		if (StandIn.token == null) {
			signedIn = null;
			listener.onFinishLoginProcess(new LoginParameters("1101", null, null, 0, null));
			return;
		}
		String code = (signedIn == activity) ? "1006" : "1000";
		signedIn = activity;
		long time = System.currentTimeMillis();
		listener.onFinishLoginProcess(new LoginParameters(code, StandIn.userId, "", time, StandIn.md5(StandIn.userId + time + StandIn.token)));
	}

	public void efunCreateFloatView(Activity activity, String userId, String serverCode, String roleId, String level) {
		Log.i(TAG, "float view " + userId + " " + serverCode + " " + roleId + " " + level);
	}

	public void efunPauseAndStopFloatView(Activity activity) {
		Log.i(TAG, "float view paused");
	}

	public void efunResumeFloatView(Activity activity) {
		Log.i(TAG, "float view resumed");
	}

	public void efunDestroyFloatView(Activity activity) {
		Log.i(TAG, "float view destroyed");
	}

	public void efunGooglePlay(Activity activity, String userId, String customerInfo, String serverCode,
			String level, String roleName, String remark, String roleId) {
		Log.i(TAG, "pay " + customerInfo + " user " + userId + (StandIn.paid ? ": paid" : ": cancelled"));
	}

	public void startFBCommunity(Activity activity, String serverCode, String roleId, String userId, String level) {
		Log.i(TAG, "fb community " + serverCode + " " + roleId + " " + userId + " " + level);
	}
}
