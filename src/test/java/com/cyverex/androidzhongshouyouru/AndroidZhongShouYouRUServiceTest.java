package com.cyverex.androidzhongshouyouru;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.GameHarness;
import com.cyverex.gameapi.ShadowGameAPI;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIn;

/** AndroidZhongShouYouRUService and its GoCPA tracker, driven through GameAPI.apiCall. */
@RunWith(RobolectricTestRunner.class)
public class AndroidZhongShouYouRUServiceTest {
	static final List<String> sent = ShadowGameAPI.sent;

	@Before
	public void local() {
		GocpaConfig.PixelHost = "http://127.0.0.1:9/";
	}

	static Bundle meta() {
		Bundle m = new Bundle();
		m.putString("facebook_appid", "fb123");
		m.putString("paycode_id1", "pc_gold");
		m.putInt("xsolla_appid", 77);
		m.putString("gocpa_appid", "ga");
		m.putInt("gocpa_advid", 5);
		return m;
	}

	static Activity start(Bundle m) throws Exception {
		return GameHarness.start(GameHarness.platform("androidzhongshouyouru") + "<xsollapayurl>x?a=1</xsollapayurl>", m);
	}

	static String call(int action, String json) {
		return GameAPI.apiCall(action, json, null);
	}

	static String last() {
		return sent.get(sent.size() - 1);
	}

	static String first(int action) {
		for (String s : sent) {
			if (s.startsWith(action + " ")) return s.substring(3);
		}
		return null;
	}

	@Test
	public void setupNeedsNetworkAndFacebookId() throws Exception {
		start(meta());
		assertTrue(sent.contains("19 {\"code\":0}"));
		assertThrows(Exception.class, () -> start(new Bundle()));
		sent.clear();
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService("connectivity")).setActiveNetworkInfo(null);
		GameHarness.prepare(GameHarness.platform("androidzhongshouyouru"), meta()).create();
		assertEquals(List.of(), sent);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void loginCancelAndSuccess() throws Exception {
		start(meta());
		call(13, "{}");
		assertEquals("13 {\"code\":1}", last());
		StandIn.token = "t";
		call(13, "{}");
		JSONObject d = new JSONObject(last().substring(3)).getJSONObject("data");
		assertEquals("t4ZZRU_10001", d.getString("token") + d.getString("type") + d.getString("prefix") + d.getString("thirdid"));
	}

	@Test
	public void payViewAnswersNothingAndNeedsPaycode() throws Exception {
		start(meta());
		int n = sent.size();
		assertEquals("", call(11, "{\"index\":\"1\",\"id\":\"g\"}"));
		assertEquals(n, sent.size());
		assertThrows(NullPointerException.class, () -> call(11, "{\"index\":\"2\"}"));
	}

	@Test
	public void thirdPaySignsAndOpensXsolla() throws Exception {
		Activity a = start(meta());
		ShadowGameAPI.replies.put(7001, "SIG");
		call(24, "{\"pid\":\"p\",\"nickname\":\"nick\"}");
		call(11, "{\"thirdpay\":\"1\",\"goldnum\":\"60\",\"gameid\":\"g\",\"zoneid\":\"z\",\"pid\":\"p\",\"id\":\"i\"}");
		String sp = "project,v1,theme,out,signparams,foreignInvoice";
		assertEquals("{\"orgstr\":\"foreignInvoice=g_z_p_iout=60project=77signparams=" + sp + "theme=100v1=nick\",\"position\":\"end\",\"keytype\":\"zsyru_xsolla\"}", first(7001).substring(2));
		ViewGroup c = a.findViewById(android.R.id.content);
		ViewGroup l = (ViewGroup) c.getChildAt(c.getChildCount() - 1);
		assertEquals("x?a=1&project=77&v1=nick&foreignInvoice=g_z_p_i&theme=100&out=60&hidden=v1,out,project,foreignInvoice&signparams=" + sp + "&sign=SIG",
				shadowOf((WebView) l.getChildAt(0)).getLastLoadedUrl());
		l.getChildAt(1).performClick();
		assertEquals("9020 {\"code\":0}", last());
	}

	@Test
	public void logoutExitAndUpdate() throws Exception {
		Activity a = start(meta());
		call(27, "{}");
		assertEquals("27 {\"code\":0}", last());
		call(14, "{}");
		assertEquals("14 {\"code\":0}", last());
		call(9997, "{}");
		assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
		call(9997, "{\"updateUrl\":\"http://u\"}");
		assertEquals("http://u", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void vkFeedAnswersAfter100ms() throws Exception {
		start(meta());
		StandIn.token = "t";
		String ok = "23 {\"success\":1,\"callbackHandler\":5}";
		call(23, "{\"description\":\"d\",\"callbackHandler\":5}");
		assertEquals(1, Collections.frequency(sent, ok));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(2, Collections.frequency(sent, ok));
	}

	@Test
	public void vkFriendsAndMyInfoPictures() throws Exception {
		start(meta());
		StandIn.token = "t";
		StandIn.friends.add("Ann Lee");
		StandIn.friends.add("Bob");
		sent.clear();
		call(26, "{\"defaultIcon\":\"d.png\"}");
		JSONArray f = new JSONArray(first(26));
		assertEquals("Ann Lee 1 http://vk.standin/photo/1_50.jpg", f.getJSONObject(0).getString("name") + " " + f.getJSONObject(0).getString("id") + " " + f.getJSONObject(0).getString("picture"));
		assertEquals("d.png", f.getJSONObject(1).getString("picture"));
		sent.clear();
		call(26, "{}");
		assertTrue(new JSONArray(first(26)).getJSONObject(1).getString("picture").startsWith("http://fbcdn-profile-a.akamaihd.net/"));
		call(29, "{}");
		JSONObject me = new JSONObject(first(29));
		assertEquals("player  10001 http://vk.standin/photo/10001_50.jpg", me.getString("name") + " " + me.getString("id") + " " + me.getString("picture"));
	}

	@Test
	public void gocpaReportsReachPixelHost() throws Exception {
		LinkedBlockingQueue<String> q = new LinkedBlockingQueue<>();
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", x -> {
			q.add(x.getRequestURI().getQuery());
			x.sendResponseHeaders(204, -1);
			x.close();
		});
		s.start();
		try {
			GocpaConfig.PixelHost = "http://127.0.0.1:" + s.getAddress().getPort() + "/p";
			Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", "dev1");
			start(meta());
			String p = "app_id=ga&advertiser_id=5&device_id=dev1&referral=0&event=";
			call(9024, "{\"backday\":\"3\"}");
			StandIn.paid = true;
			call(11, "{\"index\":\"1\",\"id\":\"g\",\"price\":99}");
			List<String> want = new ArrayList<>(List.of(p + "device", p + "login", p + "Purchase&amount=99.0&currency=USD", p + "g"));
			for (String r; !want.isEmpty() && (r = q.poll(10, TimeUnit.SECONDS)) != null;) {
				want.remove(r);
			}
			assertEquals(List.of(), want);
		} finally {
			s.stop(0);
		}
	}
}
