/*
 * Tests for the androidkunlun platform service, run under Robolectric. Each test starts an
 * activity through GameHarness with metadata from meta, then makes GameAPI.apiCall requests by
 * action number with a JSON body. It checks the answers recorded in ShadowGameAPI.sent and, where
 * the service answers that way, the toasts, Facebook log lines and started activities. The static
 * fields on StandIn decide whether the SDK sign-in and payment succeed, so each test sets them
 * before the call they should affect.
 */
package com.cyverex.androidkunlun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.GameHarness;
import com.cyverex.gameapi.ShadowGameAPI;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** AndroidKunLunService driven through GameAPI.apiCall. */
@RunWith(RobolectricTestRunner.class)
public class AndroidKunLunServiceTest {
	/**
	 * Each entry is one answer, written as the action number, a space and the JSON data, in the
	 * order the service sent them.
	 */
	static final List<String> sent = ShadowGameAPI.sent;

	/**
	 * Holds the metadata the service reads at start-up; a channel of 0 or less leaves RAY_CHANNEL
	 * out.
	 */
	static Bundle meta(int channel) {
		Bundle meta = new Bundle();
		meta.putInt("party_appId", 1);
		meta.putInt("KUNLUNOPENSDK_PRODUCTID", 101);
		meta.putString("itemIndex1", "gold1");
		// Channel 12 is the value the update test uses to switch from the market link to an APK
		// download.
		if (channel > 0) meta.putInt("RAY_CHANNEL", channel);
		return meta;
	}

	/**
	 * The controller is prepared first and then set up, which runs the activity's creation so the
	 * service answers init (19) before any test call.
	 */
	static ActivityController<?> start(int channel) throws Exception {
		return GameHarness.prepare(GameHarness.platform("androidkunlun"), meta(channel)).setup();
	}

	/**
	 * A null listener makes the answer go to sent, where lastSent reads it.
	 */
	static String call(int action, String json) {
		return GameAPI.apiCall(action, json, null);
	}

	/**
	 * Throws if nothing was sent, so a call that answers nothing fails loudly here rather than
	 * returning an older answer.
	 */
	static String lastSent() {
		return sent.get(sent.size() - 1);
	}

	/**
	 * Joins the answer fields so one string checks them all. For example, token "t", uin "10001",
	 * nickname "player", type "4", prefix "KL_" and an empty thirdid give "t10001 player 4KL_".
	 */
	static String login(String type) throws Exception {
		call(13, "{\"loginType\":\"" + type + "\"}");
		// substring(3) drops a two-digit action and its space, such as "13 ", leaving only the
		// JSON.
		JSONObject data = new JSONObject(lastSent().substring(3)).getJSONObject("data");
		return data.getString("token") + data.getString("uin") + " " + data.getString("nickname") + " " + data.getString("type")
				+ data.getString("prefix") + data.getString("thirdid");
	}

	@Test
	public void setupAnswersInitAndNeedsPartyId() throws Exception {
		start(0);
		assertTrue(sent.contains("19 {\"code\":0}"));
		assertEquals("androidkunlun", call(9001, null));
		// Without the metadata keys, start-up throws instead of answering init.
		assertThrows(Exception.class, () -> GameHarness.start(GameHarness.platform("androidkunlun"), new Bundle()));
	}

	@Test
	public void kunlunLoginAnswersCode1UntilSignedInThenTheAccount() throws Exception {
		start(0);
		call(13, "{\"loginType\":\"2\"}");
		// With StandIn.token unset, the sign-in is not made and the login answers code 1 with no
		// data.
		assertEquals("13 {\"code\":1}", lastSent());
		StandIn.token = "t";
		assertEquals("t10001 player 4KL_", login("2"));
	}

	@Test
	public void trialLoginAnswersTheGuestAccountFirstThenTheKunlunOne() throws Exception {
		start(0);
		call(13, "{\"loginType\":\"3\"}");
		assertEquals("13 {\"code\":1}", lastSent());
		// The trial login is checked again on a new start.
		start(0);
		StandIn.token = "t";
		// The first trial login answers the guest account, with a "@mobile" nickname and type 0.
		// The same call made again answers the KunLun account with type 4.
		assertEquals("t10001 10001@mobile 0KL_", login("3"));
		assertEquals("t10001 player 4KL_", login("3"));
	}

