/*
 * Stand-in for the ZhongShouYou (CMGE) CN SDK's SDKManager. Results go to the caller's Handler as a
 * Message with the caller's what, handled at once: login arg1 0, arg2 0 with a LoginCallbackInfo
 * (authCode StandIn.token), or arg2 2 (cancelled) when StandIn.token is null; payment arg1 1,
 * arg2 0 with a PaymentCallbackInfo when StandIn.paid, else arg2 2 (cancelled). One instance per
 * context; it counts as logged in after a successful login until recycle(). Settings only log
 * (tag "ZZSDK").
 */
package com.zz.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import standin.StandIn;

public class SDKManager {
	private static final String TAG = "ZZSDK";
	private static final int CANCEL = 2;
	private static SDKManager instance;
	private final Context ctx;
	private boolean logined;
	private int orders;

	private SDKManager(Context ctx) {
		this.ctx = ctx;
	}

	public static SDKManager getInstance(Context ctx) {
		if (instance == null || instance.ctx != ctx) {
			instance = new SDKManager(ctx);
		}
		return instance;
	}

	public static void recycle() {
		Log.i(TAG, "recycle");
		instance = null;
	}

	public static void setProductId(String id) {
		Log.i(TAG, "productId " + id);
	}

	public static void setGameServerId(String id) {
		Log.i(TAG, "gameServerId " + id);
	}

	public static void setProjectId(String id) {
		Log.i(TAG, "projectId " + id);
	}

	public static void setAppKey(String key) {
		Log.i(TAG, "appKey set");
	}

	public static void resetFromAssets(Context ctx) {
		Log.i(TAG, "resetFromAssets");
	}

	public void showLoginView(Handler handler, int what, boolean autoLogin) {
		Message msg;
		if (StandIn.token == null) {
			msg = Message.obtain(handler, what, 0, CANCEL);
		} else {
			LoginCallbackInfo info = new LoginCallbackInfo();
			info.authCode = StandIn.token;
			logined = true;
			msg = Message.obtain(handler, what, 0, 0, info);
		}
		handler.dispatchMessage(msg);
	}

	public boolean isLogined() {
		return logined;
	}

	public void updateLoginInfo(String authCode, String loginName, String sdkUserId, String accessToken, String sdkType) {
		Log.i(TAG, "updateLoginInfo " + loginName + " " + sdkUserId + " " + sdkType);
	}

	public void showPaymentView(Handler handler, int what, String serverId, String customInfo, int amount, boolean isZyCoin, boolean isCloseWindow, boolean isBuyMode) {
		Log.i(TAG, "pay " + amount + " server " + serverId + " for " + customInfo + (StandIn.paid ? ": paid" : ": cancelled"));
		PaymentCallbackInfo info = new PaymentCallbackInfo();
		info.cmgeOrderNumber = "CMGE" + (++orders);
		handler.dispatchMessage(Message.obtain(handler, what, 1, StandIn.paid ? 0 : CANCEL, info));
	}
}
