/*
 * Tests the androidtencent platform service under Robolectric. Each test starts the activity with
 * an appid, checks the Tencent service and its "19 " init answer, and clears the answers. The
 * tests check login, which falls back to the saved account when the SDK returns no user id, a
 * cancelled login, logout and exit. For purchase, the service sends an order request to the game
 * on action 8000.
 */
package com.cyverex.androidtencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** AndroidTencentService driven through GameAPI as the game does. */
@RunWith(RobolectricTestRunner.class)
public class AndroidTencentServiceTest {
	private final List<String> sent = ShadowGameAPI.sent;

	private void start(String token) throws Exception {
		Bundle meta = new Bundle();
		meta.putString("appid", "a1101234");
		GameHarness.start(GameHarness.platform("androidtencent"), meta);
		assertEquals(AndroidTencentService.class, GameAPI.platformAPI.getClass());
		assertEquals("[19 ]", sent.toString());
		sent.clear();
		StandIn.token = token;
		StandIn.userId = "u1";
	}

	private void assertLogin(String token, String uin) throws Exception {
		// Removes the answer it checks, so the next call to this method reads the following
		// answer.
		JSONObject answer = new JSONObject(sent.remove(0).substring(3));
		assertEquals(0, answer.getInt("code"));
		JSONObject data = answer.getJSONObject("data");
		// Verify is 0 and the prefix is "TX_" for every signed-in answer.
		assertEquals(token + " " + uin + " 0 TX_", data.get("token") + " " + data.get("uin") + " " + data.get("verify") + " " + data.get("prefix"));
	}

	@Test
	public void loginAnswersTheAccountOrElseTheLastSavedOne() throws Exception {
		start("t1");
		GameAPI.apiCall(13, "{}", null);
		assertLogin("t1", "u1");
		// An empty user id with a new token still answers t1 and u1, the account saved by the
		// previous login.
		StandIn.userId = "";
		StandIn.token = "t2";
		GameAPI.apiCall(13, "{}", null);
		assertLogin("t1", "u1");
		// Each login sent exactly one answer.
		assertTrue(sent.isEmpty());
	}

	@Test
	public void cancelledLoginAnswersCode1() throws Exception {
		start(null);
		GameAPI.apiCall(13, "{}", null);
		assertEquals("[13 {\"code\":1}]", sent.toString());
	}

	@Test
	public void logoutAndExitAnswerTheGame() throws Exception {
		start(null);
		GameAPI.apiCall(27, "{}", null);
		GameAPI.apiCall(14, "{}", null);
		assertEquals("[27 {\"code\":0}, 14 {\"code\":0}]", sent.toString());
	}

	@Test
	public void purchaseAsksTheGameForTheTokenUrlWithTheOrder() throws Exception {
		start("t1");
		// Signs in first so the order carries the player's openid.
		GameAPI.apiCall(13, "{}", null);
		sent.clear();
		ShadowGameAPI.replies.put(8000, "http://token");
		GameAPI.apiCall(11, "{\"id\":\"7\",\"price\":6,\"gameid\":\"g\",\"zoneid\":\"z\",\"pid\":\"p\"}", null);
		String request = sent.get(0);
		assertEquals(1, sent.size());
		// The order request is the only answer sent. For id 7 and price 6 it carries payitem
		// "7*60", and app_metadata joins gameid, zoneid, pid and id with underscores, as
		// "g_z_p_7".
		assertTrue(request, request.startsWith("8000 null ") && request.contains("openid=u1") && request.contains("payitem=7*60")
				&& request.contains("app_metadata=g_z_p_7"));
	}
}