	@Test
	public void facebookLoginAnswersCancelThenTheAccountAndNothingForAnIdWithAt() throws Exception {
		start(0);
		call(13, "{\"loginType\":\"1\"}");
		// The cancel arrives on action 10, not 13, with code 7 and a message.
		assertEquals("10 {\"code\":7,\"message\":\"Login cancelled\"}", lastSent());
		StandIn.token = "t";
		// For Facebook the thirdid carries the user id, here 10001.
		assertEquals("t10001 10001@facebook 4KL_10001", login("1"));
		int sentBefore = sent.size();
		try {
			StandIn.userId = "a@b";
			call(13, "{\"loginType\":\"1\"}");
		} finally {
			StandIn.userId = "10001";
		}
		// An id containing "@" makes the login send no answer at all.
		assertEquals(sentBefore, sent.size());
	}

	@Test
	public void purchaseAnswersNothingLogoutAndExitAnswer() throws Exception {
		start(0);
		StandIn.paid = true;
		int sentBefore = sent.size();
		// The purchase returns "" and sends nothing, even when paid.
		assertEquals("", call(11, "{\"index\":\"1\",\"id\":\"g\",\"price\":1}"));
		assertEquals(sentBefore, sent.size());
		call(27, "{}");
		assertEquals("27 {\"code\":0}", lastSent());
		call(14, "{}");
		assertEquals("14 {\"code\":0}", lastSent());
	}

	@Test
	public void inviteGoesToFacebookWithTheMessage() throws Exception {
		start(0);
		String invite = "{\"message\":\"join me\"}";
		call(2005, invite);
		assertEquals("2005 {\"code\":1}", lastSent());
		StandIn.token = "t";
		call(2005, invite);
		assertEquals("2005 {\"code\":0}", lastSent());
		// The invite only succeeds once signed in; its message reaches the Facebook apprequests
		// call as a bundle entry.
		assertTrue(ShadowLog.getLogsForTag("Facebook").stream().anyMatch(log -> log.msg.equals("apprequests sent Bundle[{message=join me}]")));
	}

	@Test
	public void gameLoginCallbackInitsPaddedServer() throws Exception {
		start(0);
		call(9024, "{\"zoneid\":\"7\"}");
		// The server id is the product id 101 followed by the zone padded to three digits: zone 7
		// gives 101007, and zone 12 gives 101012.
		assertEquals("Init Server\uff1a101007", ShadowToast.getTextOfLatestToast());
		call(9024, "{\"zoneid\":\"12\",\"backday\":\"3\"}");
		assertEquals("Init Server\uff1a101012", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forceUpdateOpensMarketOrChannelApk() throws Exception {
		Activity activity = (Activity) start(0).get();
		call(9997, "{\"updateUrl\":\"x/g\"}");
		// With no channel, the update opens the market page for the app's own package and ignores
		// updateUrl.
		assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
		activity = (Activity) start(12).get();
		call(9997, "{}");
		// With a channel but no updateUrl, nothing is opened.
		assertNull(shadowOf(activity).getNextStartedActivity());
		call(9997, "{\"updateUrl\":\"x/g\"}");
		// With channel 12, the URL becomes updateUrl + ".12.apk?t=" plus a trailing value.
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("x/g.12.apk?t="));
	}

	@Test
	public void destroyFinishesOnlyAfterKunlunLogin() throws Exception {
		ActivityController<?> controller = start(0);
		controller.destroy();
		// Destroying the activity without a KunLun sign-in does not finish it.
		assertFalse(((Activity) controller.get()).isFinishing());
		controller = start(0);
		StandIn.token = "t";
		call(13, "{\"loginType\":\"2\"}");
		controller.destroy();
		assertTrue(((Activity) controller.get()).isFinishing());
	}

	@Test
	public void statisticsCallsReturnEmptyAndPartyStatNeedsANumber() throws Exception {
		start(0);
		assertEquals("", call(9026, "{\"userlv\":\"3\"}") + call(9028, null) + call(9029, null)
				+ call(9027, "{\"stattype\":\"party\",\"keystr\":\"5\"}") + call(9027, "{\"stattype\":\"appsflyer\",\"keystr\":\"k\"}"));
		// A party stat's keystr must parse as a number; "k" throws NumberFormatException out of
		// apiCall.
		assertThrows(NumberFormatException.class, () -> call(9027, "{\"stattype\":\"party\",\"keystr\":\"k\"}"));
	}
}
