package com.cyverex.memoriki;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.cyverex.gameapi.*;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandIn;

/** MemorikiService through GameAPI on memoriki. */
@RunWith(RobolectricTestRunner.class)
public class MemorikiServiceTest {
	List<String> s = ShadowGameAPI.sent;
	Activity a;

	void go(String secret) throws Exception {
		a = GameHarness.start(GameHarness.platform("memoriki") + "<secret>" + secret + "</secret><url>http://m/p</url>", null);
		StandIn.userId = "10001";
		StandIn.userName = "player";
	}

	String call(int t, String j) {
		GameAPI.apiCall(t, j, null);
		return s.get(s.size() - 1);
	}

	@Test
	public void startLoginLogoutExitPlatform() throws Exception {
		go("x");
		assertEquals("[19 {\"code\":0}]", s.toString());
		assertEquals("13 {\"code\":1}", call(13, ""));
		StandIn.token = "tk";
		String in = "13 {\"code\":0,\"data\":{\"uin\":\"10001\",\"token\":\"tk\",\"sig\":";
		assertTrue(call(13, "").startsWith(in));
		assertTrue(call(27, "").startsWith(in));
		assertEquals("14 {\"code\":0}", call(14, ""));
		call(18, "");
		assertEquals("http://m/p?player_id=10001&sign=bed46138febf2c949190995524289b78", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void purchase() throws Exception {
		go("memoriki-secret");
		StandIn.token = "tk";
		call(13, "");
		assertEquals("11 {\"code\":1}", call(11, "{\"id\":\"gem\"}"));
		StandIn.paid = true;
		String r = call(11, "{\"id\":\"gem\"}");
		assertTrue(r, r.matches("11 \\{\"code\":0,\"data\":\\{\"order\":\"MK\\d+\",\"uin\":\"10001\",\"pid\":\"gem\",\"price\":1,\"message\":\"gem\",\"sig\":\".+\"}}"));
	}

	@Test
	public void wronglySignedPaymentIsDropped() throws Exception {
		go("x");
		StandIn.paid = true;
		call(11, "{\"id\":\"gem\"}");
		assertEquals(1, s.size());
	}

	@Test
	public void bindFeedInvite() throws Exception {
		go("x");
		String c = "{\"callbackHandler\":4}";
		assertEquals("22 {\"code\":1}", call(22, c));
		assertEquals("23 {\"code\":1}", call(23, c));
		assertEquals("2005 {\"code\":1}", call(2005, c));
		StandIn.token = "tk";
		assertEquals("22 {\"code\":0,\"data\":" + c + "}", call(22, c));
		assertEquals("23 {\"success\":1,\"callbackHandler\":4}", call(23, c));
		assertEquals("2005 {\"code\":0}", call(2005, c));
	}
}
