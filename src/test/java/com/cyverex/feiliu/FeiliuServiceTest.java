package com.cyverex.feiliu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.GameHarness;
import com.cyverex.gameapi.ShadowGameAPI;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import standin.StandIn;

/** FeiliuService and FeiliuCastReceiver through GameAPI and the SDK's broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class FeiliuServiceTest {
	List<String> s = ShadowGameAPI.sent;
	Application app = RuntimeEnvironment.getApplication();

	Activity go() throws Exception {
		Activity a = GameHarness.start(GameHarness.platform("feiliu"), null);
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
			if (w.broadcastReceiver instanceof FeiliuCastReceiver) app.unregisterReceiver(w.broadcastReceiver);
		app.registerReceiver(new FeiliuCastReceiver(), new IntentFilter("com.fl.gamesdk.flsdk_play_game_action"), Context.RECEIVER_EXPORTED);
		return a;
	}

	String call(int action, String json) {
		String r = GameAPI.apiCall(action, json, null);
		shadowOf(Looper.getMainLooper()).idle();
		return r;
	}

	@Test
	public void initAnswersOnceThenAtOnceWhenRemembered() throws Exception {
		Activity a = go();
		assertEquals("[19 {\"code\":0}]", s.toString());
		GameAPI.setup(a, null);
		assertEquals(2, s.size());
	}

	@Test
	public void loginCancelThenSuccess() throws Exception {
		go();
		call(13, "");
		StandIn.token = "t";
		call(13, "");
		assertEquals("[19 {\"code\":0}, 13 {\"code\":1}, 13 {\"code\":0,\"data\":{\"uin\":\"10001\"}}]", s.toString());
	}

	@Test
	public void purchaseLogoutAndExit() throws Exception {
		go();
		StandIn.token = "t";
		call(13, "");
		String p = "{\"id\":\"g1\",\"price\":6}";
		assertTrue(call(11, p).startsWith("FLA10001-"));
		StandIn.paid = true;
		call(11, p);
		call(27, "");
		call(14, "");
		assertEquals("[11 {\"code\":1}, 11 {\"code\":0}, 27 {\"code\":0}, 14 {\"code\":0}]", s.subList(2, 6).toString());
	}
}
