/* Stand-in for the Wandoujia pay SDK's User: a signed-in account. */
package com.wandoujia.sdk.plugin.paydef;

public class User {
	private final String uid;
	private final String username;
	private final String token;

	public User(String uid, String username, String token) {
		this.uid = uid;
		this.username = username;
		this.token = token;
	}

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getToken() {
		return token;
	}
}
