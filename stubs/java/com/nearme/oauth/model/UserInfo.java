/* Stand-in for the OPPO (NearMe) SDK's UserInfo: reads the user's id from the game center's user info JSON. */
package com.nearme.oauth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	public String id;

	public UserInfo(String content) {
		try {
			id = new JSONObject(content).getString("id");
		} catch (JSONException e) {
			id = null;
		}
	}
}
