/*
 * Checks that PayResult splits an answer of brace-wrapped resultStatus, memo and result parts into
 * its three getters, keeping inner quotes unchanged.
 */
package com.dravador.ymcity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PayResultTest {

	@Test
	public void readsTheThreePartsOfAnAlipayAnswer() {
		PayResult paid = new PayResult("resultStatus={9000};memo={};result={partner=\"2088\";out_trade_no=\"A1\"}");
		assertEquals("9000", paid.getResultStatus());
		assertEquals("", paid.getMemo());
		assertEquals("partner=\"2088\";out_trade_no=\"A1\"", paid.getResult());

		// A missing result part reads as null, while empty braces read as an empty string.
		PayResult cancelled = new PayResult("resultStatus={6001};memo={用户取消支付}");
		assertEquals("6001", cancelled.getResultStatus());
		assertEquals("用户取消支付", cancelled.getMemo());
		assertNull(cancelled.getResult());
	}
}
