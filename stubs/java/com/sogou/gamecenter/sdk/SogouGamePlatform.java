/*
 * Stand-in for the Sogou game center SDK's SogouGamePlatform: init succeeds; login and switchUser
 * sign in the StandIn account (loginSuccess / switchSuccess, then every refresh listener) or, when
 * StandIn.token is null, answer loginFail(1, ...) / switchFail(1, ...); pay answers paySuccess only
 * when StandIn.paid, else payFail(1, ...).
 */
package com.sogou.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sogou.gamecenter.sdk.bean.SogouAppInfo;
import com.sogou.gamecenter.sdk.bean.UserInfo;
import com.sogou.gamecenter.sdk.listener.InitCallbackListener;
import com.sogou.gamecenter.sdk.listener.LoginCallbackListener;
import com.sogou.gamecenter.sdk.listener.PayCallbackListener;
import com.sogou.gamecenter.sdk.listener.RefreshUserListener;
import com.sogou.gamecenter.sdk.listener.SwitchUserListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.StandIn;

public class SogouGamePlatform {
	private static final String TAG = "SogouGameCenter";
	private static final SogouGamePlatform instance = new SogouGamePlatform();
	private final List<RefreshUserListener> refreshListeners = new ArrayList<RefreshUserListener>();

	public static SogouGamePlatform getInstance() {
		return instance;
	}

	public void setDevelopMode(boolean develop) {
	}

	public void setOrientation(boolean landscape) {
	}

	/** Starts the platform afresh: listeners of an earlier init are dropped. */
	public void init(Context context, SogouAppInfo info, InitCallbackListener callback) {
		refreshListeners.clear();
		Log.i(TAG, "init gid=" + info.gid + " game=" + info.gameName);
		callback.initSuccess();
	}

	public void addRefreshUserListener(RefreshUserListener l) {
		refreshListeners.add(l);
	}

	public void login(Activity activity, LoginCallbackListener callback) {
		UserInfo user = signIn();
		if (user == null) {
			callback.loginFail(1, "login cancelled");
		} else {
			callback.loginSuccess(0, user);
			refresh(user);
		}
	}

	public void loginout(Activity activity) {
		Log.i(TAG, "logged out");
	}

	public void switchUser(Activity activity, SwitchUserListener callback) {
		UserInfo user = signIn();
		if (user == null) {
			callback.switchFail(1, "switch cancelled");
		} else {
			callback.switchSuccess(0, user);
			refresh(user);
		}
	}

	public void pay(Activity activity, Map<String, Object> params, PayCallbackListener callback, boolean moneyEditable) {
		String orderId = UUID.randomUUID().toString();
		if (StandIn.paid) {
			callback.paySuccess(orderId, (String) params.get("app_data"));
		} else {
			callback.payFail(1, orderId, "pay cancelled");
		}
	}

	/** The person at the sign-in screen: the StandIn account (its token is the session key), or null. */
	private UserInfo signIn() {
		if (StandIn.token == null) {
			return null;
		}
		return new UserInfo(StandIn.userId, StandIn.token);
	}

	private void refresh(UserInfo user) {
		for (RefreshUserListener l : new ArrayList<RefreshUserListener>(refreshListeners)) {
			l.refresh(user);
		}
	}
}
