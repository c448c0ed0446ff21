/*
 * Exercises the group-buy sign-up round trip against the test server. It signs the logged-in user
 * up for two units of deal 2002, cancels that sign-up, then cancels it again. The deal's sold and
 * stock counts are fetched fresh through deal() before and after, to show that the server applied
 * the sign-up and then undid it.
 */
package com.dravador.ymcity.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.dravador.ymcity.ServerTestCase;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.dao.GroupBuyInfo;
import com.dravador.ymcity.json.CommonRespJson;
import com.dravador.ymcity.json.TuanCancelReqJson;
import com.dravador.ymcity.json.TuanDetailRespJson;
import com.dravador.ymcity.json.TuanSignupReqJson;

import org.junit.Test;

public class TuanCancelTest extends ServerTestCase {

	@Test
	public void aCancelledSignUpLeavesTheCountAndAnUnknownOneIsRefused() throws Exception {
		// Logging in first gives the application the user id that the sign-up request reads on the
		// lines below.
		logIn();
		GroupBuyInfo before = deal();
		TuanSignupReqJson signup = new TuanSignupReqJson();
		signup.setGrouponId(2002);
		signup.setUserId(YMCityApplication.getInstance().getUseId());
		signup.setName("张三");
		signup.setPhone("13900001111");
		signup.setBuyNum(2);
		signup.setDeliveryType(3);
		assertTrue(call(CommonRespJson.class, r -> HttpInterface.addGroupSignup(signup, r)).isSuccess());
		// Buying two must raise the sold count by exactly two; e.g. a count of 5 before becomes 7.
		assertEquals(before.getSoldNum() + 2, deal().getSoldNum());

		// The stand-in numbers a run's group-buy sign-ups from 400001; this is the class's only one.
		TuanCancelReqJson cancel = new TuanCancelReqJson();
		cancel.setSignId("400001");
		CommonRespJson cancelled = call(CommonRespJson.class, r -> HttpInterface.cancelGroupSignup(cancel, r));
		assertTrue(cancelled.getMessage(), cancelled.isSuccess());
		GroupBuyInfo after = deal();
		// Cancelling must restore both the sold and the stock count to their values before the
		// sign-up, not just one of them.
		assertEquals(before.getSoldNum(), after.getSoldNum());
		assertEquals(before.getStockNum(), after.getStockNum());

		// Sending the same sign id again must be refused, and the refusal must still carry a
		// non-empty message.
		CommonRespJson again = call(CommonRespJson.class, r -> HttpInterface.cancelGroupSignup(cancel, r));
		assertFalse(again.isSuccess());
		assertFalse(TextUtils.isEmpty(again.getMessage()));
	}

	private static GroupBuyInfo deal() throws Exception {
		return call(TuanDetailRespJson.class, r -> HttpInterface.getTuanDetailInfo("2002", null, null, r)).getData();
	}
}
