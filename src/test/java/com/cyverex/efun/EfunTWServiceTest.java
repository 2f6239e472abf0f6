/*
 * Exercises the Efun TW service through GameAPI, started with gameCode tw and
 * RAY_THIRD_PART_ADD_MONEY set. A test may also pass a RAY_CHANNEL, which changes how update URLs
 * are opened. call() idles the main looper after each action so posted answers reach
 * ShadowGameAPI.sent, then returns the newest message.
 */
package com.cyverex.efun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.GameHarness;
import com.cyverex.gameapi.ShadowGameAPI;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** EfunTWService through GameAPI on efunandroidtw. */
@RunWith(RobolectricTestRunner.class)
public class EfunTWServiceTest {
	/**
	 * Instance fields, fresh for each test; sent itself is the shared static list from
	 * ShadowGameAPI.
	 */
	List<String> sent = ShadowGameAPI.sent;
	Activity activity;

	/**
	 * A null channel leaves RAY_CHANNEL out of the meta-data, so 9019 answers "".
	 */
	void start(String channel) throws Exception {
		Bundle meta = new Bundle();
		meta.putInt("RAY_THIRD_PART_ADD_MONEY", 1);
		if (channel != null) meta.putString("RAY_CHANNEL", channel);
		activity = GameHarness.start(GameHarness.platform("efunandroidtw") + "<gameCode>tw</gameCode>", meta);
		StandIn.userId = "10001";
		StandIn.userName = "player";
	}

	/**
	 * Returns "" when nothing has been sent at all, instead of failing on an empty list.
	 */
	String call(int actionType, String json) {
		GameAPI.apiCall(actionType, json, null);
		shadowOf(Looper.getMainLooper()).idle();
		return sent.isEmpty() ? "" : sent.get(sent.size() - 1);
	}

	String openedUrl() {
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void loginLogoutAndExitAnswerAndUpdateOpensTheMarket() throws Exception {
		start(null);
		// Without a StandIn token, login answers code 1.
		assertEquals("13 {\"code\":1}", call(13, ""));
		StandIn.token = "tk";
		call(13, "");
		call(13, "");
		// The second message is the first signed-in login: an empty token, the user id as uin,
		// prefix EF_ and an empty thirdid. The message is passed to assertTrue so a mismatch
		// prints it.
		assertTrue(sent.get(1), sent.get(1).matches("13 \\{\"code\":0,\"data\":\\{\"token\":\"\",\"uin\":\"10001\",.*\"prefix\":\"EF_\",\"thirdid\":\"\".*"));
		assertTrue(sent.get(2).startsWith("13 {\"code\":0,"));
		assertEquals("27 {\"code\":0}", call(27, ""));
		assertEquals("14 {\"code\":0}", call(14, ""));
		assertEquals("", GameAPI.apiCall(9019, "", null));
		call(9997, "{\"updateUrl\":\"http://u/a\"}");
		// Without a channel, update ignores the given updateUrl and opens the store page for the
		// package.
		assertEquals("market://details?id=com.cyverex.gameapi", openedUrl());
	}

	@Test
	public void updateOnAChannelNeedsAUrlAndOpensTheChannelsApk() throws Exception {
		start("gp");
		assertEquals("gp", GameAPI.apiCall(9019, "", null));
		call(9997, "{}");
		// On a channel, update needs an updateUrl; with none, nothing is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
		call(9997, "{\"updateUrl\":\"http://u/a\"}");
		assertTrue(openedUrl().matches("http://u/a\\.gp\\.apk\\?t=\\d+"));
	}

	@Test
	public void feedNeedsALoginAndContactGMLoadsThePlayersPage() throws Exception {
		start(null);
		String feedData = "{\"callbackHandler\":3}";
		call(23, feedData);
		// Feed without a login answers nothing at all.
		assertTrue(sent.isEmpty());
		StandIn.token = "tk";
		assertEquals("23 {\"success\":1,\"callbackHandler\":3}", call(23, feedData));
		call(13, "");
		// Action 28 loads the GM page with the player's details as query parameters. The username
		// "B o" is form-encoded as "B+o".
		call(28, "{\"zoneid\":\"2\",\"gameid\":\"9\",\"username\":\"B o\",\"zonename\":\"S\",\"viplv\":\"1\",\"url\":\"http://gm\"}");
		WebView webView = (WebView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1)).getChildAt(0);
		assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("http://gm?gameType=tw&gsid=2&uid=10001&playerid=9&playername=B+o&servername=S&viplvl=1&deviceinfo=android__"));
		// Without the fields, action 28 answers through error action 10 with code 5.
		assertTrue(call(28, "{}").startsWith("10 {\"code\":5"));
	}
}
