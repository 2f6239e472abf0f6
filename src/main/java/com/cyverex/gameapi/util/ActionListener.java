package com.cyverex.gameapi.util;

import org.json.JSONObject;

/**
 * Receives the answer to one action: the action type and its JSON data.
 */
public interface ActionListener {
	public void callback(int actionType, JSONObject data);
}
