package com.cyverex.androidvk;

import android.os.Bundle;
import android.util.Log;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.GameAPI;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * VK for the game, over the VK SDK. Answers go to the native game in the Facebook helper's codes:
 * 23 {"success":1,"callbackHandler":n} when a feed is posted ("success":0 when the VK request
 * fails), 26 a JSON array of {"name","id","picture"} for the friends (empty when it fails).
 */
public class VKHelper {
	private static final String TAG = "VKHelper";
	private static VKHelper instance;

	public static synchronized VKHelper getInstance() {
		if (instance == null) {
			instance = new VKHelper();
		}
		return instance;
	}

	/** The VK SDK needs nothing from the game activity here. */
	public void init(Bundle savedInstanceState, RCocos2dxActivity act) {
	}

	/** Posts name, caption and description (each on its own line, empty ones left out) with the link on the wall. */
	public void postFeed(String name, String caption, String description, String link, String picture, final int callbackHandler) {
		StringBuilder message = new StringBuilder();
		for (String part : new String[] { name, caption, description }) {
			if (part != null && !part.isEmpty()) {
				message.append(message.length() > 0 ? "\n" : "").append(part);
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("message", message.toString());
		if (link != null && !link.isEmpty()) {
			params.put("attachments", link);
		}
		new VKRequest("wall.post", params).executeWithListener(new VKRequest.VKRequestListener() {
			@Override
			public void onComplete(VKResponse response) {
				answerFeed(1, callbackHandler);
			}

			@Override
			public void onError(VKError error) {
				Log.w(TAG, "postFeed: " + error);
				answerFeed(0, callbackHandler);
			}
		});
	}

	private static void answerFeed(int success, int callbackHandler) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("success", success);
			ret.put("callbackHandler", callbackHandler);
		} catch (JSONException e) {
		}
		GameAPI.outputResponse(23, ret, null);
	}

	/**
	 * Answers 26 with the friends. A missing or GIF (which the game cannot show) picture becomes
	 * data "defaultIcon" (or ""), and https pictures are given as http.
	 */
	public void getFriend(JSONObject data) {
		final String defaultIcon = (data == null) ? "" : data.optString("defaultIcon");
		Map<String, String> params = new HashMap<String, String>();
		params.put("fields", "photo_50");
		new VKRequest("friends.get", params).executeWithListener(new VKRequest.VKRequestListener() {
			@Override
			public void onComplete(VKResponse response) {
				JSONObject res = response.json.optJSONObject("response");
				JSONArray items = (res == null) ? null : res.optJSONArray("items");
				JSONArray ret = new JSONArray();
				try {
					for (int i = 0; items != null && i < items.length(); i++) {
						JSONObject friend = items.optJSONObject(i);
						if (friend == null) {
							continue;
						}
						String name = (friend.optString("first_name") + " " + friend.optString("last_name")).trim();
						ret.put(new JSONObject().put("name", name).put("id", friend.optString("id")).put("picture", picture(friend.optString("photo_50"), defaultIcon)));
					}
				} catch (JSONException e) {
					Log.w(TAG, "getFriend: " + e);
				}
				GameAPI.outputResponse(26, ret.toString());
			}

			@Override
			public void onError(VKError error) {
				Log.w(TAG, "getFriend: " + error);
				GameAPI.outputResponse(26, new JSONArray().toString());
			}
		});
	}

	private static String picture(String url, String defaultIcon) {
		String lower = url.toLowerCase();
		if (url.isEmpty() || lower.endsWith(".gif") || lower.contains(".gif?")) {
			return defaultIcon;
		}
		return url.replace("https://", "http://");
	}
}
