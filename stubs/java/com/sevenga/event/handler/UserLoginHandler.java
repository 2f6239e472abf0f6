/* Stand-in for the Sevenga SDK's UserLoginHandler. */
package com.sevenga.event.handler;

import com.sevenga.entity.User;

public abstract class UserLoginHandler {
	protected abstract void onLoginSuccess(User user);

	protected abstract void onUserCancel();

	protected abstract void onLoginFailed();

	/** The login screen's answer: the signed-in user, or null when the person cancelled. */
	public void handle(User user) {
		if (user != null) {
			onLoginSuccess(user);
		} else {
			onUserCancel();
		}
	}
}
