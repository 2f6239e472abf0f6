package com.cyverex.androidmi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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
	List<String> s = ShadowGameAPI.sent;
	Activity a;

	void go(int net) throws Exception {
		Bundle m = new Bundle();
		m.putInt("app_id", 1);
		m.putString("app_key", "k");
		var c = GameHarness.prepare(GameHarness.platform("androidxiaomi"), m);
		ShadowConnectivityManager cm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
		if (net == 0) cm.setActiveNetworkInfo(null);
		if (net == 2) cm.setNetworkInfo(1, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED));
		a = c.setup().get();
	}

	String msg() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	@Test
	public void setupOnMobileAsksForWlanAndInits() throws Exception {
		go(1);
		assertTrue(msg().contains("WLAN"));
		assertEquals("19 {\"code\":0}", s.get(0));
	}

	@Test
	public void setupOnWlanInitsWithoutDialog() throws Exception {
		go(2);
		assertNull(msg());
		assertEquals("19 {\"code\":0}", s.get(0));
	}

	@Test
	public void setupWithoutNetworkOffersSettingsAndDoesNotInit() throws Exception {
		go(0);
		assertEquals("网络未连接，请设置网络", msg());
		assertTrue(s.isEmpty());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("android.settings.SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void cancelThenLogin() throws Exception {
		go(2);
		GameAPI.apiCall(13, "", null);
		assertEquals("13 {\"code\":1}", s.get(1));
		StandIn.token = "t";
		GameAPI.apiCall(13, "", null);
		JSONObject r = new JSONObject(s.get(2).substring(3));
		assertEquals(0, r.getInt("code"));
		JSONObject d = r.getJSONObject("data");
		assertEquals("t10001player4Mi_1", d.getString("token") + d.get("uin") + d.get("nickname") + d.get("type") + d.get("prefix") + d.get("verify"));
	}

	@Test
	public void purchaseLogoutExitAndUpdate() throws Exception {
		go(2);
		String p = "{\"id\":\"g1\",\"price\":6}";
		assertEquals("", GameAPI.apiCall(11, p, null));
		StandIn.paid = true;
		GameAPI.apiCall(11, p, null);
		GameAPI.apiCall(27, "", null);
		GameAPI.apiCall(14, "", null);
		assertEquals("[19 {\"code\":0}, 11 {\"code\":1}, 11 {\"code\":0}, 27 {\"code\":0}, 14 {\"code\":0}]", s.toString());
		GameAPI.apiCall(9997, "{\"updateUrl\":\"http://u\"}", null);
		assertEquals("http://u", shadowOf(a).getNextStartedActivity().getDataString());
	}
}
