/*
 * Stand-in for the OPPO (NearMe) game center SDK's GameCenterSDK: sign-in answers onSuccess with the
 * StandIn account (user info {"id","nickname"}, access token "oauth_token=T&oauth_token_secret=S"),
 * or onFailure code 1 when StandIn.token is null; Kebi payment answers onSuccess code 0 only when
 * StandIn.paid, else onFailure code 1. The floating sprite is only logged.
 */
package com.nearme.gamecenter.open.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import standin.StandIn;

public class GameCenterSDK {
	private static final String TAG = "NearMeGameCenter";
	private static final GameCenterSDK instance = new GameCenterSDK();
	private static GameCenterSettings settings;

	public static void init(GameCenterSettings s, Context context) {
		settings = s;
		Log.i(TAG, "init appKey=" + s.appKey + " rate=" + GameCenterSettings.rate);
	}

	public static GameCenterSDK getInstance() {
		return instance;
	}

	public static void setmCurrentContext(Context context) {
	}

	public void doShowSprite(Activity activity) {
		Log.i(TAG, "show sprite");
	}

	public void doDismissSprite(Activity activity) {
		Log.i(TAG, "dismiss sprite");
	}

	public void doLogin(ApiCallback callback, Activity activity) {
		if (StandIn.token == null) {
			callback.onFailure("login cancelled", 1);
		} else {
			callback.onSuccess("login success", 0);
		}
	}

	public void doGetUserInfo(ApiCallback callback, Activity activity) {
		if (StandIn.token == null) {
			callback.onFailure("not logged in", 1);
			return;
		}
		try {
			callback.onSuccess(new JSONObject().put("id", StandIn.userId).put("nickname", StandIn.userName).toString(), 0);
		} catch (JSONException e) {
			callback.onFailure(e.getMessage(), 1);
		}
	}

	/** The token secret is made from the app secret and the token. */
	public String doGetAccessToken() {
		String appSecret = (settings == null) ? "" : settings.appSecret;
		String secret = Integer.toHexString((appSecret + StandIn.token).hashCode());
		return "oauth_token=" + StandIn.token + "&oauth_token_secret=" + secret;
	}

	public void doNormalKebiPayment(ApiCallback callback, PayInfo payInfo, Activity activity) {
		Log.i(TAG, "Kebi payment " + payInfo.order + " " + payInfo.productName + " amount " + payInfo.amount);
		if (StandIn.paid) {
			callback.onSuccess(payInfo.order, 0);
		} else {
			callback.onFailure("payment cancelled", 1);
		}
	}
}
