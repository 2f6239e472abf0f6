package com.cyverex.facebook;

import static org.junit.Assert.*;

import com.cyverex.gameapi.*;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandIn;

/** FBHelper through GameAPI's Facebook actions on googleplay. */
@RunWith(RobolectricTestRunner.class)
public class FBHelperTest {
	List<String> s = ShadowGameAPI.sent;

	@Before
	public void go() throws Exception {
		GameHarness.start(GameHarness.platform("googleplay"), null);
		StandIn.userId = "10001";
		StandIn.userName = "player";
	}

	String call(int t, String j) {
		GameAPI.apiCall(t, j, null);
		return s.remove(s.size() - 1);
	}

	@Test
	public void loginBindLogout() {
		String b = "{\"callbackHandler\":5}";
		assertEquals("20 {\"code\":1}", call(20, ""));
		assertEquals("22 {\"code\":1,\"data\":" + b + "}", call(22, b));
		StandIn.token = "tk";
		String u = "\"fbid\":\"10001\",\"token\":\"tk\",\"name\":\"player\"";
		assertEquals("20 {\"code\":0,\"data\":{" + u + "}}", call(20, ""));
		assertEquals("22 {\"code\":0,\"data\":{" + u + ",\"callbackHandler\":5}}", call(22, b));
		assertEquals("21 {\"code\":0}", call(21, ""));
	}

	@Test
	public void feedFriendsInvite() {
		String f = "{\"callbackHandler\":3}";
		assertEquals("23 {\"success\":0,\"callbackHandler\":3}", call(23, f));
		assertEquals("26 []", call(26, "{}"));
		assertEquals("29 {}", call(29, "{}"));
		assertEquals("2005 {\"code\":1}", call(2005, "{}"));
		StandIn.token = "tk";
		StandIn.friends.add("Al");
		assertEquals("23 {\"success\":1,\"callbackHandler\":3}", call(23, f));
		StandIn.token = null;
		assertTrue(call(26, "{}").startsWith("26 [{\"name\":\"Al\",\"id\":\"10001-1\",\"picture\":"));
		assertTrue(call(29, "{}").startsWith("29 {\"name\":\"player\",\"id\":\"10001\",\"picture\":"));
		assertEquals("2005 {\"code\":0}", call(2005, "{}"));
		call(21, "");
		assertEquals("29 {}", call(29, "{}"));
	}
}
