/*
 * Stand-in for the Xiaomi game center SDK's MiCommplatform: sign-in, sign-out and online pay,
 * answered at once on the calling thread. Sign-in gives the StandIn account (its token as the
 * session) or the cancel code when StandIn.token is null; pay succeeds only when StandIn.paid.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

import standin.StandIn;

public class MiCommplatform {
	public static final int SUCCESS = 0;
	public static final int LOGIN_CANCEL = -102;
	public static final int PAY_CANCEL = -18004;

	private static MiCommplatform instance;
	private MiAppInfo appInfo;

	public static void Init(Context context, MiAppInfo info) {
		getInstance().appInfo = info;
	}

	public static MiCommplatform getInstance() {
		if (instance == null) {
			instance = new MiCommplatform();
		}
		return instance;
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		if (StandIn.token == null) {
			listener.finishLoginProcess(LOGIN_CANCEL, null);
		} else {
			listener.finishLoginProcess(SUCCESS, new MiAccountInfo(StandIn.userId, StandIn.token, StandIn.userName));
		}
	}

	public void miLogout(OnLoginProcessListener listener) {
		listener.finishLoginProcess(SUCCESS, null);
	}

	public void miUniPayOnline(Activity activity, MiBuyInfoOnline info, Bundle role, OnPayProcessListener listener) {
		listener.finishPayProcess(StandIn.paid ? SUCCESS : PAY_CANCEL);
	}

	/** The stand-in has no activity page to open. */
	public boolean canOpenEntrancePage() {
		return false;
	}
}
