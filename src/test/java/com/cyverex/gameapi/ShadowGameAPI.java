package com.cyverex.gameapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Plays the native game: records each message the library sends to it as "<action> <json>"
 * (printed too when print is set), and answers requests from replies by action type. After each
 * test the platform service is dropped, as a new process would start without one.
 */
@Implements(GameAPI.class)
public class ShadowGameAPI {
	public static final List<String> sent = new ArrayList<String>();
	public static final Map<Integer, String> replies = new HashMap<Integer, String>();
	public static boolean print = false;

	@Implementation
	protected static void apiResponseToGame(int actionType, String dataJSON) {
		record(actionType + " " + dataJSON);
	}

	@Implementation
	protected static String apiSendRequestToGame(int actionType, String url, String dataJSON) {
		record(actionType + " " + url + " " + dataJSON);
		return replies.getOrDefault(actionType, "");
	}

	@Implementation
	protected static String callApiWithRetToGame(int actionType, String dataJSON) {
		record(actionType + " " + dataJSON);
		return replies.getOrDefault(actionType, "");
	}

	private static void record(String message) {
		sent.add(message);
		if (print) {
			System.out.println("game <- " + message);
		}
	}

	@Resetter
	public static void reset() {
		GameAPI.platformAPI = null;
		sent.clear();
		replies.clear();
	}
}
