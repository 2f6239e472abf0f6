/*
 * Tests the androidxiaomi platform service under Robolectric, with the device's network state set
 * before the activity is created. Start-up shows a WLAN prompt on mobile data and no dialog on
 * Wi-Fi, and both answer init. With no network it shows a settings dialog and answers init only
 * after the settings screen returns. The later tests start on Wi-Fi and check login, purchase,
 * logout, exit and update through GameAPI.apiCall.
 */
package com.cyverex.androidmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.GameHarness;
import com.cyverex.gameapi.ShadowGameAPI;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandIn;

/** AndroidXiaoMiService through GameAPI. */
@RunWith(RobolectricTestRunner.class)
public class AndroidXiaoMiServiceTest {
	/**
	 * Answers sent without a listener, as "action data" strings in order.
	 */
	List<String> sent = ShadowGameAPI.sent;
	/**
	 * The activity from the last start, used to read the intents it started.
	 */
	Activity activity;

	/**
	 * network selects the state: 0 removes the active network, 2 adds a connected network of type
	 * 1 (ConnectivityManager.TYPE_WIFI), and 1 keeps Robolectric's default, which the mobile test
	 * relies on.
	 */
	void start(int network) throws Exception {
		Bundle meta = new Bundle();
		meta.putInt("app_id", 1);
		meta.putString("app_key", "k");
		// The activity is only prepared here, so the connectivity can be changed before setup runs
		// its start-up checks.
		var controller = GameHarness.prepare(GameHarness.platform("androidxiaomi"), meta);
		ShadowConnectivityManager connectivity = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
		if (network == 0) connectivity.setActiveNetworkInfo(null);
		if (network == 2) connectivity.setNetworkInfo(1, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED));
		activity = controller.setup().get();
	}

	String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no dialog has been shown, which is how the Wi-Fi test tells that none
		// appeared.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void setupOnMobileAsksForWlanAndInits() throws Exception {
		start(1);
		assertTrue(dialogMessage().contains("WLAN"));
		assertEquals("19 {\"code\":0}", sent.get(0));
	}

	@Test
	public void setupOnWlanInitsWithoutDialog() throws Exception {
		start(2);
		assertNull(dialogMessage());
		assertEquals("19 {\"code\":0}", sent.get(0));
	}

	@Test
	public void setupWithoutNetworkOffersSettingsAndInitsOnReturn() throws Exception {
		start(0);
		assertEquals("网络未连接，请设置网络", dialogMessage());
		// Without a network, init is held back and nothing is sent yet.
		assertTrue(sent.isEmpty());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the main looper so work posted by the button click runs before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.settings.SETTINGS", settings.getAction());
		// A connected type 0 (mobile) network is set before the settings result returns, so the
		// service finds a network on return.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 0, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
		// Returning from settings with a network sends init exactly once.
		assertEquals("[19 {\"code\":0}]", sent.toString());
	}

	@Test
	public void loginAnswersCode1WhenCancelledThenTheAccount() throws Exception {
		start(2);
		GameAPI.apiCall(13, "", null);
		assertEquals("13 {\"code\":1}", sent.get(1));
		StandIn.token = "t";
		GameAPI.apiCall(13, "", null);
		JSONObject answer = new JSONObject(sent.get(2).substring(3));
		assertEquals(0, answer.getInt("code"));
		JSONObject data = answer.getJSONObject("data");
		// Token "t", uin 10001, nickname "player", type 4, prefix "Mi_" and verify 1 join to
		// "t10001player4Mi_1".
		assertEquals("t10001player4Mi_1", data.getString("token") + data.get("uin") + data.get("nickname") + data.get("type") + data.get("prefix")
				+ data.get("verify"));
	}

	@Test
	public void purchaseAnswersWhetherPaidAndUpdateOpensTheUrl() throws Exception {
		start(2);
		String item = "{\"id\":\"g1\",\"price\":6}";
		assertEquals("", GameAPI.apiCall(11, item, null));
		StandIn.paid = true;
		GameAPI.apiCall(11, item, null);
		GameAPI.apiCall(27, "", null);
		GameAPI.apiCall(14, "", null);
		// The unpaid purchase answers code 1 and the paid one code 0, each on action 11, followed
		// by logout and exit answering code 0.
		assertEquals("[19 {\"code\":0}, 11 {\"code\":1}, 11 {\"code\":0}, 27 {\"code\":0}, 14 {\"code\":0}]", sent.toString());
		GameAPI.apiCall(9997, "{\"updateUrl\":\"http://u\"}", null);
		assertEquals("http://u", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
