/*
 * Keeps one tracker, and each getInstance call with a context refreshes that tracker's context so
 * a report can read the device id. Every report method goes through report, which builds the whole
 * URL on the caller's thread and then queues send on the single sender thread. Settings changed
 * after a report is queued do not alter it.
 */
package com.cyverex.androidzhongshouyouru;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * GoCPA tracking. Each report is ONE HTTP GET to GocpaConfig.PixelHost with the query parameters
 * app_id, advertiser_id, device_id (Settings.Secure.ANDROID_ID), referral ("1"/"0"), event and,
 * for a purchase, amount and currency, e.g.
 * PixelHost?app_id=a&advertiser_id=7&device_id=x&referral=0&event=Purchase&amount=99.0&currency=USD
 * The settings are read when the report is made. Requests run one after another, in report order,
 * on a background thread; failures are only logged (tag "GoCPA").
 */
public class GocpaTracker {
	private static final String TAG = "GoCPA";
	private static GocpaTracker instance;
	/**
	 * There is one daemon worker, so queued requests never run in parallel and never keep the
	 * process alive.
	 */
	private static final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "gocpa-sender");
			t.setDaemon(true);
			return t;
		}
	});
	private Context context;

	private GocpaTracker() {
	}

	public static synchronized GocpaTracker getInstance(Context ctx) {
		if (instance == null) {
			instance = new GocpaTracker();
		}
		if (ctx != null) {
			// Keeps the application context when there is one, so the singleton does not hold an
			// activity. A null ctx leaves the previous context in place.
			instance.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		}
		return instance;
	}

	/** Reports this device (the install), as event "device". */
	public void reportDevice() {
		report("device", null, null);
	}

	public void reportEvent(String name) {
		report(name, null, null);
	}

	public void reportEvent(String name, float amount, String currency) {
		// The float becomes text as Java prints it, e.g. 99f becomes "99.0" and 0.5f becomes
		// "0.5".
		report(name, String.valueOf(amount), currency);
	}

	private void report(String event, String amount, String currency) {
		final String url;
		try {
			StringBuilder sb = new StringBuilder(GocpaConfig.PixelHost);
			// Appends with & when PixelHost already carries a query, so a host ending in ?x=1
			// still yields one valid query string.
			sb.append(GocpaConfig.PixelHost.indexOf('?') < 0 ? "?" : "&");
			sb.append("app_id=").append(encode(GocpaUtil.getAppId()));
			sb.append("&advertiser_id=").append(encode(GocpaUtil.getAdvertiserId()));
			sb.append("&device_id=").append(encode(getDeviceId()));
			sb.append("&referral=").append(GocpaUtil.isReferral() ? "1" : "0");
			sb.append("&event=").append(encode(event));
			if (amount != null) {
				sb.append("&amount=").append(encode(amount));
				sb.append("&currency=").append(encode(currency));
			}
			url = sb.toString();
		} catch (Exception e) {
			Log.e(TAG, "report " + event + " not built", e);
			return;
		}
		sender.execute(new Runnable() {
			public void run() {
				send(url);
			}
		});
	}

	private static void send(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			int code = conn.getResponseCode();
			// Codes from 400 up are read from the error stream, which can be null. The body is
			// drained and discarded, and only the code is logged.
			InputStream in = (code < 400) ? conn.getInputStream() : conn.getErrorStream();
			if (in != null) {
				byte[] buf = new byte[1024];
				while (in.read(buf) > 0) {
				}
				in.close();
			}
			Log.i(TAG, "GET " + url + " -> " + code);
		} catch (Exception e) {
			Log.e(TAG, "GET " + url + " failed: " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private String getDeviceId() {
		// Without a context from getInstance, the device id is sent empty rather than failing the
		// report.
		if (context == null) {
			return "";
		}
		try {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			return (id == null) ? "" : id;
		} catch (Exception e) {
			Log.w(TAG, "no device id: " + e);
			return "";
		}
	}

	private static String encode(String value) throws Exception {
		// Null values become empty parameters, e.g. an unset app id gives app_id=.
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}
}
