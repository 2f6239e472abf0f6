/*
 * Runs the memoriki platform's actions through GameAPI, with the platform config extended by a
 * secret and a page URL. start sets the user 10001 without a token, so login-bound actions answer
 * code 1 until a test sets StandIn.token. Payment answers depend on the secret: with x, the paid
 * order sends nothing.
 */
package com.cyverex.memoriki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.GameHarness;
import com.cyverex.gameapi.ShadowGameAPI;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** MemorikiService through GameAPI on memoriki. */
@RunWith(RobolectricTestRunner.class)
public class MemorikiServiceTest {
	List<String> sent = ShadowGameAPI.sent;
	Activity activity;

	void start(String secret) throws Exception {
		activity = GameHarness.start(GameHarness.platform("memoriki") + "<secret>" + secret + "</secret><url>http://m/p</url>", null);
		StandIn.userId = "10001";
		StandIn.userName = "player";
	}

	String call(int actionType, String json) {
		GameAPI.apiCall(actionType, json, null);
		// Returns the last recorded message; a call that sends nothing returns an earlier one
		// instead.
		return sent.get(sent.size() - 1);
	}

	@Test
	public void loginLogoutAndExitAnswerAndPlatformOpensASignedPage() throws Exception {
		start("x");
		assertEquals("[19 {\"code\":0}]", sent.toString());
		assertEquals("13 {\"code\":1}", call(13, ""));
		StandIn.token = "tk";
		String loggedIn = "13 {\"code\":0,\"data\":{\"uin\":\"10001\",\"token\":\"tk\",\"sig\":";
		assertTrue(call(13, "").startsWith(loggedIn));
		assertTrue(call(27, "").startsWith(loggedIn));
		assertEquals("14 {\"code\":0}", call(14, ""));
		call(18, "");
		// Action 18 opens the page URL with player_id and a sign, which is fixed for player 10001
		// and secret x.
		assertEquals("http://m/p?player_id=10001&sign=bed46138febf2c949190995524289b78", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void purchaseAnswersASignedOrderOnlyWhenPaid() throws Exception {
		start("memoriki-secret");
		StandIn.token = "tk";
		call(13, "");
		assertEquals("11 {\"code\":1}", call(11, "{\"id\":\"gem\"}"));
		StandIn.paid = true;
		String answer = call(11, "{\"id\":\"gem\"}");
		// The order is MK followed by digits and the price is 1, while the sig is only checked to
		// be non-empty.
		assertTrue(answer, answer.matches("11 \\{\"code\":0,\"data\":\\{\"order\":\"MK\\d+\",\"uin\":\"10001\",\"pid\":\"gem\",\"price\":1,\"message\":\"gem\",\"sig\":\".+\"}}"));
	}

	@Test
	public void wronglySignedPaymentIsDropped() throws Exception {
		start("x");
		StandIn.paid = true;
		call(11, "{\"id\":\"gem\"}");
		// Only the start answer is recorded, because the purchase answer was dropped.
		assertEquals(1, sent.size());
	}

	@Test
	public void bindFeedAndInviteNeedALogin() throws Exception {
		start("x");
		String callbackData = "{\"callbackHandler\":4}";
		assertEquals("22 {\"code\":1}", call(22, callbackData));
		assertEquals("23 {\"code\":1}", call(23, callbackData));
		assertEquals("2005 {\"code\":1}", call(2005, callbackData));
		StandIn.token = "tk";
		assertEquals("22 {\"code\":0,\"data\":" + callbackData + "}", call(22, callbackData));
		// Action 23 answers in its own shape: success plus the echoed callbackHandler, with no
		// code.
		assertEquals("23 {\"success\":1,\"callbackHandler\":4}", call(23, callbackData));
		assertEquals("2005 {\"code\":0}", call(2005, callbackData));
	}
}
