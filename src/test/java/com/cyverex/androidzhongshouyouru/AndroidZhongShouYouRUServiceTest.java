/*
 * Checks the ZhongShouYou RU service through GameAPI.apiCall: init and its network check, login,
 * paycode and Xsolla payment, update, social feeds and friends, and the GoCPA reports. Answers to
 * the game are read from ShadowGameAPI.sent. Facebook, paycode, Xsolla and GoCPA settings come
 * from application meta-data built by meta(). GoCPA reports go over HTTP to GocpaConfig.PixelHost.
 * The field is static, so the @Before hook points it at a local address, and one test replaces it
 * with a local server.
 */
package com.cyverex.androidzhongshouyouru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
	public void keepGocpaReportsLocal() {
		// Runs before each test so that reports sent during setup never reach a real host.
		GocpaConfig.PixelHost = "http://127.0.0.1:9/";
	}

	/**
	 * facebook_appid is required, since setup throws without it. paycode_id1 maps pay index "1" to
	 * a paycode. xsolla_appid shows up as project=77, and gocpa_appid and gocpa_advid as app_id=ga
	 * and advertiser_id=5 in reports.
	 */
	static Bundle meta() {
		Bundle meta = new Bundle();
		meta.putString("facebook_appid", "fb123");
		meta.putString("paycode_id1", "pc_gold");
		meta.putInt("xsolla_appid", 77);
		meta.putString("gocpa_appid", "ga");
		meta.putInt("gocpa_advid", 5);
		return meta;
	}

	static Activity start(Bundle meta) throws Exception {
		// The extra xsollapayurl tag gives the base, "x?a=1", to which the Xsolla query is
		// appended.
		return GameHarness.start(GameHarness.platform("androidzhongshouyouru") + "<xsollapayurl>x?a=1</xsollapayurl>", meta);
	}

	static String call(int action, String json) {
		return GameAPI.apiCall(action, json, null);
	}

	static String lastSent() {
		return sent.get(sent.size() - 1);
	}

	/**
	 * Returns the data of the first message for the action, so tests clear sent before a call
	 * whose answer they read this way. substring(3) suits two-digit actions: for "7001 {...}" it
	 * leaves "1 {...}", which the caller trims further.
	 */
	static String firstAnswer(int action) {
		for (String message : sent) {
			if (message.startsWith(action + " ")) return message.substring(3);
		}
		return null;
	}

	@Test
	public void setupNeedsFacebookIdAndWaitsForTheNetworkSettings() throws Exception {
		start(meta());
		assertTrue(sent.contains("19 {\"code\":0}"));
		// An empty meta-data bundle lacks facebook_appid, so starting fails.
		assertThrows(Exception.class, () -> start(new Bundle()));
		sent.clear();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService("connectivity");
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network, setup shows a dialog instead of answering init, so sent stays
		// empty after the lifecycle below.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Activity activity = GameHarness.prepare(GameHarness.platform("androidzhongshouyouru"), meta()).setup().pause().stop().get();
		assertEquals(List.of(), sent);
		// The positive button starts a settings activity for a result. Once the network is back
		// and that result returns, even as RESULT_CANCELED, init is answered exactly once.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(connectivity).setActiveNetworkInfo(network);
		shadowOf(activity).callOnActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode, Activity.RESULT_CANCELED, null);
		assertEquals(List.of("19 {\"code\":0}"), sent);
	}

	@Test
	public void loginAnswersCode1WhenCancelledAndTheTokenWhenSignedIn() throws Exception {
		start(meta());
		call(13, "{}");
		assertEquals("13 {\"code\":1}", lastSent());
		StandIn.token = "t";
		call(13, "{}");
		JSONObject data = new JSONObject(lastSent().substring(3)).getJSONObject("data");
		// "t" + "4" + "ZZRU_" + "10001": the thirdid is the StandIn user id set by
		// GameHarness.prepare.
		assertEquals("t4ZZRU_10001", data.getString("token") + data.getString("type") + data.getString("prefix") + data.getString("thirdid"));
	}

	@Test
	public void payViewAnswersNothingAndNeedsPaycode() throws Exception {
		start(meta());
		int sentBefore = sent.size();
		// Index "1" resolves to paycode pc_gold; the call returns "" and answers nothing. Index
		// "2" has no paycode_id2 entry and fails with NullPointerException.
		assertEquals("", call(11, "{\"index\":\"1\",\"id\":\"g\"}"));
		assertEquals(sentBefore, sent.size());
		assertThrows(NullPointerException.class, () -> call(11, "{\"index\":\"2\"}"));
	}

	@Test
	public void thirdPaySignsAndOpensXsolla() throws Exception {
		Activity activity = start(meta());
		// The shadow answers the signing request (action 7001) with "SIG", which must come back as
		// the sign parameter.
		ShadowGameAPI.replies.put(7001, "SIG");
		// A nickname with a space and "&" checks that it is sent raw for signing but
		// percent-encoded in the URL.
		call(24, "{\"pid\":\"p\",\"nickname\":\"ni ck&\"}");
		call(11, "{\"thirdpay\":\"1\",\"goldnum\":\"60\",\"gameid\":\"g\",\"zoneid\":\"z\",\"pid\":\"p\",\"id\":\"i\"}");
		String signParams = "project,v1,theme,out,signparams,foreignInvoice";
		// The string to sign joins key=value pairs with no separator, in key order. foreignInvoice
		// is gameid_zoneid_pid_id ("g_z_p_i"), out is goldnum (60), project is xsolla_appid (77)
		// and v1 is the nickname. The ".substring(2)" drops the "1 " that firstAnswer leaves for a
		// four-digit action.
		assertEquals("{\"orgstr\":\"foreignInvoice=g_z_p_iout=60project=77signparams=" + signParams + "theme=100v1=ni ck&\",\"position\":\"end\",\"keytype\":\"zsyru_xsolla\"}", firstAnswer(7001).substring(2));
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The payment page is the newest child of the content view: child 0 is its WebView, child
		// 1 its close control.
		ViewGroup page = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		assertEquals("x?a=1&project=77&v1=ni%20ck%26&foreignInvoice=g_z_p_i&theme=100&out=60&hidden=v1,out,project,foreignInvoice&signparams=" + signParams + "&sign=SIG",
				shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());
		// Closing the page answers 9020 with code 0.
		page.getChildAt(1).performClick();
		assertEquals("9020 {\"code\":0}", lastSent());
	}

	@Test
	public void logoutAndExitAnswerAndUpdateOpensTheMarketOrTheUrl() throws Exception {
		Activity activity = start(meta());
		call(27, "{}");
		assertEquals("27 {\"code\":0}", lastSent());
		call(14, "{}");
		assertEquals("14 {\"code\":0}", lastSent());
		// With no updateUrl, update opens the store page for this package; with one, it opens that
		// URL instead.
		call(9997, "{}");
		assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
		call(9997, "{\"updateUrl\":\"http://u\"}");
		assertEquals("http://u", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void facebookFeedAnswersAtOnceAndVkFeedAfter100ms() throws Exception {
		start(meta());
		StandIn.token = "t";
		// The same success message, with the callbackHandler echoed, is expected twice: once from
		// each feed.
		String ok = "23 {\"success\":1,\"callbackHandler\":5}";
		call(23, "{\"description\":\"d\",\"callbackHandler\":5}");
		assertEquals(1, Collections.frequency(sent, ok));
		// Advancing the main looper by 100 ms runs the delayed second feed answer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(2, Collections.frequency(sent, ok));
	}

	@Test
	public void vkFriendsAndMyInfoAnswerPhotosOrTheDefaultIcon() throws Exception {
		start(meta());
		StandIn.token = "t";
		StandIn.friends.add("Ann Lee");
		StandIn.friends.add("Bob");
		// Cleared so firstAnswer sees this call's 26 answer and not one from setup.
		sent.clear();
		call(26, "{\"defaultIcon\":\"d.png\"}");
		JSONArray friends = new JSONArray(firstAnswer(26));
		// Friend ids follow list order, so "Ann Lee" gets id 1 and a photo URL built from that id.
		assertEquals("Ann Lee 1 http://vk.standin/photo/1_50.jpg",
				friends.getJSONObject(0).getString("name") + " " + friends.getJSONObject(0).getString("id") + " " + friends.getJSONObject(0).getString("picture"));
		// The second friend gets the game's defaultIcon. With no defaultIcon in the request, it
		// gets a URL on the fbcdn-profile host instead.
		assertEquals("d.png", friends.getJSONObject(1).getString("picture"));
		sent.clear();
		call(26, "{}");
		assertTrue(new JSONArray(firstAnswer(26)).getJSONObject(1).getString("picture").startsWith("http://fbcdn-profile-a.akamaihd.net/"));
		call(29, "{}");
		JSONObject me = new JSONObject(firstAnswer(29));
		// The name comes back as "player " with a trailing space, hence two spaces in the joined
		// string; the photo URL is built from user id 10001.
		assertEquals("player  10001 http://vk.standin/photo/10001_50.jpg", me.getString("name") + " " + me.getString("id") + " " + me.getString("picture"));
	}

	@Test
	public void gocpaReportsReachPixelHost() throws Exception {
		LinkedBlockingQueue<String> queries = new LinkedBlockingQueue<>();
		// Port 0 lets the OS pick a free port. Each request's query string is queued and answered
		// with 204 and no body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			queries.add(exchange.getRequestURI().getQuery());
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.start();
		try {
			GocpaConfig.PixelHost = "http://127.0.0.1:" + server.getAddress().getPort() + "/p";
			// The device's android_id becomes the device_id of every report.
			Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", "dev1");
			start(meta());
			String prefix = "app_id=ga&advertiser_id=5&device_id=dev1&referral=0&event=";
			call(9024, "{\"backday\":\"3\"}");
			// Makes the StandIn SDK report the purchase as paid so the purchase reports are sent.
			StandIn.paid = true;
			call(11, "{\"index\":\"1\",\"id\":\"g\",\"price\":99}");
			// Expected reports: device, login, a Purchase with amount 99.0 in RUB, and one whose
			// event is the item id "g".
			List<String> expected = new ArrayList<>(List.of(prefix + "device", prefix + "login", prefix + "Purchase&amount=99.0&currency=RUB", prefix + "g"));
			// Reports may arrive in any order, so each one received is removed from the list. The
			// loop ends when all four are seen or a poll waits 10 s with nothing.
			for (String query; !expected.isEmpty() && (query = queries.poll(10, TimeUnit.SECONDS)) != null;) {
				expected.remove(query);
			}
			assertEquals(List.of(), expected);
		} finally {
			server.stop(0);
		}
	}
}
