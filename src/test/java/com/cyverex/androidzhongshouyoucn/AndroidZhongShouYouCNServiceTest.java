/*
 * Drives the ZhongShouYou CN service only through GameAPI.apiCall and checks the answers it posts
 * to the game. The answers come from ShadowGameAPI.sent, a list of "action json" strings. Each
 * test starts with GameHarness.start, which resets the StandIn token, user and paid flag. A test
 * then sets StandIn.token when it needs a signed-in user.
 */
package com.cyverex.androidzhongshouyoucn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.GameHarness;
import com.cyverex.gameapi.PaymentManager;
import com.cyverex.gameapi.ShadowGameAPI;
import com.cyverex.gameapi.util.StoreItem;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.StandIn;

/** AndroidZhongShouYouCNService driven through GameAPI.apiCall. */
@RunWith(RobolectricTestRunner.class)
public class AndroidZhongShouYouCNServiceTest {
	/**
	 * Every call below passes a null listener, so its answer lands in this shared list rather than
	 * in a callback.
	 */
	static final List<String> sent = ShadowGameAPI.sent;

	/**
	 * RAY_CHANNEL is put in the application meta-data so that action 9019 has a channel to report.
	 */
	static Activity start() throws Exception {
		Bundle meta = new Bundle();
		meta.putString("RAY_CHANNEL", "c1");
		return GameHarness.start(GameHarness.platform("androidzhongshouyoucn"), meta);
	}

	static String call(int action, String json) {
		return GameAPI.apiCall(action, json, null);
	}

	/**
	 * Throws if nothing has been sent yet, so callers use it only after an action that answers.
	 */
	static String lastSent() {
		return sent.get(sent.size() - 1);
	}

	@Test
	public void setupAnswersInitAndTheChannelComesFromTheMetaData() throws Exception {
		start();
		assertTrue(sent.contains("19 {\"code\":0}"));
		assertEquals("c1", call(9019, null));
	}

	@Test
	public void loginAnswersCode1WhenCancelledAndTheTokenWhenSignedIn() throws Exception {
		start();
		call(13, "{}");
		assertEquals("13 {\"code\":1}", lastSent());
		StandIn.token = "t";
		call(13, "{}");
		// substring(3) strips the "13 " prefix; this only works for two-digit actions.
		JSONObject data = new JSONObject(lastSent().substring(3)).getJSONObject("data");
		assertEquals(0, new JSONObject(lastSent().substring(3)).getInt("code"));
		// The three fields are joined so one assertion checks them all: "t" + "4" + "ZZCN_".
		assertEquals("t4ZZCN_", data.getString("token") + data.getString("type") + data.getString("prefix"));
	}

	@Test
	public void purchaseBeforeLoginAnswers9010Later() throws Exception {
		start();
		// The purchase returns "" at once, and its 9010 answer arrives from elsewhere. The loop
		// polls up to 100 times 20 ms (about 2 s) for the message "9010 ", which carries nothing
		// after the space.
		assertEquals("", call(11, "{\"price\":6}"));
		for (int i = 0; i < 100 && !sent.contains("9010 "); i++) {
			Thread.sleep(20);
		}
		assertTrue(sent.contains("9010 "));
	}

	@Test
	public void purchaseAfterLoginUsesUserInfoUidAndChargesThePriceInFen() throws Exception {
		start();
		StandIn.token = "t";
		call(13, "{}");
		// Action 24 stores the game's extparm; its second underscore-separated field, "b", becomes
		// the item's platform UID.
		call(24, "{\"extparm\":\"a_b_c_d\"}");
		StoreItem item = new StoreItem(new JSONObject("{\"price\":0.29}"));
		int sentBefore = sent.size();
		// tuType is reset in finally so a failing assertion does not leak it into other tests that
		// share GameAPI's static state.
		GameAPI.tuType = true;
		try {
			assertNull(PaymentManager.instance().purchase(item, null));
		} finally {
			GameAPI.tuType = false;
		}
		// A price of 0.29 is charged as 29 fen, which is logged under the ZZSDK tag as "pay 29
		// ...".
		assertTrue(ShadowLog.getLogsForTag("ZZSDK").stream().anyMatch(log -> log.msg.startsWith("pay 29 ")));
		assertEquals("b", item.getPlatformUID());
		assertEquals(sentBefore, sent.size());
		// An extparm with only two fields, "a_b", makes the read of a missing field fail with
		// ArrayIndexOutOfBoundsException.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> call(24, "{\"extparm\":\"a_b\"}"));
	}

	@Test
	public void logoutAndExitAnswerAndUpdateOpensTheUpdateUrl() throws Exception {
		Activity activity = start();
		call(27, "{}");
		assertEquals("27 {\"code\":0}", lastSent());
		call(14, "{}");
		assertEquals("14 {\"code\":0}", lastSent());
		call(9997, "{\"updateUrl\":\"http://u/a.apk\"}");
		assertEquals("http://u/a.apk", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
