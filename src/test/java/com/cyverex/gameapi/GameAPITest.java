/*
 * Tests GameAPI itself: platform choice from config and meta-data, config errors, dispatch by
 * action number, answer routing and device and URL helpers. It drives RCocos2dxActivity through
 * GameHarness. Answers go to the ActionListener passed to apiCall, which records them in answers,
 * or to ShadowGameAPI.sent when there is none. Several tests restart GameHarness mid-test; each
 * restart resets StandIn and the click check, then reruns setup with new config tags.
 */
package com.cyverex.gameapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.androiduc.AndroidUCService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.googleplay.GoogleService;
import com.cyverex.kakao.KakaoService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import standin.StandIn;

/** GameAPI's start, dispatch and rules, through the game activity. */
@RunWith(RobolectricTestRunner.class)
public class GameAPITest {
	private final List<String> answers = new ArrayList<String>();
	/**
	 * Records each answer as "action data" so it can be compared with sent's format.
	 */
	private final ActionListener listener = new ActionListener() {
		@Override
		public void callback(int actionType, org.json.JSONObject data) {
			answers.add(actionType + " " + data);
		}
	};

	private static List<String> sent() {
		return ShadowGameAPI.sent;
	}

	@Test
	public void startWithTheShippedConfigAnswersInitToTheGame() throws Exception {
		// Null tags leave the shipped config.xml in use, which selects the googleplay platform.
		// Its service must be the same object that PaymentManager uses.
		GameHarness.start(null, null);
		assertTrue(GameAPI.platformAPI instanceof GoogleService);
		assertTrue(PaymentManager.instance().platform == GameAPI.platformAPI);
		assertTrue(sent().contains("19 {\"code\":0}"));
		assertEquals("googleplay", GameAPI.apiCall(9001, "{}", null));
	}

	@Test
	public void platformIsChosenBySdkNameThenPlatformAndRjoyconfigFirst() throws Exception {
		// sdk_name selects the service class (Kakao), while the platform tag is what action 9001
		// reports.
		GameHarness.start("<sdk_name>kakao</sdk_name><platform>googleplay</platform>", null);
		assertTrue(GameAPI.platformAPI instanceof KakaoService);
		assertEquals("googleplay", GameAPI.apiCall(9001, "", null));

		GameHarness.start("<platform>androiduc</platform>", null);
		assertTrue(GameAPI.platformAPI instanceof AndroidUCService);

		// The assets are set after prepare, because prepare overwrites ConfiguredActivity.assets,
		// and before setup, which reads them. With both files present, rjoyconfig.xml wins.
		ActivityController<GameHarness.ConfiguredActivity> start = GameHarness.prepare(null, null);
		GameHarness.ConfiguredActivity.assets = GameHarness.assets("config.xml", "<config><platform>googleplay</platform></config>",
				"rjoyconfig.xml", "<config>" + GameHarness.platform("kakao") + "</config>");
		start.setup();
		assertTrue(GameAPI.platformAPI instanceof KakaoService);
	}

	@Test
	public void unknownPlatformReportsError1AndLeavesNoService() throws Exception {
		// Only create is run; an unknown platform reports error 10 with code 1 and sets no
		// service.
		GameHarness.prepare(GameHarness.platform("nosuch"), null).create();
		assertTrue(sent().contains("10 {\"code\":1,\"message\":\"Platform not defined!\"}"));
		assertNull(GameAPI.platformAPI);
	}

	@Test
	public void configErrorsReportError2AndKeepThePreviousConfig() throws Exception {
		RCocos2dxActivity activity = GameHarness.start(GameHarness.platform("kakao"), null);
		// Assets with neither config file make the second setup report code 2 and keep the Kakao
		// service from the first. The listener still gets an init answer with code 0.
		GameHarness.ConfiguredActivity.assets = GameHarness.assets("other.xml", "<config/>");
		GameAPI.setup(activity, listener);
		assertTrue(sent().contains("10 {\"code\":2,\"message\":\"config.xml not found!\"}"));
		assertTrue(GameAPI.platformAPI instanceof KakaoService);
		assertEquals("[19 {\"code\":0}]", answers.toString());

		// rjoyconfig.xml is present but malformed, which gives the "not a correct xml" message.
		GameHarness.ConfiguredActivity.assets = GameHarness.assets("rjoyconfig.xml", "<config>");
		GameAPI.setup(activity, listener);
		assertTrue(sent().contains("10 {\"code\":2,\"message\":\"config.xml is not a correct xml!\"}"));
	}

