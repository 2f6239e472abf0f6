/*
 * Tests the androidoppo platform service under Robolectric. Each test starts the activity, checks
 * the Oppo service and its init answer, and clears the answers before the test's own calls. Login
 * takes its token and sign from the game center's access token. The ShadowUserInfoFails shadow
 * shows that a failed user-info fetch answers like a cancelled login.
 */
package com.cyverex.androidoppo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.GameHarness;
import com.cyverex.gameapi.ShadowGameAPI;
import com.nearme.gamecenter.open.api.ApiCallback;
import com.nearme.gamecenter.open.api.GameCenterSDK;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.StandIn;

/** AndroidOppoService driven through GameAPI as the game does. */
@RunWith(RobolectricTestRunner.class)
public class AndroidOppoServiceTest {
	private final List<String> sent = ShadowGameAPI.sent;

	/**
	 * StandIn.token decides whether sign-in succeeds, and StandIn.userId becomes the uin.
	 */
	private void start(String token) throws Exception {
		Bundle meta = new Bundle();
		meta.putString("appkey", "k");
		meta.putString("secret", "s");
		GameHarness.start(GameHarness.platform("androidoppo"), meta);
		assertEquals(AndroidOppoService.class, GameAPI.platformAPI.getClass());
		// The entry checked here is the init answer, code 0.
		assertEquals("[19 {\"code\":0}]", sent.toString());
		sent.clear();
		StandIn.token = token;
		StandIn.userId = "u1";
	}

	@Test
	public void loginAnswersTheSignedInAccount() throws Exception {
		start("t1");
		GameAPI.apiCall(13, "{}", null);
		assertEquals(1, sent.size());
		JSONObject answer = new JSONObject(sent.get(0).substring(3));
		assertEquals(0, answer.getInt("code"));
		JSONObject data = answer.getJSONObject("data");
		assertEquals("u1 OPPO_", data.get("uin") + " " + data.get("prefix"));
		// The access token string has the form "oauth_token=X&oauth_token_secret=Y"; the answer
		// splits it, with X as token and Y as sign.
		assertEquals(GameCenterSDK.getInstance().doGetAccessToken(), "oauth_token=" + data.get("token") + "&oauth_token_secret=" + data.get("sign"));
	}

	/** The game center, which fails to fetch the signed-in user's info. */
	@Implements(GameCenterSDK.class)
	public static class ShadowUserInfoFails {
		@Implementation
		protected void doGetUserInfo(ApiCallback callback, Activity activity) {
			// Every user-info request fails, so even a successful sign-in cannot finish the login.
			callback.onFailure("network error", 1);
		}
	}

	@Test
	@Config(shadows = ShadowUserInfoFails.class)
	public void cancelledLoginOrFailedUserInfoAnswersCode1() throws Exception {
		start(null);
		GameAPI.apiCall(13, "{}", null);
		StandIn.token = "t1";
		GameAPI.apiCall(13, "{}", null);
		// The cancelled login and the signed-in login whose user info failed both answer code 1
		// and nothing else.
		assertEquals("[13 {\"code\":1}, 13 {\"code\":1}]", sent.toString());
	}

	@Test
	public void logoutAndExitAnswerTheGame() throws Exception {
		start(null);
		GameAPI.apiCall(27, "{}", null);
		GameAPI.apiCall(14, "{}", null);
		assertEquals("[27 {\"code\":0}, 14 {\"code\":0}]", sent.toString());
	}
}
