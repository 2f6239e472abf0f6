package com.cyverex.androidlenovo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.GameHarness;
import com.cyverex.gameapi.ShadowGameAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** AndroidLenovoService through GameAPI. */
@RunWith(RobolectricTestRunner.class)
public class AndroidLenovoServiceTest {
	List<String> s = ShadowGameAPI.sent;

	Activity go() throws Exception {
		Bundle m = new Bundle();
		m.putString("appId", "A12345");
		m.putString("appKey", "k");
		return GameHarness.start(GameHarness.platform("androidlenovo"), m);
	}

	@Test
	public void setupLoginAndCancel() throws Exception {
		go();
		StandIn.token = "t";
		GameAPI.apiCall(13, "", null);
		JSONObject d = new JSONObject(s.get(1).substring(3)).getJSONObject("data");
		assertEquals("19 ", s.get(0));
		assertEquals("t4AL_1", d.getString("token") + d.get("type") + d.get("prefix") + d.get("verify"));
		StandIn.token = null;
		GameAPI.apiCall(13, "", null);
		assertEquals("13 {\"code\":1}", s.get(2));
	}

	@Test
	public void logoutAnswersLoginListenerAndExitAnswers() throws Exception {
		go();
		List<String> got = new ArrayList<>();
		GameAPI.apiCall(13, "", (com.cyverex.gameapi.util.ActionListener) (t, d) -> got.add(t + " " + d));
		StandIn.token = "t";
		GameAPI.apiCall(27, "", null);
		assertEquals("[13 {\"code\":1}, 13 {\"code\":1}]", got.toString());
		GameAPI.apiCall(14, "", null);
		assertEquals("[19 , 14 {\"code\":0}]", s.toString());
	}

	@Test
	public void purchaseSendsNothingAndUpdateOpensUrl() throws Exception {
		Activity a = go();
		String p = "{\"id\":\"g1\",\"price\":6,\"index\":\"2\"}";
		assertEquals("", GameAPI.apiCall(11, p, null));
		StandIn.paid = true;
		assertEquals("", GameAPI.apiCall(11, p, null));
		assertEquals(1, s.size());
		GameAPI.apiCall(9997, "{\"updateUrl\":\"http://u\"}", null);
		assertEquals("http://u", shadowOf(a).getNextStartedActivity().getDataString());
	}
}