	@Test
	public void apiCallDispatchesAndReportsBadJson() throws Exception {
		GameHarness.start(GameHarness.platform("androidwandoujia"), null);
		StandIn.token = "tk";
		// Actions 13 and 30 each produce a code-0 login answer, so two are counted.
		GameAPI.apiCall(13, "{}", null);
		GameAPI.apiCall(30, "{}", null);
		assertEquals(2, sent().stream().filter(message -> message.startsWith("13 {\"code\":0")).count());

		// An unknown action returns "" and answers nothing. Bad JSON does not stop action 9001
		// from returning the platform. The error report (10, code 5, empty message) goes to sent,
		// not to the listener.
		assertEquals("", GameAPI.apiCall(4242, "{}", listener));
		assertEquals("androidwandoujia", GameAPI.apiCall(9001, "{bad", listener));
		assertTrue(sent().contains("10 {\"code\":5,\"message\":\"\"}"));
		assertTrue(answers.isEmpty());
	}

	@Test
	public void onlyAnActionListenerGetsTheAnswer() throws Exception {
		GameHarness.start(GameHarness.platform("androiduc"), null);
		// Any listener object that is not an ActionListener is treated as none, so the answer goes
		// to sent.
		GameAPI.apiCall(14, "{}", "not a listener");
		assertTrue(sent().contains("14 {\"code\":0}"));
		GameAPI.apiCall(27, "{}", listener);
		assertEquals("[27 {\"code\":0}]", answers.toString());
	}

	@Test
	public void configValuesLoseTheirQuotes() throws Exception {
		GameHarness.start("<sdk_name>androiduc</sdk_name><platform>\"androiduc\"</platform><rayloadpath>\"a\"b\"</rayloadpath>"
				+ "<rayloadpathtest>\"t\"</rayloadpathtest>", null);
		assertEquals("androiduc", GameAPI.apiCall(9001, "{}", null));
		// Quote handling, as shown: "androiduc" and "t" lose their quotes, while the value "a"b"
		// comes back as a"b". Action 9023 returns rayloadpath for iftest 0, rayloadpathtest for 1,
		// and "" for any other or missing value.
		assertEquals("a\"b\"", GameAPI.apiCall(9023, "{\"iftest\":0}", null));
		assertEquals("t", GameAPI.apiCall(9023, "{\"iftest\":1}", null));
		assertEquals("", GameAPI.apiCall(9023, "{\"iftest\":2}", null));
		assertEquals("", GameAPI.apiCall(9023, "{}", null));
		// Action 9030 reports rayencrypt, or "0" when the tag is absent.
		assertEquals("0", GameAPI.apiCall(9030, "{}", null));
		GameHarness.start(GameHarness.platform("androiduc") + "<rayencrypt>1</rayencrypt>", null);
		assertEquals("1", GameAPI.apiCall(9030, "{}", null));
	}

	@Test
	public void formatCppDataLeavesOutEmptyData() {
		// Empty and null data both leave the data key out; only a non-empty value is added.
		assertEquals("{\"code\":0}", GameAPI.formatCppData(0, "").toString());
		assertEquals("{\"code\":1}", GameAPI.formatCppData(1, null).toString());
		assertEquals("{\"code\":7,\"data\":\"ok\"}", GameAPI.formatCppData(7, "ok").toString());
	}

	@Test
	public void exitIsLeftToTheGameOrBlocked() throws Exception {
		// With gameexit set, exit answers code 201 to a listener and sends nothing when there is
		// no listener; the game handles the exit.
		GameHarness.start(GameHarness.platform("androiduc") + "<gameexit>1</gameexit>", null);
		GameAPI.apiCall(14, "{}", listener);
		GameAPI.apiCall(14, "{}", null);
		assertEquals("[14 {\"code\":201}]", answers.toString());
		assertFalse(sent().stream().anyMatch(message -> message.startsWith("14 ")));

		GameHarness.start(GameHarness.platform("androiduc"), null);
		// With the click check false, exit is dropped; action 9006 lets the next exit through, and
		// it answers code 0.
		GameAPI.checkIfCanClickRet = false;
		GameAPI.apiCall(14, "{}", null);
		assertFalse(sent().stream().anyMatch(message -> message.startsWith("14 ")));
		GameAPI.apiCall(9006, "{}", null);
		GameAPI.apiCall(14, "{}", null);
		assertTrue(sent().contains("14 {\"code\":0}"));
	}

	@Test
	public void socialActionsNeedAPlatformThatHasThem() throws Exception {
		GameHarness.start(GameHarness.platform("androiduc"), null);
		assertFalse(GameAPI.checkIfHasFacebookFunction());
		// On a platform without Facebook, each social action returns "" and answers nothing; sent
		// still holds only init.
		for (int action : new int[] {20, 21, 23, 26, 29, 2005, 3002}) {
			assertEquals("", GameAPI.apiCall(action, "{}", listener));
		}
		assertTrue(answers.isEmpty());
		assertEquals(1, sent().size());
		GameHarness.start(GameHarness.platform("googleplay"), null);
		assertTrue(GameAPI.checkIfHasFacebookFunction());
		assertFalse(GameAPI.checkIfHasVKFunction());
	}

