package com.cyverex.efun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.*;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.cyverex.gameapi.*;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandIn;

/** EfunTWService through GameAPI on efunandroidtw. */
@RunWith(RobolectricTestRunner.class)
public class EfunTWServiceTest {
	List<String> s = ShadowGameAPI.sent;
	Activity a;

	void go(String ch) throws Exception {
		Bundle m = new Bundle();
		m.putInt("RAY_THIRD_PART_ADD_MONEY", 1);
		if (ch != null) m.putString("RAY_CHANNEL", ch);
		a = GameHarness.start(GameHarness.platform("efunandroidtw") + "<gameCode>tw</gameCode>", m);
		StandIn.userId = "10001";
		StandIn.userName = "player";
	}

	String call(int t, String j) {
		GameAPI.apiCall(t, j, null);
		shadowOf(Looper.getMainLooper()).idle();
		return s.isEmpty() ? "" : s.get(s.size() - 1);
	}

	String opened() {
		return shadowOf(a).getNextStartedActivity().getDataString();
	}

	@Test
	public void loginLogoutExitUpdate() throws Exception {
		go(null);
		assertEquals("13 {\"code\":1}", call(13, ""));
		StandIn.token = "tk";
		call(13, "");
		call(13, "");
		assertTrue(s.get(1), s.get(1).matches("13 \\{\"code\":0,\"data\":\\{\"token\":\"\",\"uin\":\"10001\",.*\"prefix\":\"EF_\",\"thirdid\":\"\".*"));
		assertTrue(s.get(2).startsWith("13 {\"code\":0,"));
		assertEquals("27 {\"code\":0}", call(27, ""));
		assertEquals("14 {\"code\":0}", call(14, ""));
		assertEquals("", GameAPI.apiCall(9019, "", null));
		call(9997, "{\"updateUrl\":\"http://u/a\"}");
		assertEquals("market://details?id=com.cyverex.gameapi", opened());
	}

	@Test
	public void channelUpdate() throws Exception {
		go("gp");
		assertEquals("gp", GameAPI.apiCall(9019, "", null));
		call(9997, "{}");
		assertNull(shadowOf(a).getNextStartedActivity());
		call(9997, "{\"updateUrl\":\"http://u/a\"}");
		assertTrue(opened().matches("http://u/a\\.gp\\.apk\\?t=\\d+"));
	}

	@Test
	public void feedAndContactGM() throws Exception {
		go(null);
		String f = "{\"callbackHandler\":3}";
		call(23, f);
		assertTrue(s.isEmpty());
		StandIn.token = "tk";
		assertEquals("23 {\"success\":1,\"callbackHandler\":3}", call(23, f));
		call(13, "");
		call(28, "{\"zoneid\":\"2\",\"gameid\":\"9\",\"username\":\"B o\",\"zonename\":\"S\",\"viplv\":\"1\",\"url\":\"http://gm\"}");
		WebView w = (WebView) ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(1)).getChildAt(0);
		assertTrue(shadowOf(w).getLastLoadedUrl().startsWith("http://gm?gameType=tw&gsid=2&uid=10001&playerid=9&playername=B+o&servername=S&viplvl=1&deviceinfo=android__"));
		assertTrue(call(28, "{}").startsWith("10 {\"code\":5"));
	}
}
