/* Stand-in for the Sevenga SDK's PaymentEvent: a finished payment, with the game's order id. */
package com.sevenga.event;

public class PaymentEvent {
	private final String gameExtra;

	public PaymentEvent(String gameExtra) {
		this.gameExtra = gameExtra;
	}

	@Override
	public String toString() {
		return "payment " + gameExtra;
	}
}
