/* Stand-in for the Sevenga SDK's User: a signed-in Sevenga account (no third-party id). */
package com.sevenga.entity;

public class User {
	private final String userId;
	private final String displayName;
	private final String token;

	public User(String userId, String displayName, String token) {
		this.userId = userId;
		this.displayName = displayName;
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getToken() {
		return token;
	}

	public String getThirdPlatfromUserId() {
		return "";
	}
}
