/*
 * Stand-in for the Efun (Longzhong) fusion SDK's EfunPlatform. Login answers "1000" (signed in at
 * the login screen), "1006" when the same activity signs in again (the remembered account, at
 * once) or "1101" when the person cancels (StandIn.token null). payStore only logs: paid when
 * StandIn.paid, else cancelled (the SDK tells the game server, not the game).
 */
package com.efun.platform.protocol;

import android.app.Activity;
import android.util.Log;

import com.efun.login.thirdplat.bean.LoginParameters;
import com.efun.login.thirdplat.callback.OnEfunLoginListener;

import standin.StandIn;

public class EfunPlatform {
	private static EfunPlatform instance;
	private Activity signedIn;

	public static EfunPlatform getInstance() {
		if (instance == null) {
			instance = new EfunPlatform();
		}
		return instance;
	}

	public void egEfunLogin(Activity activity, OnEfunLoginListener listener) {
		if (StandIn.token == null) {
			signedIn = null;
			listener.onFinishLoginProcess(new LoginParameters("1101", null, 0, null));
			return;
		}
		String code = (signedIn == activity) ? "1006" : "1000";
		signedIn = activity;
		long time = System.currentTimeMillis();
		listener.onFinishLoginProcess(new LoginParameters(code, StandIn.userId, time, StandIn.md5(StandIn.userId + time + StandIn.token)));
	}

	public void payStore(Activity activity, String userId, String customerInfo, String serverCode) {
		Log.i("Efun", "payStore " + customerInfo + " user " + userId + (StandIn.paid ? ": paid" : ": cancelled"));
	}
}