	@Test
	public void deviceInfo() throws Exception {
		GameHarness.start(GameHarness.platform("androiduc"), null);
		// Action 9007 joins brand, model and release with ";!;". Action 9008 joins them with "__",
		// drops spaces from the model and keeps at most two release parts: "4.4.2" gives "4.4" and
		// "15" stays "15".
		ShadowBuild.setBrand("LGE");
		ShadowBuild.setModel("Nexus 5");
		ShadowBuild.setVersionRelease("4.4.2");
		assertEquals("LGE;!;Nexus 5;!;4.4.2", GameAPI.apiCall(9007, "{}", null));
		assertEquals("LGE__Nexus5__4.4", GameAPI.apiCall(9008, "{}", null));
		ShadowBuild.setVersionRelease("15");
		assertEquals("LGE__Nexus5__15", GameAPI.apiCall(9008, "{}", null));
	}

	@Test
	public void metaDataVersionAndLanguage() throws Exception {
		Bundle meta = new Bundle();
		meta.putString("RAY_CHANNEL", "ch1");
		meta.putInt("appid", 7);
		GameHarness.start(GameHarness.platform("androiduc"), meta);
		// Action 9011 reads a meta-data key as the given valuetype and returns it as a string,
		// e.g. int 7 as "7"; a missing key returns null.
		assertEquals("ch1", GameAPI.apiCall(9011, "{\"key\":\"RAY_CHANNEL\",\"valuetype\":\"string\"}", null));
		assertEquals("7", GameAPI.apiCall(9011, "{\"key\":\"appid\",\"valuetype\":\"int\"}", null));
		assertNull(GameAPI.apiCall(9011, "{\"key\":\"none\",\"valuetype\":\"string\"}", null));
		assertEquals("ch1", GameAPI.apiCall(9019, "{}", null));
		assertEquals("1.0", GameAPI.apiCall(9025, "{}", null));
		assertEquals(Locale.getDefault().toString(), GameAPI.apiCall(9002, "{}", null));
		assertEquals(Locale.getDefault().getLanguage(), GameAPI.apiCall(9014, "{}", null));
		// Action 9012 sets the language that 9014 reports from then on, in place of the locale's.
		GameAPI.apiCall(9012, "{\"language\":\"ru\"}", null);
		assertEquals("ru", GameAPI.apiCall(9014, "{}", null));
		// Restarting without meta-data leaves no RAY_CHANNEL, so 9019 answers "".
		GameHarness.start(GameHarness.platform("androiduc"), null);
		assertEquals("", GameAPI.apiCall(9019, "{}", null));
	}

	@Test
	public void urlsOpenInTheBrowserOrInTheApp() throws Exception {
		Activity activity = GameHarness.start(GameHarness.platform("androiduc"), null);
		GameAPI.apiCall(9009, "{\"url\":\"http://a.test/\"}", null);
		GameAPI.apiCall(9997, "{\"updateUrl\":\"http://b.test/\"}", null);
		// Started activities come back newest first, so the update's intent is read before the
		// browser intent from 9009.
		assertEquals("http://b.test/", shadowOf(activity).getNextStartedActivity().getDataString());
		Intent browse = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://a.test/", browse.getDataString());

		// Action 9020 opens an in-app page whose child 1 is a close button, shown only when
		// showclose is "1". Clicking it answers 9020 with code 0 and removes the page.
		GameAPI.apiCall(9020, "{\"url\":\"http://c.test/\",\"showclose\":\"1\"}", listener);
		ViewGroup content = activity.findViewById(android.R.id.content);
		ViewGroup page = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		Button close = (Button) page.getChildAt(1);
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		assertEquals("[9020 {\"code\":0}]", answers.toString());
		assertEquals(1, content.getChildCount());

		// Without showclose the button is hidden. Action 9018 closes the page from the game's
		// side, and the 9020 answer then goes to sent since no listener was given.
		GameAPI.apiCall(9020, "{\"url\":\"http://c.test/\"}", null);
		page = (ViewGroup) content.getChildAt(1);
		assertEquals(View.GONE, page.getChildAt(1).getVisibility());
		GameAPI.apiCall(9018, "{}", null);
		assertEquals(1, content.getChildCount());
		assertTrue(sent().contains("9020 {\"code\":0}"));
	}
}
