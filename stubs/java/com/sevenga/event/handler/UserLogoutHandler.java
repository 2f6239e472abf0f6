/* Stand-in for the Sevenga SDK's UserLogoutHandler. */
package com.sevenga.event.handler;

import com.sevenga.entity.User;

public abstract class UserLogoutHandler {
	protected abstract void onLogoutSuccess(User user);

	protected abstract void onUserNotLogin();

	/** The user who logged out, or null when nobody was signed in. */
	public void handle(User user) {
		if (user != null) {
			onLogoutSuccess(user);
		} else {
			onUserNotLogin();
		}
	}
}
