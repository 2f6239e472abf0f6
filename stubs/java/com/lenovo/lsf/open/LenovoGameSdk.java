/*
 * Stand-in for the Lenovo game SDK's sign-in: answers at once with (true, StandIn.token) as the
 * sign-in ticket, or (false, "cancel") when StandIn.token is null.
 */
package com.lenovo.lsf.open;

import android.content.Context;
import android.os.Bundle;

import standin.StandIn;

public class LenovoGameSdk {
	public interface OnAuthenListener {
		void onFinished(boolean ret, String data);
	}

	public interface OnLogoutFinishListener {
		void onLogoutFinish();
	}

	/** Called from the SDK's own account screen, which the stand-in does not have. */
	public static void setLogoutFinishListener(OnLogoutFinishListener listener) {
	}

	public static void quickLogin(Context context, OnAuthenListener listener, Bundle option) {
		getStData(context, listener, true);
	}

	public static void getStData(Context context, OnAuthenListener listener, boolean showLogin) {
		if (StandIn.token == null) {
			listener.onFinished(false, "cancel");
		} else {
			listener.onFinished(true, StandIn.token);
		}
	}
}
