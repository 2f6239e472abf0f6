/* Stand-in for the Sevenga SDK's SwitchUserHandler. */
package com.sevenga.event.handler;

import com.sevenga.entity.User;

public abstract class SwitchUserHandler {
	protected abstract void onOldUserLogout(User user);

	protected abstract void onNewUserLogin(User user);

	protected abstract void onUserCancel();

	protected abstract void onLoginFailed();

	/** The user logged out (null: none), then the new one (null: the person cancelled). */
	public void handle(User oldUser, User newUser) {
		if (oldUser != null) {
			onOldUserLogout(oldUser);
		}
		if (newUser != null) {
			onNewUserLogin(newUser);
		} else {
			onUserCancel();
		}
	}
}
