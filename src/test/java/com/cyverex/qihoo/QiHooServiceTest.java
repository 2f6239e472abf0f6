/*
 * Runs the 360 platform's actions through GameAPI against Matrix, whose quitChoice and
 * addictStatus fields choose the exit and anti-addiction answers. A purchase needs user info to be
 * given first through action 24. One test shadows Matrix.invokeActivity to read the amount the pay
 * screen is asked to charge. Exits finish off the test thread, so answers is a Vector and await
 * polls for about five seconds at most.
 */
package com.cyverex.qihoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.GameHarness;
import com.cyverex.gameapi.ShadowGameAPI;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.LocalDataHelper;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.matrix.Matrix;

import java.util.List;
import java.util.Vector;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIn;

/** QiHooService through GameAPI. */
@RunWith(RobolectricTestRunner.class)
public class QiHooServiceTest {
	List<String> sent = ShadowGameAPI.sent, answers = new Vector<>();
	ActionListener listener = (actionType, data) -> answers.add(actionType + " " + data);
	Activity activity;
	String user = "{\"token\":\"t\",\"uin\":\"u1\",\"payserver\":\"p\",\"username\":\"n\",\"exchangerate\":10}";

	void start() throws Exception {
		activity = GameHarness.start(GameHarness.platform("qihoo"), null);
		Matrix.quitChoice = 2;
		Matrix.addictStatus = 2;
	}

	String lastSent() {
		return sent.get(sent.size() - 1);
	}

	static void await(List<String> messages, String message) throws Exception {
		// Polls every 20 ms up to 250 times, then asserts, so a timeout fails showing the list's
		// content.
		for (int i = 0; i < 250 && !messages.contains(message); i++) Thread.sleep(20);
		assertTrue(messages + " lacks " + message, messages.contains(message));
	}

	@Test
	public void loginAndSwitchAnswerTheTokenAndUpdateOpensTheUrl() throws Exception {
		start();
		GameAPI.apiCall(13, "", null);
		GameAPI.apiCall(18, "", null);
		StandIn.token = "t";
		GameAPI.apiCall(13, "", null);
		StandIn.token = "v";
		GameAPI.apiCall(18, "", null);
		GameAPI.apiCall(27, "", null);
		// Switching (18) answers on action 13 like login: code 1 without a token, and the current
		// token as auth once one is set.
		assertEquals("[19 {\"code\":0}, 13 {\"code\":1}, 13 {\"code\":1}, 13 {\"code\":0,\"data\":{\"auth\":\"t\"}}, "
				+ "13 {\"code\":0,\"data\":{\"auth\":\"v\"}}, 27 {\"code\":0}]", sent.toString());
		GameAPI.apiCall(9997, "{\"updateUrl\":\"http://u\"}", null);
		assertEquals("http://u", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void purchaseNeedsUserInfo() throws Exception {
		start();
		String payData = "{\"id\":\"g1\",\"price\":6}";
		assertEquals("", GameAPI.apiCall(11, payData, null));
		// With no user info, the purchase returns an empty string and shows a login-expired
		// dialog.
		assertEquals("登录过期，请您重新登录游戏", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		GameAPI.apiCall(24, "{}", null);
		// User info lacking its fields reports code 99 on action 10.
		assertTrue(lastSent().startsWith("10 {\"code\":99"));
		GameAPI.apiCall(24, user, null);
		// With user info, the purchase returns an order id that starts with the uin and an
		// underscore, and it answers code 1 until StandIn.paid is set.
		assertTrue(GameAPI.apiCall(11, payData, null).startsWith("u1_"));
		assertEquals("11 {\"code\":1}", lastSent());
		StandIn.paid = true;
		GameAPI.apiCall(11, payData, null);
		assertEquals("11 {\"code\":0}", lastSent());
	}

	/** The 360 pay screen, keeping the amount it is asked to charge. */
	@Implements(Matrix.class)
	public static class ShadowPayScreen {
		static String amount;

		@Implementation
		protected static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
			amount = intent.getStringExtra("amount");
		}
	}

	@Test
	@Config(shadows = ShadowPayScreen.class)
	public void purchaseChargesThePriceInWholeCents() throws Exception {
		start();
		GameAPI.apiCall(24, user, null);
		GameAPI.apiCall(11, "{\"id\":\"g1\",\"price\":0.29}", null);
		// 0.29 * 100 is 28.999999999999996 in doubles, so reaching the pay screen as 29 shows that
		// the price is rounded to whole cents, not truncated.
		assertEquals("29", ShadowPayScreen.amount);
	}

	@Test
	public void antiAddictionAnswersByStatusAndOpensRegistration() throws Exception {
		start();
		GameAPI.apiCall(25, "", null);
		GameAPI.apiCall(24, user, null);
		GameAPI.apiCall(25, "", null);
		Matrix.addictStatus = 1;
		GameAPI.apiCall(25, "", null);
		Matrix.addictStatus = 0;
		GameAPI.apiCall(25, "", listener);
		// The check answers 103 with no user info. After action 24, status 2 answers 104 and
		// status 1 answers 103. Status 0 with a listener answers through it, first 105 and then
		// 106.
		assertEquals("[19 {\"code\":0}, 25 {\"code\":103}, 25 {\"code\":104}, 25 {\"code\":103}]", sent.toString());
		assertEquals("[25 {\"code\":105}, 25 {\"code\":106}]", answers.toString());
	}

	int timeAfterExit(int date) throws Exception {
		// Saves a play record of 600 seconds for the given day of month. It then logs in and exits
		// twice, declined and then confirmed.
		LocalDataHelper.instance().saveData("qihoo_local_data", "{\"date\":" + date + ",\"time\":600}", activity);
		sent.clear();
		answers.clear();
		StandIn.token = "t";
		GameAPI.apiCall(13, "", null);
		Matrix.quitChoice = 0;
		GameAPI.apiCall(14, "", listener);
		// With quitChoice 0, the test waits until 9005 reaches the game channel.
		await(sent, "9005 ");
		Matrix.quitChoice = 1;
		GameAPI.apiCall(14, "", listener);
		await(answers, "14 {\"code\":0}");
		assertTrue(answers.contains("9004 null"));
		// Reads back the play time saved by the confirmed exit.
		return new JSONObject((String) LocalDataHelper.instance().getData("qihoo_local_data", activity)).getInt("time");
	}

	@Test
	public void exitSavesPlayTimeOfToday() throws Exception {
		start();
		Time today = new Time();
		today.setToNow();
		int kept = timeAfterExit(today.monthDay);
		assertEquals("9004 ", sent.get(1));
		// On the same day, the 600 saved seconds grow only by the test's own few seconds.
		assertTrue(kept >= 600 && kept < 610);
		// monthDay % 28 + 1 never equals monthDay (28 gives 1, 31 gives 4), so this record is for
		// another day and the count restarts below 10.
		assertTrue(timeAfterExit(today.monthDay % 28 + 1) < 10);
	}
}
