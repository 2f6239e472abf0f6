package com.cyverex.qihoo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.format.Time;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.GameHarness;
import com.cyverex.gameapi.ShadowGameAPI;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.LocalDataHelper;
import com.qihoopay.insdk.matrix.Matrix;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIn;

/** QiHooService through GameAPI. */
@RunWith(RobolectricTestRunner.class)
public class QiHooServiceTest {
	List<String> s = ShadowGameAPI.sent, got = new Vector<>();
	ActionListener l = (t, d) -> got.add(t + " " + d);
	Activity a;
	String user = "{\"token\":\"t\",\"uin\":\"u1\",\"payserver\":\"p\",\"username\":\"n\",\"exchangerate\":10}";

	void go() throws Exception {
		a = GameHarness.start(GameHarness.platform("qihoo"), null);
		Matrix.quitChoice = 2;
		Matrix.addictStatus = 2;
	}

	String last() {
		return s.get(s.size() - 1);
	}

	static void await(List<String> in, String m) throws Exception {
		for (int i = 0; i < 250 && !in.contains(m); i++) Thread.sleep(20);
		assertTrue(in + " lacks " + m, in.contains(m));
	}

	@Test
	public void setupLoginSwitchLogoutAndUpdate() throws Exception {
		go();
		GameAPI.apiCall(13, "", null);
		GameAPI.apiCall(18, "", null);
		StandIn.token = "t";
		GameAPI.apiCall(13, "", null);
		StandIn.token = "v";
		GameAPI.apiCall(18, "", null);
		GameAPI.apiCall(27, "", null);
		assertEquals("[19 {\"code\":0}, 13 {\"code\":1}, 13 {\"code\":1}, 13 {\"code\":0,\"data\":{\"auth\":\"t\"}}, "
				+ "13 {\"code\":0,\"data\":{\"auth\":\"v\"}}, 27 {\"code\":0}]", s.toString());
		GameAPI.apiCall(9997, "{\"updateUrl\":\"http://u\"}", null);
		assertEquals("http://u", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void purchaseNeedsUserInfo() throws Exception {
		go();
		String p = "{\"id\":\"g1\",\"price\":6}";
		assertEquals("", GameAPI.apiCall(11, p, null));
		assertEquals("登录过期，请您重新登录游戏", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		GameAPI.apiCall(24, "{}", null);
		assertTrue(last().startsWith("10 {\"code\":99"));
		GameAPI.apiCall(24, user, null);
		assertTrue(GameAPI.apiCall(11, p, null).startsWith("u1_"));
		assertEquals("11 {\"code\":1}", last());
		StandIn.paid = true;
		GameAPI.apiCall(11, p, null);
		assertEquals("11 {\"code\":0}", last());
	}

	@Test
	public void antiAddiction() throws Exception {
		go();
		GameAPI.apiCall(25, "", null);
		GameAPI.apiCall(24, user, null);
		GameAPI.apiCall(25, "", null);
		Matrix.addictStatus = 1;
		GameAPI.apiCall(25, "", null);
		Matrix.addictStatus = 0;
		GameAPI.apiCall(25, "", l);
		assertEquals("[19 {\"code\":0}, 25 {\"code\":103}, 25 {\"code\":104}, 25 {\"code\":103}]", s.toString());
		assertEquals("[25 {\"code\":105}, 25 {\"code\":106}]", got.toString());
	}

	int timeAfterExit(int date) throws Exception {
		LocalDataHelper.instance().saveData("qihoo_local_data", "{\"date\":" + date + ",\"time\":600}", a);
		s.clear();
		got.clear();
		StandIn.token = "t";
		GameAPI.apiCall(13, "", null);
		Matrix.quitChoice = 0;
		GameAPI.apiCall(14, "", l);
		await(s, "9005 ");
		Matrix.quitChoice = 1;
		GameAPI.apiCall(14, "", l);
		await(got, "14 {\"code\":0}");
		assertTrue(got.contains("9004 null"));
		return new JSONObject((String) LocalDataHelper.instance().getData("qihoo_local_data", a)).getInt("time");
	}

	@Test
	public void exitSavesPlayTimeOfToday() throws Exception {
		go();
		Time t = new Time();
		t.setToNow();
		int kept = timeAfterExit(t.monthDay);
		assertEquals("9004 ", s.get(1));
		assertTrue(kept >= 600 && kept < 610);
		assertTrue(timeAfterExit(t.monthDay % 28 + 1) < 10);
	}
}
