/*
 * Tests the androidwandoujia platform service under Robolectric. Each test starts the activity
 * with an appkey_id, secretkey and appname, checks the Wandoujia service and its "19 " init
 * answer, and clears the answers. The tests check login and exit, how exit behaves after a
 * cancelled login, the price in the pay log line, and the update link.
 */
package com.cyverex.androidwandoujia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.GameHarness;
import com.cyverex.gameapi.ShadowGameAPI;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.StandIn;

/** AndroidWDJService driven through GameAPI as the game does. */
@RunWith(RobolectricTestRunner.class)
public class AndroidWDJServiceTest {
	private final List<String> sent = ShadowGameAPI.sent;

	/**
	 * Returns the activity for the update test; the token decides whether the SDK sign-in
	 * succeeds.
	 */
	private Activity start(String token) throws Exception {
		Bundle meta = new Bundle();
		meta.putInt("appkey_id", 5);
		meta.putString("secretkey", "s");
		meta.putString("appname", "n");
		Activity activity = GameHarness.start(GameHarness.platform("androidwandoujia"), meta);
		assertEquals(AndroidWDJService.class, GameAPI.platformAPI.getClass());
		assertEquals("[19 ]", sent.toString());
		sent.clear();
		StandIn.token = token;
		StandIn.userId = "u1";
		StandIn.userName = "n1";
		return activity;
	}

	@Test
	public void loginAnswersTheSignedInAccountThenExitExits() throws Exception {
		start("t1");
		assertEquals("", GameAPI.apiCall(13, "{}", null));
		GameAPI.apiCall(14, "{}", null);
		assertEquals(2, sent.size());
		JSONObject answer = new JSONObject(sent.get(0).substring(3));
		assertEquals(0, answer.getInt("code"));
		JSONObject data = answer.getJSONObject("data");
		assertEquals("t1 u1 n1 WDJ_", data.get("token") + " " + data.get("uin") + " " + data.get("nickname") + " " + data.get("prefix"));
		assertEquals("14 {\"code\":0}", sent.get(1));
	}

	@Test
	public void backDuringLoginCancelsItThenTheNextExitExits() throws Exception {
		start(null);
		GameAPI.apiCall(13, "{}", null);
		// After a cancelled login, the first exit sends no answer; the name says it is taken as a
		// back press that cancels the login.
		GameAPI.apiCall(14, "{}", null);
		assertEquals("[13 {\"code\":1}]", sent.toString());
		// The next exit answers code 0.
		GameAPI.apiCall(14, "{}", null);
		assertEquals("[13 {\"code\":1}, 14 {\"code\":0}]", sent.toString());
	}

	@Test
	public void purchaseOrdersThePriceInWholeCents() throws Exception {
		start(null);
		GameAPI.apiCall(11, "{\"id\":\"g1\",\"name\":\"gem\",\"price\":0.29}", null);
		// The second WandouPay log line has the appname "n", the item name "gem", the price 0.29
		// as 29 cents, and a field ending in the id "g1".
		assertEquals("pay n gem 29 ___g1", ShadowLog.getLogsForTag("WandouPay").get(1).msg);
	}

	@Test
	public void forceUpdateOpensTheUpdateUrl() throws Exception {
		Activity activity = start(null);
		GameAPI.apiCall(9997, "{\"updateUrl\":\"http://u\"}", null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The update starts an ACTION_VIEW intent whose data is the update URL.
		assertEquals(Intent.ACTION_VIEW + " http://u", intent.getAction() + " " + intent.getData());
	}
}
