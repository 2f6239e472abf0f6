/*
 * Tests for the androidlenovo platform service under Robolectric. Each starts the activity with an
 * appId and appKey and drives login, logout, exit, purchase and update through GameAPI.apiCall.
 * Answers are checked in ShadowGameAPI.sent, or in a caller's listener when one is passed. The
 * ShadowPayScreen shadow replaces the Lenovo pay screen for one test, so the signed pay request
 * can be read back.
 */
package com.cyverex.androidlenovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.GameHarness;
import com.cyverex.gameapi.ShadowGameAPI;
import com.cyverex.gameapi.util.ActionListener;
import com.lenovo.mpay.ifmgr.IPayResultCallback;
import com.lenovo.mpay.ifmgr.SDKApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.StandIn;

/** AndroidLenovoService through GameAPI. */
@RunWith(RobolectricTestRunner.class)
public class AndroidLenovoServiceTest {
	/**
	 * Answers sent without a listener, as "action data" strings in order.
	 */
	List<String> sent = ShadowGameAPI.sent;

	Activity start() throws Exception {
		Bundle meta = new Bundle();
		meta.putString("appId", "A12345");
		meta.putString("appKey", "k");
		return GameHarness.start(GameHarness.platform("androidlenovo"), meta);
	}

	@Test
	public void initAnswersEmptyThenLoginAnswersTheAccountOrCode1() throws Exception {
		start();
		StandIn.token = "t";
		GameAPI.apiCall(13, "", null);
		// Entry 0 is the init answer, so the login answer is entry 1; substring(3) strips "13 ".
		JSONObject data = new JSONObject(sent.get(1).substring(3)).getJSONObject("data");
		// Init answers with empty data, leaving "19 " with a trailing space.
		assertEquals("19 ", sent.get(0));
		// Token "t", type 4, prefix "AL_" and verify 1 joined give "t4AL_1".
		assertEquals("t4AL_1", data.getString("token") + data.get("type") + data.get("prefix") + data.get("verify"));
		StandIn.token = null;
		GameAPI.apiCall(13, "", null);
		assertEquals("13 {\"code\":1}", sent.get(2));
	}

	@Test
	public void logoutAnswersLoginListenerAndExitAnswers() throws Exception {
		start();
		List<String> answers = new ArrayList<>();
		// Answers to the login go to this listener instead of sent.
		GameAPI.apiCall(13, "", (ActionListener) (actionType, data) -> answers.add(actionType + " " + data));
		StandIn.token = "t";
		GameAPI.apiCall(27, "", null);
		// The logout answers through the login's listener, as a second code 1.
		assertEquals("[13 {\"code\":1}, 13 {\"code\":1}]", answers.toString());
		GameAPI.apiCall(14, "", null);
		// Neither listener answer reached sent, so only init and exit appear.
		assertEquals("[19 , 14 {\"code\":0}]", sent.toString());
	}

	@Test
	public void purchaseAnswersWhetherPaidAndUpdateOpensUrl() throws Exception {
		Activity activity = start();
		String item = "{\"id\":\"g1\",\"price\":6,\"index\":\"2\"}";
		assertEquals("", GameAPI.apiCall(11, item, null));
		StandIn.paid = true;
		assertEquals("", GameAPI.apiCall(11, item, null));
		// Both purchases return "", and the result arrives as a later answer: code 1 before
		// StandIn.paid, code 0 after.
		assertEquals("[19 , 11 {\"code\":1}, 11 {\"code\":0}]", sent.toString());
		GameAPI.apiCall(9997, "{\"updateUrl\":\"http://u\"}", null);
		assertEquals("http://u", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	/** The Lenovo pay screen, keeping the signed request it is given. */
	@Implements(SDKApi.class)
	public static class ShadowPayScreen {
		/**
		 * The signed parameters from the last startPay call; because startPay only stores them,
		 * the pay screen never opens and no purchase answer is sent.
		 */
		static String request;

		@Implementation
		protected static void startPay(Context context, String signedParams, IPayResultCallback callback) {
			request = signedParams;
		}
	}

	@Test
	@Config(shadows = ShadowPayScreen.class)
	public void purchaseChargesThePriceInWholeCents() throws Exception {
		start();
		GameAPI.apiCall(11, "{\"id\":\"g1\",\"price\":0.29,\"index\":\"2\"}", null);
		// A price of 0.29 must become 29 cents; as a double, 0.29 * 100 is 28.999999999999996, so
		// cutting off the fraction would give 28.
		assertTrue(ShadowPayScreen.request, ShadowPayScreen.request.contains("&price=29&"));
	}
}
