// Stand-in for the payment service (billing, not rebuilt): it takes no money and answers
// "unpaid"; only a test's own call to setPaid may make it answer "paid".
package com.landavik.billing;

public class PayService {

	private static boolean paid;

	/** For tests only. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	/** Pays the amount for the order; true when it was paid. */
	public static boolean pay(String orderId, double amount) {
		return paid;
	}
}
