/*
 * Stand-in for the VK Android SDK's VKRequest: one VK API call, answered at once by a stand-in VK
 * server from the StandIn account. With StandIn.token null (the person refuses the VK sign-in)
 * every call ends in onError (VKError.CANCELED). Otherwise, each response under "response":
 * - "wall.post": {"post_id": n} (a counter);
 * - "friends.get": {"count": n, "items": [...]}, one item per StandIn.friends name, id i+1;
 * - "users.get": [one item for the StandIn account, id StandIn.userId, name StandIn.userName].
 * An item has "id", "first_name" (the name up to its first space), "last_name" (the rest) and,
 * when "fields" asks for "photo_50", an https photo: friends at odd positions (0-based) have no
 * photo of their own and get VK's GIF placeholder instead.
 */
package com.vk.sdk.api;

import android.util.Log;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.StandIn;

public class VKRequest {
	public static final String PHOTO_HOST = "https://vk.standin/";
	private static int posts;
	private final String method;
	private final Map<String, String> params;

	public static abstract class VKRequestListener {
		public void onComplete(VKResponse response) {
		}

		public void onError(VKError error) {
		}
	}

	public VKRequest(String method, Map<String, String> params) {
		this.method = method;
		this.params = params;
	}

	public void executeWithListener(VKRequestListener listener) {
		Log.i("VK", method + " " + params);
		if (StandIn.token == null) {
			listener.onError(new VKError(VKError.CANCELED, "Authorization cancelled"));
			return;
		}
		String fields = params.get("fields");
		boolean photo = fields != null && fields.contains("photo_50");
		JSONObject json = new JSONObject();
		try {
			if (method.equals("wall.post")) {
				json.put("response", new JSONObject().put("post_id", ++posts));
			} else if (method.equals("friends.get")) {
				JSONArray items = new JSONArray();
				for (int i = 0; i < StandIn.friends.size(); i++) {
					String id = String.valueOf(i + 1);
					String pic = (i % 2 == 0) ? PHOTO_HOST + "photo/" + id + "_50.jpg" : PHOTO_HOST + "images/camera_50.gif";
					items.put(user(id, StandIn.friends.get(i), photo ? pic : null));
				}
				json.put("response", new JSONObject().put("count", items.length()).put("items", items));
			} else if (method.equals("users.get")) {
				String pic = PHOTO_HOST + "photo/" + StandIn.userId + "_50.jpg";
				json.put("response", new JSONArray().put(user(StandIn.userId, StandIn.userName, photo ? pic : null)));
			} else {
				listener.onError(new VKError(VKError.API_ERROR, "Unknown method " + method));
				return;
			}
		} catch (JSONException e) {
			listener.onError(new VKError(VKError.API_ERROR, e.getMessage()));
			return;
		}
		listener.onComplete(new VKResponse(json));
	}

	private static JSONObject user(String id, String name, String photo) throws JSONException {
		String first = (name == null) ? "" : name;
		String last = "";
		int space = first.indexOf(' ');
		if (space >= 0) {
			last = first.substring(space + 1);
			first = first.substring(0, space);
		}
		JSONObject u = new JSONObject().put("id", id).put("first_name", first).put("last_name", last);
		if (photo != null) {
			u.put("photo_50", photo);
		}
		return u;
	}
}
