/*
 * Stand-in for the 360 game center SDK's Matrix: its screens, told apart by the intent's
 * "function_code", answer at once on the calling thread with the JSON the screen gives.
 * Login (1) and account switch (14): {"errno":0,"data":{"code":StandIn.token}}, or "" (cancelled)
 * when StandIn.token is null. Pay (2): {"error_code":0} when StandIn.paid, else -1 (cancelled).
 * Quit (9): {"which":quitChoice}. Anti-addiction (11): {"error_code":0,"content":{"ret":
 * [{"qid","status":addictStatus}]}} for the intent's qihoo_user_id, error_code -1 without one.
 * Real-name registration (10) and init: {"error_code":0}.
 */
package com.qihoopay.insdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.StandIn;

public class Matrix {
	/** What the person picks on the quit screen: 0 back to the game, 1 or 2 leave it. */
	public static int quitChoice = 2;
	/** The person's anti-addiction status: 0 no real name given, 1 under age, 2 adult. */
	public static int addictStatus = 2;

	public static void init(Activity activity, boolean landscape, IDispatcherCallback callback) {
		callback.onFinished("{\"error_code\":0}");
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		callback.onFinished(answer(intent));
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		callback.onFinished(answer(intent));
	}

	public static void destroy(Context context) {
		Log.i("Qihoo", "destroy");
	}

	private static String answer(Intent intent) {
		try {
			switch (intent.getIntExtra("function_code", 0)) {
			case 1:
			case 14:
				if (StandIn.token == null) {
					return "";
				}
				return new JSONObject().put("errno", 0).put("data", new JSONObject().put("code", StandIn.token))
						.toString();
			case 2:
				return new JSONObject().put("error_code", StandIn.paid ? 0 : -1).toString();
			case 9:
				return new JSONObject().put("which", quitChoice).toString();
			case 11:
				String qid = intent.getStringExtra("qihoo_user_id");
				if (qid == null || qid.isEmpty()) {
					return "{\"error_code\":-1}";
				}
				JSONObject user = new JSONObject().put("qid", qid).put("status", addictStatus);
				return new JSONObject().put("error_code", 0)
						.put("content", new JSONObject().put("ret", new JSONArray().put(user))).toString();
			default:
				return "{\"error_code\":0}";
			}
		} catch (JSONException e) {
			return "";
		}
	}
}
