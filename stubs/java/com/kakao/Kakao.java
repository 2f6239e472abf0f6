/*
 * Stand-in for the Kakao SDK: the friend list and the chat messages of the signed-in account, as
 * StandIn holds them. Nothing works while nobody is signed in, and a message reaches friends only.
 */
package com.kakao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.StandIn;

public class Kakao {
	public static final int NOT_LOGGED_IN = -102;
	public static final int NOT_A_FRIEND = -500;

	public interface ResponseHandler {
		void onComplete(JSONObject result);
		void onError(int status, String message);
	}

	/** Answers {"app_friends_info":[{"user_id","nickname"}]}. */
	public void friends(ResponseHandler handler) {
		if (StandIn.token == null) {
			handler.onError(NOT_LOGGED_IN, "not logged in");
			return;
		}
		try {
			JSONArray list = new JSONArray();
			for (String name : StandIn.friends) {
				list.put(new JSONObject().put("user_id", name).put("nickname", name));
			}
			handler.onComplete(new JSONObject().put("app_friends_info", list));
		} catch (JSONException e) {
			handler.onError(NOT_A_FRIEND, e.getMessage());
		}
	}

	public void sendMessage(String receiverId, String message, ResponseHandler handler) {
		send(receiverId, handler);
	}

	public void sendLinkMessage(String receiverId, String templateId, JSONObject metaInfo, ResponseHandler handler) {
		send(receiverId, handler);
	}

	private void send(String receiverId, ResponseHandler handler) {
		if (StandIn.token == null) {
			handler.onError(NOT_LOGGED_IN, "not logged in");
		} else if (!StandIn.friends.contains(receiverId)) {
			handler.onError(NOT_A_FRIEND, "not a friend: " + receiverId);
		} else {
			handler.onComplete(new JSONObject());
		}
	}
}
