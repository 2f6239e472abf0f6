/*
 * Covers the Feiliu service through GameAPI and the broadcasts its SDK sends to
 * FeiliuCastReceiver: init, login, purchase, logout and exit. call() idles the main looper because
 * answers reach the game only after a broadcast is delivered.
 */
package com.cyverex.feiliu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.GameHarness;
import com.cyverex.gameapi.ShadowGameAPI;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** FeiliuService and FeiliuCastReceiver through GameAPI and the SDK's broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class FeiliuServiceTest {
	List<String> sent = ShadowGameAPI.sent;

	/**
	 * Manifest receivers are swapped for wrappers that build a new receiver per broadcast, as
	 * Android does; state kept in a receiver's fields therefore does not carry over between
	 * broadcasts.
	 */
	Activity start() throws Exception {
		Activity activity = GameHarness.start(GameHarness.platform("feiliu"), null);
		GameHarness.makeManifestReceiversAfresh();
		return activity;
	}

	String call(int action, String json) {
		String result = GameAPI.apiCall(action, json, null);
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	@Test
	public void initAnswersOnceThenAtOnceWhenRemembered() throws Exception {
		Activity activity = start();
		assertEquals("[19 {\"code\":0}]", sent.toString());
		// A second setup in the same run answers init again at once, bringing sent to two
		// messages.
		GameAPI.setup(activity, null);
		assertEquals(2, sent.size());
	}

	@Test
	public void loginAnswersCancelWithoutATokenThenTheUin() throws Exception {
		start();
		call(13, "");
		StandIn.token = "t";
		call(13, "");
		assertEquals("[19 {\"code\":0}, 13 {\"code\":1}, 13 {\"code\":0,\"data\":{\"uin\":\"10001\"}}]", sent.toString());
	}

	@Test
	public void purchaseGivesAnOrderAndAnswersAsPaidThenLogoutAndExitAnswer() throws Exception {
		start();
		StandIn.token = "t";
		call(13, "");
		String payData = "{\"id\":\"g1\",\"price\":6}";
		// The purchase returns an order id that starts with "FLA" and the user id.
		assertTrue(call(11, payData).startsWith("FLA10001-"));
		StandIn.paid = true;
		call(11, payData);
		call(27, "");
		call(14, "");
		// Indexes 2 to 5 skip the init and login answers: the unpaid purchase answers code 1, the
		// paid one code 0.
		assertEquals("[11 {\"code\":1}, 11 {\"code\":0}, 27 {\"code\":0}, 14 {\"code\":0}]", sent.subList(2, 6).toString());
	}
}
