/*
 * Stand-in for the Memoriki SDK's Memoriki object: its screens (sign-in, Facebook binding, feed,
 * app requests) complete with the StandIn account and are cancelled when StandIn.token is null;
 * logout always completes. Payments come back as a signed request ("signature.payload", both
 * base64url, the signature an HMAC-SHA256 of the payload part with appSecret), which
 * parseSingedRequest checks with the secret it is given.
 */
package com.memoriki.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.memoriki.android.MemorikiBase;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import standin.StandIn;

public class Memoriki extends MemorikiBase {
	private static final String TAG = "Memoriki";
	/** The secret the Memoriki server signs with: the game's config tag <secret> must hold it. */
	public static String appSecret = "memoriki-secret";

	public Memoriki(Context context) {
	}

	public void resumeSessionIfPossible() {
		Log.i(TAG, "no saved session");
	}

	/** Sign-in: player_id, access_token, sig, expires_in, refresh_token, user_type. */
	public void authorize(DialogListener listener) {
		if (StandIn.token == null) {
			listener.onCancel();
			return;
		}
		Bundle values = new Bundle();
		values.putString("player_id", StandIn.userId);
		values.putString("access_token", StandIn.token);
		values.putString("sig", sign(StandIn.userId + StandIn.token, appSecret));
		values.putInt("expires_in", 3600);
		values.putString("refresh_token", "refresh." + StandIn.token);
		values.putString("user_type", "memoriki");
		listener.onComplete(values);
	}

	public void logout(DialogListener listener) {
		listener.onComplete(new Bundle());
	}

	/** The account settings screen, where the person binds Facebook. */
	public void settings(DialogListener listener) {
		ask("settings", null, listener);
	}

	public void feedDialog(Bundle params, DialogListener listener) {
		ask("feed", params, listener);
	}

	public void appRequestsDialog(Bundle params, DialogListener listener) {
		ask("apprequests", params, listener);
	}

	public void verifyTransaction(String playerId, String paymentSig) {
		Log.i(TAG, "verifyTransaction " + playerId + " " + paymentSig);
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** error "false" and payload (the JSON text) when the signature matches, else error "true". */
	public static Bundle parseSingedRequest(String signedRequest, String secret) {
		Bundle ret = new Bundle();
		ret.putString("error", "true");
		int dot = (signedRequest == null) ? -1 : signedRequest.indexOf('.');
		if (dot > 0 && secret != null && signedRequest.substring(0, dot).equals(sign(signedRequest.substring(dot + 1), secret))) {
			ret.putString("error", "false");
			ret.putString("payload", new String(Base64.decode(signedRequest.substring(dot + 1), Base64.URL_SAFE), StandardCharsets.UTF_8));
		}
		return ret;
	}

	/** A signed request of the payload made with appSecret, as the Memoriki server sends it. */
	public static String signedRequest(String payload) {
		String body = Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		return sign(body, appSecret) + "." + body;
	}

	private static String sign(String data, String secret) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			byte[] sum = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(sum, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		} catch (Exception e) {
			return "";
		}
	}

	private void ask(String screen, Bundle params, DialogListener listener) {
		Log.i(TAG, screen + (StandIn.token == null ? " cancelled" : " done " + params));
		if (StandIn.token == null) {
			listener.onCancel();
		} else {
			listener.onComplete(new Bundle());
		}
	}
}
