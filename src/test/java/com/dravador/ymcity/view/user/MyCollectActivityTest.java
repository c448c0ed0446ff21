/*
 * Checks that the collect screen's pager and its two radio buttons follow each other, whether the
 * change starts from a tapped button or from the pager.
 */
package com.dravador.ymcity.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.dravador.ymcity.R;
import com.dravador.ymcity.ServerTestCase;
import com.dravador.ymcity.util.Constants;

import org.junit.Test;

public class MyCollectActivityTest extends ServerTestCase {

	@Test
	public void thePagerAndTheRadioButtonsMoveTogether() throws Exception {
		// Constants.IS_GONE is static, so it is set before the screens open and stays set for
		// later tests in the same process.
		Constants.IS_GONE = true;
		logIn();
		tab(3).findViewById(R.id.user_collect).performClick();
		MyCollectActivity collect = follow(MyCollectActivity.class);
		ViewPager pager = (ViewPager) collect.findViewById(R.id.vPager);
		RadioButton tips = (RadioButton) collect.findViewById(R.id.collect_order_btn);
		RadioButton deals = (RadioButton) collect.findViewById(R.id.collect_payment_btn);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(tips.isChecked());

		// A tap on the second button must move the pager to page 1 straight away.
		deals.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(deals.isChecked());
		pager.setCurrentItem(0);
		// The page change is passed to the radio group through the main looper, so it is run
		// before the button is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tips.isChecked());
	}
}
