package com.cyverex.androidsougou;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.GameHarness;
import com.cyverex.gameapi.ShadowGameAPI;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** AndroidSougouService driven through GameAPI as the game does. */
@RunWith(RobolectricTestRunner.class)
public class AndroidSougouServiceTest {
	private final List<String> sent = ShadowGameAPI.sent;

	private void start(String token) throws Exception {
		Bundle meta = new Bundle();
		meta.putInt("gid", 7);
		meta.putString("app_key", "k");
		meta.putString("gamename", "g");
		GameHarness.start(GameHarness.platform("androidsougou"), meta);
		assertEquals(AndroidSougouService.class, GameAPI.platformAPI.getClass());
		assertEquals("[19 {\"code\":0}]", sent.toString());
		sent.clear();
		StandIn.token = token;
		StandIn.userId = "u1";
	}

	private void assertLogin() throws Exception {
		assertEquals(1, sent.size());
		JSONObject answer = new JSONObject(sent.get(0).substring(3));
		assertEquals(0, answer.getInt("code"));
		JSONObject data = answer.getJSONObject("data");
		assertEquals("t1 u1 7 SG_", data.get("token") + " " + data.get("uin") + " " + data.get("nickname") + " " + data.get("prefix"));
	}

	@Test
	public void loginAnswersTheSignedInAccount() throws Exception {
		start("t1");
		assertEquals("", GameAPI.apiCall(13, "{}", null));
		assertLogin();
	}

	@Test
	public void cancelledLoginAnswersCode1() throws Exception {
		start(null);
		GameAPI.apiCall(13, "{}", null);
		assertEquals("[13 {\"code\":1}]", sent.toString());
	}

	@Test
	public void logoutSwitchesToTheNextAccount() throws Exception {
		start("t1");
		GameAPI.apiCall(27, "{}", null);
		assertLogin();
	}

	@Test
	public void exitAnswersTheGame() throws Exception {
		start(null);
		GameAPI.apiCall(14, "{}", null);
		assertEquals("[14 {\"code\":0}]", sent.toString());
	}
}
