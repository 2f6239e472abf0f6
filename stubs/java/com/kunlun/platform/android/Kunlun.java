/*
 * Stand-in for the KunLun open platform SDK's Kunlun: sign-ins answer the StandIn account (code 0)
 * or cancel (-12) when StandIn.token is null; the Google Play purchase answers the purchase
 * listener 0 when StandIn.paid, -1 (cancelled) when not, -2 for an empty product id; init,
 * servers, ads and logout only log (tag "Kunlun"). Callbacks run at once on the calling thread.
 */
package com.kunlun.platform.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import standin.StandIn;

public class Kunlun {
	private static final String TAG = "Kunlun";
	private static final int CANCEL = -12;
	private static PurchaseListener purchaseListener;

	public interface LoginListener {
		void onComplete(int retCode, String retMsg, KunlunEntity kunlunEntity);
	}

	public interface RegistListener {
		void onComplete(int retCode, String retMsg, KunlunEntity kunlunEntity);
	}

	public interface PurchaseListener {
		void onComplete(int retCode, String retMsg);
	}

	public interface PurchaseDialogListener {
		void onComplete(int retCode, String retMsg);
	}

	public interface OnExitCompleteListener {
		void onComplete();
	}

	public static void init(Context ctx, String location, String productId, String unionId, String a, String b, boolean debug) {
		Log.i(TAG, "init location " + location + " product " + productId + " union " + unionId);
	}

	public static void initServer(String serverId) {
		Log.i(TAG, "initServer " + serverId);
	}

	public static void initAd(Activity act, String packageName) {
		Log.i(TAG, "initAd " + packageName);
	}

	/** The KunLun account sign-in: the StandIn name. */
	public static void doLogin(Activity act, LoginListener listener) {
		KunlunEntity e = account(StandIn.userName, false);
		listener.onComplete(e == null ? CANCEL : 0, e == null ? "Login cancelled" : "ok", e);
	}

	/** Facebook sign-in through KunLun: the name is the Facebook id followed by "@facebook". */
	public static void facebookAppLogin(Activity act, LoginListener listener) {
		KunlunEntity e = account(StandIn.userId + "@facebook", false);
		listener.onComplete(e == null ? CANCEL : 0, e == null ? "Login cancelled" : "ok", e);
	}

	/** Registers a new trial account, named after the StandIn id with "@mobile". */
	public static void autoRegist(Activity act, RegistListener listener) {
		KunlunEntity e = account(StandIn.userId + "@mobile", true);
		listener.onComplete(e == null ? CANCEL : 0, e == null ? "Register cancelled" : "ok", e);
	}

	private static KunlunEntity account(String uname, boolean isNewUser) {
		if (StandIn.token == null) {
			return null;
		}
		return new KunlunEntity(StandIn.userId, uname, StandIn.token, isNewUser);
	}

	public static void logout(Activity act) {
		Log.i(TAG, "logout");
	}

	public static void exit(Activity act, OnExitCompleteListener listener) {
		Log.i(TAG, "exit");
		listener.onComplete();
	}

	public static void setPurchaseSuccessListener(PurchaseListener listener) {
		purchaseListener = listener;
	}

	public static void prepareSingleChannelPurchase(Activity act, String appOrderId, PurchaseDialogListener listener) {
		Log.i(TAG, "prepareSingleChannelPurchase " + appOrderId);
		listener.onComplete(0, "ok");
	}

	public static void googlePlayPurchaseV3(Activity act, String productId) {
		int code = 0;
		String msg = "ok";
		if (productId == null || productId.isEmpty()) {
			code = -2;
			msg = "Unknown product";
		} else if (!StandIn.paid) {
			code = -1;
			msg = "Purchase cancelled";
		}
		Log.i(TAG, "googlePlayPurchaseV3 " + productId + ": " + code + " " + msg);
		if (purchaseListener != null) {
			purchaseListener.onComplete(code, msg);
		}
	}
}
