package com.cyverex.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.GameAPI;
import com.facebook.GraphUser;
import com.facebook.Session;
import com.facebook.WebDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's Facebook functions over the Facebook SDK; every answer goes to the native game.
 * Anything that needs a signed-in user signs in first when no session of this game activity is
 * open, so a cancelled sign-in ends it with the failure answer. init is optional (memoriki never
 * calls it): the game activity is the platform's current activity.
 */
public class FBHelper {
	private static FBHelper instance;
	private RCocos2dxActivity activity;
	private Session session;
	private Activity sessionActivity;

	private interface SignedIn {
		void run(Session session);
	}

	public static FBHelper getInstance() {
		if (instance == null) {
			instance = new FBHelper();
		}
		return instance;
	}

	public void init(Bundle savedInstanceState, RCocos2dxActivity _activity) {
		activity = _activity;
	}

	/** 20: code 0 with data {fbid, token, name}, or code 1 when the sign-in is cancelled. */
	public void loginUser() {
		signIn(new SignedIn() {
			@Override
			public void run(Session session) {
				if (session.isOpened()) {
					GameAPI.outputResponse(20, GameAPI.formatCppData(0, userData(session)), null);
				} else {
					GameAPI.outputResponse(20, GameAPI.formatCppData(1, null), null);
				}
			}
		});
	}

	/** 21: code 0. */
	public void logout() {
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
		GameAPI.outputResponse(21, GameAPI.formatCppData(0, null), null);
	}

	/** 22: code 0 with data {callbackHandler, fbid, token, name}, or code 1 with data {callbackHandler}. */
	public void bindUser(final int callbackHandler) {
		signIn(new SignedIn() {
			@Override
			public void run(Session session) {
				JSONObject data = session.isOpened() ? userData(session) : new JSONObject();
				try {
					data.put("callbackHandler", callbackHandler);
				} catch (JSONException e) {
				}
				GameAPI.outputResponse(22, GameAPI.formatCppData(session.isOpened() ? 0 : 1, data), null);
			}
		});
	}

	/** 23: {"success":1,"callbackHandler":n} when posted, success 0 when not. */
	public void postFeed(String name, String caption, String description, String link, String picture, final int callbackHandler) {
		final Bundle params = new Bundle();
		params.putString("name", name);
		params.putString("caption", caption);
		params.putString("description", description);
		params.putString("link", link);
		params.putString("picture", picture);
		withSession(new SignedIn() {
			@Override
			public void run(Session session) {
				WebDialog.feed(activity(), session, params, new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(boolean sent) {
						JSONObject result = new JSONObject();
						try {
							result.put("success", sent ? 1 : 0);
							result.put("callbackHandler", callbackHandler);
						} catch (JSONException e) {
						}
						GameAPI.outputResponse(23, result, null);
					}
				});
			}
		});
	}

	/** 26: a JSON array of {"name","id","picture"}, empty when not signed in. */
	public void getFriend(JSONObject data) {
		withSession(new SignedIn() {
			@Override
			public void run(Session session) {
				JSONArray friends = new JSONArray();
				for (GraphUser friend : session.getFriends()) {
					friends.put(userInfo(friend));
				}
				GameAPI.outputResponse(26, friends.toString());
			}
		});
	}

	/** 2005: code 0 when the requests are sent, code 1 when not. */
	public void inviteFriend(JSONObject data) {
		final Bundle params = new Bundle();
		if (data != null) {
			params.putString("message", data.optString("message"));
		}
		withSession(new SignedIn() {
			@Override
			public void run(Session session) {
				WebDialog.appRequests(activity(), session, params, new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(boolean sent) {
						GameAPI.outputResponse(2005, GameAPI.formatCppData(sent ? 0 : 1, null), null);
					}
				});
			}
		});
	}

	/** 29: {"name","id","picture"} of the signed-in user, {} when not signed in. */
	public void getMyInfo(JSONObject data) {
		withSession(new SignedIn() {
			@Override
			public void run(Session session) {
				GameAPI.outputResponse(29, session.isOpened() ? userInfo(session.getUser()) : new JSONObject(), null);
			}
		});
	}

	/** Runs the action with this activity's open session, signing in first when there is none. */
	private void withSession(SignedIn action) {
		if (session != null && session.isOpened() && sessionActivity == activity()) {
			action.run(session);
		} else {
			signIn(action);
		}
	}

	private void signIn(final SignedIn action) {
		final Activity act = activity();
		Session.openActiveSession(act, new Session.StatusCallback() {
			@Override
			public void call(Session opened) {
				session = opened;
				sessionActivity = act;
				action.run(opened);
			}
		});
	}

	/** The platform's current activity (the game's), else the one init was given. */
	private Activity activity() {
		Activity act = (GameAPI.platformAPI != null) ? GameAPI.platformAPI.getCurrentActivity() : null;
		return (act != null) ? act : activity;
	}

	private JSONObject userData(Session session) {
		JSONObject data = new JSONObject();
		try {
			data.put("fbid", session.getUser().getId());
			data.put("token", session.getAccessToken());
			data.put("name", session.getUser().getName());
		} catch (JSONException e) {
		}
		return data;
	}

	private JSONObject userInfo(GraphUser user) {
		JSONObject info = new JSONObject();
		try {
			info.put("name", user.getName());
			info.put("id", user.getId());
			info.put("picture", user.getPicture());
		} catch (JSONException e) {
		}
		return info;
	}
}
