/*
 * Tests the androidlongzhong platform service under Robolectric with no metadata. The test runs
 * one sequence of calls and then checks the recorded answers: login before and after sign-in,
 * purchase, logout, exit and forced update.
 */
package com.cyverex.androidlongzhong;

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

/** AndroidLongzhongService through GameAPI on androidlongzhong. */
@RunWith(RobolectricTestRunner.class)
public class AndroidLongzhongServiceTest {
	@Test
	public void loginAnswersTheAccountOnceSignedInAndUpdateOpensMarketOrUrl() throws Exception {
		Activity activity = GameHarness.start(GameHarness.platform("androidlongzhong"), null);
		StandIn.userId = "10001";
		StandIn.userName = "player";
		List<String> sent = ShadowGameAPI.sent;
		GameAPI.apiCall(13, "", null);
		StandIn.token = "tk";
		GameAPI.apiCall(13, "", null);
		GameAPI.apiCall(13, "", null);
		GameAPI.apiCall(11, "{\"id\":\"gem\"}", null);
		GameAPI.apiCall(27, "", null);
		GameAPI.apiCall(14, "", null);
		// Init answers code 0, and the first login, made before StandIn.token is set, answers code
		// 1.
		assertEquals("[19 {\"code\":0}, 13 {\"code\":1}]", sent.subList(0, 2).toString());
		// The signed-in answer carries an empty token even though StandIn.token is "tk", along
		// with uin 10001 and prefix "LZ_".
		assertTrue(sent.get(2), sent.get(2).matches("13 \\{\"code\":0,\"data\":\\{\"token\":\"\",\"uin\":\"10001\",.*\"prefix\":\"LZ_\".*"));
		assertTrue(sent.get(3).startsWith("13 {\"code\":0,"));
		// The purchase sends nothing, so the entries after the two logins are the logout and exit
		// answers.
		assertEquals("[27 {\"code\":0}, 14 {\"code\":0}]", sent.subList(4, 6).toString());
		GameAPI.apiCall(9997, "{}", null);
		// Without updateUrl, the update opens the market page for the package com.cyverex.gameapi.
		assertEquals("market://details?id=com.cyverex.gameapi", shadowOf(activity).getNextStartedActivity().getDataString());
		GameAPI.apiCall(9997, "{\"updateUrl\":\"http://u\"}", null);
		assertEquals("http://u", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
