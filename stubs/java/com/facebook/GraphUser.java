/* Stand-in for a Facebook graph user: id, name and the profile picture's address. */
package com.facebook;

public class GraphUser {
	private final String id;
	private final String name;

	public GraphUser(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPicture() {
		return "https://graph.facebook.com/" + id + "/picture";
	}
}
