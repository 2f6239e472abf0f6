package com.cyverex.googleplay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.*;
import com.android.vending.billing.IInAppBillingService;
import com.cyverex.gameapi.*;
import com.cyverex.gameapi.util.ActionListener;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboIntentSender;
import standin.StandIn;

/** GoogleService as the game drives it through GameAPI. */
@RunWith(RobolectricTestRunner.class)
public class GoogleServiceTest {
	List<String> s = ShadowGameAPI.sent;
	Activity a;

	void go() throws Exception {
		a = GameHarness.start(GameHarness.platform("googleplay"), null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	void has(int i, String p) {
		assertTrue(s.toString(), s.get(i).startsWith(p));
	}

	Intent buy() {
		GameAPI.apiCall(11, "{\"productid\":\"gem\"}", null);
		return shadowOf(((RoboIntentSender) shadowOf(a).getLastIntentSenderRequest().intentSender).getPendingIntent()).getSavedIntent();
	}

	void result(int r, Intent i) {
		GameAPI.onActivityResult(10001, r, i);
	}

	@Test
	public void startAndPurchaseResults() throws Exception {
		go();
		assertEquals("[19 {\"code\":0}]", s.toString());
		result(-1, buy());
		result(0, buy());
		StandIn.paid = true;
		buy();
		StandIn.paid = false;
		result(-1, buy());
		assertEquals("[11 {\"code\":1,\"data\":{}}, 11 {\"code\":1}]", s.subList(1, 3).toString());
		has(3, "11 {\"code\":0,\"data\":{\"data\":\"{\\\"orderId\\\"");
		assertTrue(s.get(3).contains("\"signature\":\"signature."));
		result(-1, null);
		result(-1, new Intent().putExtra("RESPONSE_CODE", 7));
		result(5, null);
		GameAPI.onActivityResult(1, 0, null);
		has(4, "10 {\"code\":3");
		has(5, "10 {\"code\":6");
		has(6, "10 {\"code\":6");
		assertEquals(7, s.size());
	}

	@Test
	public void consumesOwnedAndAsked() throws Exception {
		List<String> used = new ArrayList<>();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName("a", "b"), new IInAppBillingService.Stub() {
			public Bundle getBuyIntent(int v, String p, String k, String t, String d) throws RemoteException {
				throw new RemoteException();
			}

			public Bundle getPurchases(int v, String p, String t, String c) {
				Bundle b = new Bundle();
				b.putInt("RESPONSE_CODE", 0);
				for (String k : "ITEM,DATA".split(","))
					b.putStringArrayList("INAPP_PURCHASE_" + k + "_LIST", new ArrayList<>(List.of("{\"purchaseToken\":\"old\"}")));
				b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
				return b;
			}

			public int consumePurchase(int v, String p, String t) throws RemoteException {
				used.add(t);
				if (t.isEmpty()) throw new RemoteException();
				return 0;
			}
		});
		go();
		GameAPI.apiCall(12, "{\"purchaseToken\":\"new\"}", null);
		GameAPI.apiCall(12, "{}", null);
		GameAPI.apiCall(11, "{}", null);
		assertEquals("[old, new, ]", used.toString());
		has(1, "10 {\"code\":3");
		has(2, "10 {\"code\":3");
	}

	@Test
	public void exitAndUpdate() throws Exception {
		go();
		List<String> got = new ArrayList<>();
		GameAPI.apiCall(14, "", null);
		GameAPI.apiCall(14, "", (ActionListener) (t, d) -> got.add(t + " " + d));
		assertEquals("[19 {\"code\":0}, 14 {\"code\":0}][14 {\"code\":0}]", s + "" + got);
		GameAPI.apiCall(9997, "{}", null);
		assertEquals("market://details?id=com.cyverex.gameapi", shadowOf(a).getNextStartedActivity().getDataString());
		GameAPI.apiCall(9997, "{\"updateUrl\":\"http://u\"}", null);
		assertEquals("http://u", shadowOf(a).getNextStartedActivity().getDataString());
	}
}
