/*
 * Runs Kakao's friend list, message and template actions through GameAPI and checks each answer.
 * The friend list answers -102 before a token is set and lists StandIn's friends after. A template
 * sent to someone not among them answers -500.
 */
package com.cyverex.kakao;

import static org.junit.Assert.assertEquals;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.GameHarness;
import com.cyverex.gameapi.ShadowGameAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** Kakao's friends and messages, actions 3002 to 3004. */
@RunWith(RobolectricTestRunner.class)
public class KakaoServiceTest {
	@Test
	public void friendsAndMessagesAnswerTheGame() throws Exception {
		GameHarness.start(GameHarness.platform("kakao"), null);
		GameAPI.apiCall(3002, "{}", null);
		// Setting a token signs the account in, and ann becomes its only friend.
		StandIn.token = "tk";
		StandIn.friends.add("ann");
		GameAPI.apiCall(3002, "{}", null);
		GameAPI.apiCall(3003, "{\"receiver\":\"ann\",\"message\":\"hi\"}", null);
		GameAPI.apiCall(3004, "{\"receiver\":\"bob\",\"templateid\":\"t1\"}", null);
		assertEquals("[19 {\"code\":0}, 3002 {\"code\":-102,\"data\":\"not logged in\"}, "
				+ "3002 {\"code\":0,\"data\":{\"app_friends_info\":[{\"user_id\":\"ann\",\"nickname\":\"ann\"}]}}, "
				+ "3003 {\"code\":0,\"data\":{}}, 3004 {\"code\":-500,\"data\":\"not a friend: bob\"}]", ShadowGameAPI.sent.toString());
	}
}
