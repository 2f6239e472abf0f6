/*
 * Stand-in for the Sevenga SDK's UserManager: login signs in the StandIn account (cancelled when
 * StandIn.token is null), logout signs it out, bindGameUserInfo only logs.
 */
package com.sevenga.manager;

import android.app.Activity;
import android.util.Log;

import com.sevenga.entity.User;
import com.sevenga.event.handler.SwitchUserHandler;
import com.sevenga.event.handler.UserLoginHandler;
import com.sevenga.event.handler.UserLogoutHandler;

import standin.StandIn;

public class UserManager {
	public static class GameUserInfo {
		private String serverId;
		private String username;
		private String userId;

		public GameUserInfo setServerId(String serverId) {
			this.serverId = serverId;
			return this;
		}

		public GameUserInfo setUsername(String username) {
			this.username = username;
			return this;
		}

		public GameUserInfo setUserId(String userId) {
			this.userId = userId;
			return this;
		}

		@Override
		public String toString() {
			return "server " + serverId + " user " + userId + " name " + username;
		}
	}

	private User user;

	public void requestLogin(Activity activity, UserLoginHandler handler) {
		user = signIn();
		handler.handle(user);
	}

	public void requestLogout(UserLogoutHandler handler) {
		User old = user;
		user = null;
		handler.handle(old);
	}

	public void requestSwitchUser(Activity activity, SwitchUserHandler handler) {
		User old = user;
		user = signIn();
		handler.handle(old, user);
	}

	public void bindGameUserInfo(GameUserInfo info) {
		Log.i("Sevenga", "bindGameUserInfo " + info);
	}

	boolean isSignedIn() {
		return user != null;
	}

	private User signIn() {
		return (StandIn.token == null) ? null : new User(StandIn.userId, StandIn.userName, StandIn.token);
	}
}
