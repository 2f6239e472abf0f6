/*
 * Keeps the given JSONObject itself rather than a copy, so the setters write into the caller's
 * object and the getters read it back by key.
 */
package com.cyverex.gameapi.util;

import org.json.JSONObject;

/**
 * One item the game asks to buy, read from the purchase data. Missing values read as "" or 0.
 */
public class StoreItem {
	private JSONObject data;

	public StoreItem(JSONObject _data) {
		data = (_data == null) ? new JSONObject() : _data;
	}

	public String getID() { return data.optString("id"); }
	public String getPID() { return data.optString("productid"); }
	public String getName() { return data.optString("name"); }
	public String getDescription() { return data.optString("description"); }
	/**
	 * optDouble also parses numeric strings, e.g. "4.99" gives 4.99, while a non-numeric price
	 * gives 0.
	 */
	public double getTotalPrice() { return data.optDouble("price", 0); }
	public String getCurrency() { return data.optString("currency"); }
	public String itemIndex() { return data.optString("index"); }
	public String getGameID() { return data.optString("gameid"); }
	public String getZoneID() { return data.optString("zoneid"); }
	public String getUserLv() { return data.optString("userlv"); }
	public String getUserVIPLv() { return data.optString("viplv"); }
	public String getUserName() { return data.optString("username"); }
	public String getPlatformUID() { return data.optString("pid"); }
	public String getThirdPay() { return data.optString("thirdpay"); }
	public String getGoldNum() { return data.optString("goldnum"); }
	public String getPayUrl() { return data.optString("payurl"); }
	public String getServerTimestamp() { return data.optString("timestamp"); }

	/**
	 * Shares the "pid" key with getPlatformUID, so the value set here is what later reads and
	 * formatDataCustomInfo see.
	 */
	public void setPlatformUID(String uid) { put("pid", uid); }
	public void setOrder(String order) { put("order", order); }

	private void put(String key, String value) {
		try {
			// Any exception is swallowed, and the item keeps its previous value for that key.
			data.put(key, value);
		} catch (Exception e) {
		}
	}
}
