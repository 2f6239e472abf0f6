/* Stand-in for the Wandoujia pay SDK's WandouOrder: one order, its amount in hundredths. */
package com.wandoujia.sdk.plugin.paydef;

public class WandouOrder {
	String subject;
	String desc;
	long money;
	String outTradeNo;

	public WandouOrder(String subject, String desc, long money) {
		this.subject = subject;
		this.desc = desc;
		this.money = money;
	}

	public void setOut_trade_no(String no) {
		outTradeNo = no;
	}

	@Override
	public String toString() {
		return subject + " " + desc + " " + money + " " + outTradeNo;
	}
}
