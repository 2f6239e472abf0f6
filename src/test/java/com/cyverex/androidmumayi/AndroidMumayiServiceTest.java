/*
 * Tests the androidmumayi platform service under Robolectric. Each test starts the activity,
 * checks that the Mumayi service was chosen and init answered, and then clears the answers. After
 * that it sets the sign-in state and checks the answers to login, logout and exit.
 */
package com.cyverex.androidmumayi;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.GameHarness;
import com.cyverex.gameapi.ShadowGameAPI;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** AndroidMumayiService driven through GameAPI as the game does. */
@RunWith(RobolectricTestRunner.class)
public class AndroidMumayiServiceTest {
	private final List<String> sent = ShadowGameAPI.sent;

	/**
	 * A null token makes the SDK sign-in fail; the user id and name fill the account in the
	 * answer.
	 */
	private void start(String token) throws Exception {
		Bundle meta = new Bundle();
		meta.putString("appkey", "k");
		meta.putString("appname", "n");
		GameHarness.start(GameHarness.platform("androidmumayi"), meta);
		assertEquals(AndroidMumayiService.class, GameAPI.platformAPI.getClass());
		// Init answers with empty data, giving "19 " with a trailing space.
		assertEquals("[19 ]", sent.toString());
		// Clearing here leaves only the test's own answers, so index 0 is the first of them.
		sent.clear();
		StandIn.token = token;
		StandIn.userId = "u1";
		StandIn.userName = "n1";
	}

	@Test
	public void loginAnswersTheSignedInAccount() throws Exception {
		start("t1");
		assertEquals("", GameAPI.apiCall(13, "{}", null));
		assertEquals(1, sent.size());
		JSONObject answer = new JSONObject(sent.get(0).substring(3));
		assertEquals(0, answer.getInt("code"));
		JSONObject data = answer.getJSONObject("data");
		// Token, uin, nickname and the prefix "MMY_" come back in the login data.
		assertEquals("t1 u1 n1 MMY_", data.get("token") + " " + data.get("uin") + " " + data.get("nickname") + " " + data.get("prefix"));
	}

	@Test
	public void cancelledLoginAnswersCode1Once() throws Exception {
		start(null);
		GameAPI.apiCall(13, "{}", null);
		assertEquals("[13 {\"code\":1}]", sent.toString());
	}

	@Test
	public void logoutAnswers27AndExitReportsAFailedLoginFirst() throws Exception {
		start(null);
		GameAPI.apiCall(27, "{}", null);
		GameAPI.apiCall(14, "{}", null);
		// Between logout's code 0 and exit's code 0, a failed login (13, code 1) is answered.
		assertEquals("[27 {\"code\":0}, 13 {\"code\":1}, 14 {\"code\":0}]", sent.toString());
	}
}
