/*
 * Tests the androidsougou platform service under Robolectric. Each test starts the activity with a
 * gid, app_key and gamename, checks the Sogou service and its init answer, and clears the answers.
 * The ShadowLoginFails shadow makes the SDK login fail with cause 2. The tests then cover login, a
 * failed login, logout, exit and update.
 */
package com.cyverex.androidsougou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.GameHarness;
import com.cyverex.gameapi.ShadowGameAPI;
import com.sogou.gamecenter.sdk.SogouGamePlatform;
import com.sogou.gamecenter.sdk.listener.LoginCallbackListener;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.StandIn;

/** AndroidSougouService driven through GameAPI as the game does. */
@RunWith(RobolectricTestRunner.class)
public class AndroidSougouServiceTest {
	private final List<String> sent = ShadowGameAPI.sent;

	/**
	 * Returns the activity so the update test can read the intents it starts.
	 */
	private Activity start(String token) throws Exception {
		Bundle meta = new Bundle();
		meta.putInt("gid", 7);
		meta.putString("app_key", "k");
		meta.putString("gamename", "g");
		Activity activity = GameHarness.start(GameHarness.platform("androidsougou"), meta);
		assertEquals(AndroidSougouService.class, GameAPI.platformAPI.getClass());
		assertEquals("[19 {\"code\":0}]", sent.toString());
		sent.clear();
		StandIn.token = token;
		StandIn.userId = "u1";
		return activity;
	}

	/**
	 * Expects exactly one answer: a successful login for token t1 and user u1.
	 */
	private void assertLogin() throws Exception {
		assertEquals(1, sent.size());
		JSONObject answer = new JSONObject(sent.get(0).substring(3));
		assertEquals(0, answer.getInt("code"));
		JSONObject data = answer.getJSONObject("data");
		// The nickname comes back as "7", the same value as the gid in the metadata, and the
		// prefix is "SG_".
		assertEquals("t1 u1 7 SG_", data.get("token") + " " + data.get("uin") + " " + data.get("nickname") + " " + data.get("prefix"));
	}

	@Test
	public void loginAnswersTheSignedInAccount() throws Exception {
		start("t1");
		assertEquals("", GameAPI.apiCall(13, "{}", null));
		assertLogin();
	}

	/** The Sogou login, which fails for another cause than the person's cancel (1). */
	@Implements(SogouGamePlatform.class)
	public static class ShadowLoginFails {
		@Implementation
		protected void login(Activity activity, LoginCallbackListener callback) {
			// Cause 2 stands apart from the cancel cause 1, so the test shows that any failure
			// answers the same way.
			callback.loginFail(2, "network error");
		}
	}

	@Test
	@Config(shadows = ShadowLoginFails.class)
	public void failedLoginAnswersCode1WhateverTheCause() throws Exception {
		start(null);
		GameAPI.apiCall(13, "{}", null);
		// The failure is answered once, with code 1 and no data.
		assertEquals("[13 {\"code\":1}]", sent.toString());
	}

	@Test
	public void logoutSwitchesToTheNextAccount() throws Exception {
		start("t1");
		GameAPI.apiCall(27, "{}", null);
		// With a token set, logout signs in again and answers the login (13) rather than 27.
		assertLogin();
	}

	@Test
	public void exitAnswersTheGame() throws Exception {
		start(null);
		GameAPI.apiCall(14, "{}", null);
		assertEquals("[14 {\"code\":0}]", sent.toString());
	}

	@Test
	public void updateOpensTheUrlAndNothingWithoutOne() throws Exception {
		Activity activity = start(null);
		GameAPI.apiCall(9997, "{}", null);
		// Without updateUrl, no activity is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
		GameAPI.apiCall(9997, "{\"updateUrl\":\"http://u\"}", null);
		assertEquals("http://u", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
