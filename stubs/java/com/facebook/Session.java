/*
 * Stand-in for the Facebook SDK's sign-in session and its graph: opening a session is the person
 * signing in at the Facebook screen with the StandIn account (StandIn.token null: they
 * cancel and the session stays closed). An open session answers the signed-in user and the
 * friends in StandIn.friends.
 */
package com.facebook;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

public class Session {
	public interface StatusCallback {
		void call(Session session);
	}

	private GraphUser user;
	private String accessToken;

	/** Signs in (at once, on this thread) and hands the new session, open or not, to the callback. */
	public static void openActiveSession(Activity activity, StatusCallback callback) {
		Session session = new Session();
		if (StandIn.token != null) {
			session.user = new GraphUser(StandIn.userId, StandIn.userName);
			session.accessToken = StandIn.token;
		}
		Log.i("Facebook", session.isOpened() ? "signed in " + StandIn.userId : "sign-in cancelled");
		callback.call(session);
	}

	public boolean isOpened() {
		return accessToken != null;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void closeAndClearTokenInformation() {
		user = null;
		accessToken = null;
	}

	/** The signed-in user; null when the session is not open. */
	public GraphUser getUser() {
		return user;
	}

	/** The user's friends (ids made from the user's id and the place in the list); empty when not open. */
	public List<GraphUser> getFriends() {
		List<GraphUser> ret = new ArrayList<GraphUser>();
		if (isOpened()) {
			for (int i = 0; i < StandIn.friends.size(); i++) {
				ret.add(new GraphUser(user.getId() + "-" + (i + 1), StandIn.friends.get(i)));
			}
		}
		return ret;
	}
}
