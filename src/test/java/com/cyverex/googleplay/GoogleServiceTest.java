/*
 * Drives the Google Play service through GameAPI. Buying starts an intent sender whose saved
 * intent carries the store screen's answer, which the tests feed back through onActivityResult
 * with request code 10001. Tests read ShadowGameAPI.sent by index, so the order of calls in each
 * test fixes the positions asserted.
 */
package com.cyverex.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.GameHarness;
import com.cyverex.gameapi.ShadowGameAPI;
import com.cyverex.gameapi.util.ActionListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;

import standin.StandIn;

/** GoogleService as the game drives it through GameAPI. */
@RunWith(RobolectricTestRunner.class)
public class GoogleServiceTest {
	/**
	 * The shadow's shared list is emptied by its reset after each test, so index 0 is always this
	 * test's start answer.
	 */
	List<String> sent = ShadowGameAPI.sent;
	Activity activity;

	void start() throws Exception {
		activity = GameHarness.start(GameHarness.platform("googleplay"), null);
		// Runs the tasks that start left queued on the main looper before the test makes its
		// calls.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void assertSentStartsWith(int index, String prefix) {
		assertTrue(sent.toString(), sent.get(index).startsWith(prefix));
	}

	Intent buy() {
		GameAPI.apiCall(11, "{\"productid\":\"gem\"}", null);
		// Action 11 asks to buy. The test then takes the last intent sender started for a result
		// and returns the intent saved in its pending intent, which holds the store screen's
		// RESPONSE_CODE and purchase extras.
		return shadowOf(((RoboIntentSender) shadowOf(activity).getLastIntentSenderRequest().intentSender).getPendingIntent()).getSavedIntent();
	}

	void result(int resultCode, Intent data) {
		// The tests treat 10001 as the purchase screen's request code; the call with request code
		// 1 below adds no message.
		GameAPI.onActivityResult(10001, resultCode, data);
	}

	@Test
	public void purchaseResultsAnswerTheGameAndBadResultsReportErrors() throws Exception {
		start();
		assertEquals("[19 {\"code\":0}]", sent.toString());
		result(-1, buy());
		result(0, buy());
		// The buy made while paid is never given a result; the asserts below show that the next
		// result is still answered with a paid purchase at index 3.
		StandIn.paid = true;
		buy();
		StandIn.paid = false;
		result(-1, buy());
		// RESULT_OK with RESPONSE_CODE 1 answers code 1 with empty data, while result code 0
		// answers code 1 with no data.
		assertEquals("[11 {\"code\":1,\"data\":{}}, 11 {\"code\":1}]", sent.subList(1, 3).toString());
		// The paid purchase comes back as code 0, with the purchase JSON escaped as a string under
		// data and its signature beside it.
		assertSentStartsWith(3, "11 {\"code\":0,\"data\":{\"data\":\"{\\\"orderId\\\"");
		assertTrue(sent.get(3).contains("\"signature\":\"signature."));
		result(-1, null);
		result(-1, new Intent().putExtra("RESPONSE_CODE", 7));
		result(5, null);
		GameAPI.onActivityResult(1, 0, null);
		// A result with no intent reports code 3 on action 10. A RESPONSE_CODE of 7 and a result
		// code of 5 both report code 6.
		assertSentStartsWith(4, "10 {\"code\":3");
		assertSentStartsWith(5, "10 {\"code\":6");
		assertSentStartsWith(6, "10 {\"code\":6");
		// Seven messages in all, so the result with request code 1 added none.
		assertEquals(7, sent.size());
	}

	@Test
	public void consumesOwnedAndAskedPurchasesAndReportsBillingFailures() throws Exception {
		List<String> used = new ArrayList<>();
		// Binds this billing service in place of the Play Store one; asInterface hands it back as
		// it is because it extends Stub.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName("a", "b"), new IInAppBillingService.Stub() {
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
				throw new RemoteException();
			}

			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				Bundle purchases = new Bundle();
				purchases.putInt("RESPONSE_CODE", 0);
				for (String list : "ITEM,DATA".split(","))
					purchases.putStringArrayList("INAPP_PURCHASE_" + list + "_LIST", new ArrayList<>(List.of("{\"purchaseToken\":\"old\"}")));
				purchases.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
				return purchases;
			}

			public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
				used.add(purchaseToken);
				if (purchaseToken.isEmpty()) throw new RemoteException();
				return 0;
			}
		});
		start();
		GameAPI.apiCall(12, "{\"purchaseToken\":\"new\"}", null);
		GameAPI.apiCall(12, "{}", null);
		GameAPI.apiCall(11, "{}", null);
		// Start consumes the owned purchase old, action 12 consumes the token it is given, and a
		// missing token reaches consumePurchase as the empty string.
		assertEquals("[old, new, ]", used.toString());
		// The empty-token consume and the throwing getBuyIntent each report code 3 on action 10;
		// consuming new sent nothing before them.
		assertSentStartsWith(1, "10 {\"code\":3");
		assertSentStartsWith(2, "10 {\"code\":3");
	}

	@Test
	public void exitAnswersTheGameAndUpdateOpensTheMarketOrTheUrl() throws Exception {
		start();
		List<String> answers = new ArrayList<>();
		GameAPI.apiCall(14, "", null);
		GameAPI.apiCall(14, "", (ActionListener) (actionType, data) -> answers.add(actionType + " " + data));
		// Exit answers code 0 on the game channel when no listener is given, and through the
		// listener alone when one is.
		assertEquals("[19 {\"code\":0}, 14 {\"code\":0}][14 {\"code\":0}]", sent + "" + answers);
		GameAPI.apiCall(9997, "{}", null);
		// Action 9997 without updateUrl opens the store page for the app's package; with updateUrl
		// it opens that URL.
		assertEquals("market://details?id=com.cyverex.gameapi", shadowOf(activity).getNextStartedActivity().getDataString());
		GameAPI.apiCall(9997, "{\"updateUrl\":\"http://u\"}", null);
		assertEquals("http://u", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
