/*
 * Stand-in for the Alipay SDK's PayTask, which no package registry serves: a billing stand-in that
 * takes no money and answers unpaid (resultStatus 6001, user cancelled) in the SDK's result form
 * resultStatus={...};memo={...};result={...}. Only a test's own call to setAnswerPaidForTest(true)
 * makes it answer paid (9000, with the order string in result); nothing else switches it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * 支付宝支付任务
 */
public class PayTask {

	/** Status answered when no payment was made: the user cancelled. */
	private static final String STATUS_CANCELLED = "6001";

	/** Status answered when a test has asked for a paid answer. */
	private static final String STATUS_PAID = "9000";

	/** False (unpaid) unless a test switches it; read by the paying thread. */
	private static volatile boolean answerPaid = false;

	/**
	 * The activity is taken as the SDK takes it; the stand-in shows no page.
	 */
	public PayTask(Activity activity) {
	}

	/**
	 * For tests only: makes pay() answer paid (true) or unpaid (false, the default).
	 */
	public static void setAnswerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	/**
	 * Pays the given order string and answers in the form
	 * resultStatus={status};memo={memo};result={result}. Unpaid unless a test asked otherwise.
	 */
	public String pay(String orderInfo) {
		if (answerPaid) {
			// The real SDK puts the gateway's signed response in result, not the order string
			// echoed back as here.
			return format(STATUS_PAID, "", orderInfo == null ? "" : orderInfo);
		}
		return format(STATUS_CANCELLED, "用户取消支付", "");
	}

	private static String format(String status, String memo, String result) {
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
	}
}
