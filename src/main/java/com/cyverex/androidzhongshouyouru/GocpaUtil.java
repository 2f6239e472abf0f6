package com.cyverex.androidzhongshouyouru;

/**
 * GoCPA settings, shared by every GocpaTracker report: the application id, the advertiser id and
 * whether the install came from a referral.
 */
public class GocpaUtil {
	private static String appId;
	private static String advertiserId;
	private static boolean referral;

	public static void setAppId(String id) {
		appId = id;
	}

	public static String getAppId() {
		return appId;
	}

	public static void setAdvertiserId(String id) {
		advertiserId = id;
	}

	public static String getAdvertiserId() {
		return advertiserId;
	}

	public static void setReferral(boolean isReferral) {
		referral = isReferral;
	}

	public static boolean isReferral() {
		return referral;
	}
}
