/*
 * Tests the Facebook actions that GameAPI routes to FBHelper on the googleplay platform: login
 * (20), logout (21), bind (22), feed (23), friends (26), my info (29) and invite (2005). Each test
 * starts afresh in @Before, so StandIn has no token and an empty friend list. call() pops the
 * newest message from ShadowGameAPI.sent, so each assertion sees only its own call's answer.
 */
package com.cyverex.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.GameHarness;
import com.cyverex.gameapi.ShadowGameAPI;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** FBHelper through GameAPI's Facebook actions on googleplay. */
@RunWith(RobolectricTestRunner.class)
public class FBHelperTest {
	List<String> sent = ShadowGameAPI.sent;

	@Before
	public void start() throws Exception {
		GameHarness.start(GameHarness.platform("googleplay"), null);
		StandIn.userId = "10001";
		StandIn.userName = "player";
	}

	/**
	 * Removing the message keeps sent from growing and ensures a later call that answers nothing
	 * cannot be matched against an earlier answer.
	 */
	String call(int actionType, String json) {
		GameAPI.apiCall(actionType, json, null);
		return sent.remove(sent.size() - 1);
	}

	@Test
	public void loginAndBindNeedATokenAndAnswerTheFacebookUser() {
		String bindData = "{\"callbackHandler\":5}";
		// Without a token, login and bind answer code 1, and bind echoes its request as data.
		assertEquals("20 {\"code\":1}", call(20, ""));
		assertEquals("22 {\"code\":1,\"data\":" + bindData + "}", call(22, bindData));
		StandIn.token = "tk";
		// The Facebook user is built from StandIn: the user id as fbid, the token and the user
		// name.
		String user = "\"fbid\":\"10001\",\"token\":\"tk\",\"name\":\"player\"";
		assertEquals("20 {\"code\":0,\"data\":{" + user + "}}", call(20, ""));
		assertEquals("22 {\"code\":0,\"data\":{" + user + ",\"callbackHandler\":5}}", call(22, bindData));
		assertEquals("21 {\"code\":0}", call(21, ""));
	}

	@Test
	public void feedFriendsAndInviteAnswerOnlyForALoggedInUser() {
		String feedData = "{\"callbackHandler\":3}";
		// Before any login, feed reports success 0, friends an empty array, my info an empty
		// object and invite code 1.
		assertEquals("23 {\"success\":0,\"callbackHandler\":3}", call(23, feedData));
		assertEquals("26 []", call(26, "{}"));
		assertEquals("29 {}", call(29, "{}"));
		assertEquals("2005 {\"code\":1}", call(2005, "{}"));
		StandIn.token = "tk";
		StandIn.friends.add("Al");
		assertEquals("23 {\"success\":1,\"callbackHandler\":3}", call(23, feedData));
		// Clearing the token here shows that the session from the feed call above lasts until
		// logout (21), not just while the token is set.
		StandIn.token = null;
		// A friend's id joins the user id and the friend's 1-based position: "10001-1".
		assertTrue(call(26, "{}").startsWith("26 [{\"name\":\"Al\",\"id\":\"10001-1\",\"picture\":"));
		assertTrue(call(29, "{}").startsWith("29 {\"name\":\"player\",\"id\":\"10001\",\"picture\":"));
		assertEquals("2005 {\"code\":0}", call(2005, "{}"));
		call(21, "");
		assertEquals("29 {}", call(29, "{}"));
	}
}
