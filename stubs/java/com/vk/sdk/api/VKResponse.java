/* Stand-in for the VK Android SDK's VKResponse: the JSON the VK API answered. */
package com.vk.sdk.api;

import org.json.JSONObject;

public class VKResponse {
	public JSONObject json;

	public VKResponse(JSONObject json) {
		this.json = json;
	}
}
