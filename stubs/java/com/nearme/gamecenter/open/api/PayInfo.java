/* Stand-in for the OPPO (NearMe) game center SDK's PayInfo: one Kebi order. */
package com.nearme.gamecenter.open.api;

public class PayInfo {
	String order;
	String attach;
	int amount;
	String productDesc;
	String productName;
	String callbackUrl;

	public PayInfo(String order, String attach, int amount) {
		this.order = order;
		this.attach = attach;
		this.amount = amount;
	}

	public void setProductDesc(String desc) {
		productDesc = desc;
	}

	public void setProductName(String name) {
		productName = name;
	}

	public void setCallbackUrl(String url) {
		callbackUrl = url;
	}
}
