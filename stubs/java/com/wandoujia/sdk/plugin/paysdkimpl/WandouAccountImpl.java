/*
 * Stand-in for the Wandoujia pay SDK's WandouAccountImpl: doLogin answers onSuccess(user, 0) with the
 * StandIn account; when StandIn.token is null the person backs out of the screen and, as the SDK
 * does, nothing is answered. The signed-in user is kept for WandouPayImpl until doLogout.
 */
package com.wandoujia.sdk.plugin.paysdkimpl;

import android.app.Activity;
import android.util.Log;

import com.wandoujia.sdk.plugin.paydef.LoginCallBack;
import com.wandoujia.sdk.plugin.paydef.User;
import com.wandoujia.sdk.plugin.paydef.WandouAccount;

import standin.StandIn;

public class WandouAccountImpl implements WandouAccount {
	static User user;

	@Override
	public void doLogin(Activity activity, LoginCallBack callBack) {
		if (StandIn.token == null) {
			Log.i("WandouPay", "login screen closed");
			return;
		}
		user = new User(StandIn.userId, StandIn.userName, StandIn.token);
		callBack.onSuccess(user, 0);
	}

	@Override
	public void doLogout(Activity activity, LogoutCallBack callBack) {
		user = null;
		if (callBack != null) {
			callBack.onLogout();
		}
	}
}
