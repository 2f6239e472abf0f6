/*
 * Stand-in for the ZhongShouYou (CMGE) RU SDK's SDKManager. Results reach the IBaseListener at once
 * as an Intent with int "state": login 0 with "code" StandIn.token and "vkId" StandIn.userId, or -1
 * (cancelled) when StandIn.token is null; pay 0 with "code" an order number when StandIn.paid, else
 * -1 (cancelled). The apiVK_* calls go to the VK stand-in (com.vk.sdk.api.VKRequest). Settings only
 * log (tag "ZZSDK2"). One instance per context.
 */
package com.zz.sdk2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.vk.sdk.api.VKRequest;

import java.util.Arrays;
import java.util.Collections;

import standin.StandIn;

public class SDKManager {
	private static final String TAG = "ZZSDK2";
	private static SDKManager instance;
	private final Context ctx;
	private final SDKConfig config = new SDKConfig();
	private int orders;

	public interface IBaseListener {
		void onResult(Intent result);
	}

	public interface IPayConfGooglePlay {
		boolean isValid();

		String getAppKey();
	}

	private SDKManager(Context ctx) {
		this.ctx = ctx;
	}

	public static SDKManager getInstance(Context ctx) {
		if (instance == null || instance.ctx != ctx) {
			instance = new SDKManager(ctx);
		}
		return instance;
	}

	public SDKConfig getConfig() {
		return config;
	}

	public static void setServer(String[] urls) {
		Log.i(TAG, "server " + Arrays.toString(urls));
	}

	public static void setProjectId(String id) {
		Log.i(TAG, "projectId " + id);
	}

	public static void setProductId(String id) {
		Log.i(TAG, "productId " + id);
	}

	public static void setServerId(String id) {
		Log.i(TAG, "serverId " + id);
	}

	public static void setAppKey(String key) {
		Log.i(TAG, "appKey set");
	}

	public static void setFacebookAppId(String id) {
		Log.i(TAG, "facebookAppId " + id);
	}

	public static void setVKAppId(String id) {
		Log.i(TAG, "vkAppId " + id);
	}

	public static void setPayConfigGooglePlay(IPayConfGooglePlay conf) {
		Log.i(TAG, "googlePlay pay config valid " + conf.isValid());
	}

	public void startLogin(IBaseListener listener, boolean autoLogin, boolean showThirdLogin) {
		Intent result = new Intent();
		if (StandIn.token == null) {
			result.putExtra("state", -1);
		} else {
			result.putExtra("state", 0);
			result.putExtra("code", StandIn.token);
			result.putExtra("vkId", StandIn.userId);
		}
		listener.onResult(result);
	}

	public void startPay(IBaseListener listener, String loginName, String roleName, String zoneId, String customMsg, String productId, boolean showResult) {
		Log.i(TAG, "pay " + productId + " for " + customMsg + (StandIn.paid ? ": paid" : ": cancelled"));
		Intent result = new Intent();
		if (StandIn.paid) {
			result.putExtra("state", 0);
			result.putExtra("code", "CMGE" + (++orders));
		} else {
			result.putExtra("state", -1);
		}
		listener.onResult(result);
	}

	public static void apiVK_postMessage(Activity act, VKRequest.VKRequestListener listener, String message) {
		new VKRequest("wall.post", Collections.singletonMap("message", message)).executeWithListener(listener);
	}

	public static void apiVK_getFriends(Activity act, VKRequest.VKRequestListener listener, String fields) {
		new VKRequest("friends.get", Collections.singletonMap("fields", fields)).executeWithListener(listener);
	}

	public static void apiVK_getUserInfo(Activity act, VKRequest.VKRequestListener listener, String fields) {
		new VKRequest("users.get", Collections.singletonMap("fields", fields)).executeWithListener(listener);
	}
}
