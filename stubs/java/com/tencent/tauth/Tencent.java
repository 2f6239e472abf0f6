/*
 * Stand-in for the Tencent open SDK's Tencent: login answers onComplete with the StandIn account as
 * {"openid","access_token","pay_token","pf","pfkey"}, or onCancel when StandIn.token is null.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import standin.StandIn;

public class Tencent {
	private final String appId;
	private String accessToken;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		Log.i("Tencent", "createInstance " + appId);
		return new Tencent(appId);
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		if (StandIn.token == null) {
			listener.onCancel();
			return;
		}
		accessToken = StandIn.token;
		String pf = "openmobile_android";
		try {
			JSONObject response = new JSONObject();
			response.put("openid", StandIn.userId);
			response.put("access_token", accessToken);
			// pay_token and pfkey are hashes made on the device here, while the real SDK receives
			// both from Tencent's servers in the sign-in response.
			response.put("pay_token", Integer.toHexString((appId + accessToken).hashCode()));
			response.put("pf", pf);
			response.put("pfkey", Integer.toHexString((pf + StandIn.userId).hashCode()));
			listener.onComplete(response);
		} catch (JSONException e) {
			listener.onError(new UiError());
		}
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void logout(Context context) {
		accessToken = null;
	}
}
