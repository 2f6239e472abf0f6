package com.cyverex.androidlongzhong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.cyverex.gameapi.*;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandIn;

/** AndroidLongzhongService through GameAPI on androidlongzhong. */
@RunWith(RobolectricTestRunner.class)
public class AndroidLongzhongServiceTest {
	@Test
	public void startLoginLogoutExitUpdate() throws Exception {
		Activity a = GameHarness.start(GameHarness.platform("androidlongzhong"), null);
		StandIn.userId = "10001";
		StandIn.userName = "player";
		List<String> s = ShadowGameAPI.sent;
		GameAPI.apiCall(13, "", null);
		StandIn.token = "tk";
		GameAPI.apiCall(13, "", null);
		GameAPI.apiCall(13, "", null);
		GameAPI.apiCall(11, "{\"id\":\"gem\"}", null);
		GameAPI.apiCall(27, "", null);
		GameAPI.apiCall(14, "", null);
		assertEquals("[19 {\"code\":0}, 13 {\"code\":1}]", s.subList(0, 2).toString());
		assertTrue(s.get(2), s.get(2).matches("13 \\{\"code\":0,\"data\":\\{\"token\":\"\",\"uin\":\"10001\",.*\"prefix\":\"LZ_\".*"));
		assertTrue(s.get(3).startsWith("13 {\"code\":0,"));
		assertEquals("[27 {\"code\":0}, 14 {\"code\":0}]", s.subList(4, 6).toString());
		GameAPI.apiCall(9997, "{}", null);
		assertEquals("market://details?id=com.cyverex.gameapi", shadowOf(a).getNextStartedActivity().getDataString());
		GameAPI.apiCall(9997, "{\"updateUrl\":\"http://u\"}", null);
		assertEquals("http://u", shadowOf(a).getNextStartedActivity().getDataString());
	}
}
