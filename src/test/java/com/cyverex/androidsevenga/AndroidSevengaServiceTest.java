/*
 * Tests the androidsevenga platform service under Robolectric with no metadata, in one sequence of
 * calls. Only init, the logins and exit send answers; the game-login callback, purchase and logout
 * send none. It also checks the update links and the install-referrer receiver that is registered.
 */
package com.cyverex.androidsevenga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.GameHarness;
import com.cyverex.gameapi.ShadowGameAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** AndroidSevengaService through GameAPI on androidsevenga, and its referrer receiver's registration. */
@RunWith(RobolectricTestRunner.class)
public class AndroidSevengaServiceTest {
	@Test
	public void onlyInitLoginAndExitAnswerAndUpdateOpensTheMarketOrTheUrl() throws Exception {
		Activity activity = GameHarness.start(GameHarness.platform("androidsevenga"), null);
		StandIn.userId = "10001";
		StandIn.userName = "player";
		GameAPI.apiCall(13, "", null);
		StandIn.token = "tk";
		GameAPI.apiCall(13, "", null);
		GameAPI.apiCall(9024, "{}", null);
		GameAPI.apiCall(11, "{\"id\":\"1_2_gem\",\"pid\":\"SVG_5\"}", null);
		GameAPI.apiCall(27, "", null);
		GameAPI.apiCall(14, "", null);
		// The signed-in login answer carries the token "tk", uin "10001", nickname "player", type
		// "4", verify 1 and prefix "SVG_"; the other fields are empty strings. The 9024, 11 and 27
		// calls sent nothing, so exit's answer follows the logins.
		assertEquals("[19 , 13 {\"code\":1}, 13 {\"code\":0,\"data\":{\"token\":\"tk\",\"uin\":\"10001\",\"nickname\":\"player\",\"time\":\"\",\"sign\":\"\",\"type\":\"4\",\"verify\":1,\"prefix\":\"SVG_\",\"thirdid\":\"\",\"ext1\":\"\",\"ext2\":\"\"}}, 14 {\"code\":0}]", ShadowGameAPI.sent.toString());
		GameAPI.apiCall(9997, "{}", null);
		// Without updateUrl, the update opens the market page for the package com.cyverex.gameapi.
		assertEquals("market://details?id=com.cyverex.gameapi", shadowOf(activity).getNextStartedActivity().getDataString());
		GameAPI.apiCall(9997, "{\"updateUrl\":\"http://u\"}", null);
		assertEquals("http://u", shadowOf(activity).getNextStartedActivity().getDataString());
		// The first receiver for the install-referrer broadcast must be a SponsorAdsReceiver.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.android.vending.INSTALL_REFERRER")).get(0) instanceof SponsorAdsReceiver);
	}
}
