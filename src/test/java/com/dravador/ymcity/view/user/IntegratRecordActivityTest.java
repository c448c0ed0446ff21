/*
 * Checks the points screen reached from the me tab: the balance, the first page of records, the
 * next page loaded by a pull up, and what a pull down does with no network. Twelve awards of 1 to
 * 12 points are made over HttpInterface before the screen opens, so the newest, +12, is first and
 * the oldest, +1, is last. rowText scrolls a position into view before reading it, since a
 * ListView only has views for the rows on screen.
 */
package com.dravador.ymcity.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ListView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.ServerTestCase;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.CommonRespJson;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.view.HomeUiActivity;

import org.junit.Test;

public class IntegratRecordActivityTest extends ServerTestCase {

	/**
	 * The application singleton, used for the user id, the connectivity service and
	 * AccountManager.
	 */
	private final YMCityApplication app = YMCityApplication.getInstance();

	private static String rowText(ListView rows, int position, int id) {
		rows.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		// The child index is the position less the first visible one; for example, position 11
		// with row 5 first on screen is child 6.
		return text(rows.getChildAt(position - rows.getFirstVisiblePosition()), id);
	}

	@Test
	public void theMeTabsPointsShowTheBalanceAndRecordsAndAPullUpAddsTheNextPage() throws Exception {
		logIn();
		for (int score = 1; score <= 12; score++) {
			// A copy is taken because the lambda can only capture an effectively final value, and
			// score changes each pass.
			int points = score;
			assertTrue(call(CommonRespJson.class, r -> HttpInterface.scoreadd(app.getUseId(), points, r)).isSuccess());
		}
		HomeUiActivity home = tab(3);
		home.findViewById(R.id.my_user_coupon_ll).performClick();
		IntegratRecordActivity points = follow(IntegratRecordActivity.class);

		// The awards total 78 (1 + 2 + … + 12), so a balance of 278 means the logged-in account
		// starts with 200.
		assertEquals("278", textOf(points, R.id.integrat_total_num));
		PullToRefreshListView list = (PullToRefreshListView) points.findViewById(R.id.integrat_listview);
		ListView rows = list.getRefreshableView();
		// The first page holds ten records, so two of the twelve wait for the pull up.
		until("the first page", () -> rows.getCount() == 10);
		assertEquals("+12", rowText(rows, 0, R.id.integrat_num));
		assertEquals("积分奖励", rowText(rows, 0, R.id.integrat_name));
		assertEquals(Color.BLACK, ((TextView) rows.getChildAt(0).findViewById(R.id.integrat_num)).getCurrentTextColor());

		pullUp(list);
		until("the next page", () -> rows.getCount() == 12);
		assertEquals("+1", rowText(rows, 11, R.id.integrat_num));

		// With no active network the pull down must not stay refreshing, and the list is left
		// empty.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pullDown(list);
		assertFalse(list.isRefreshing());
		assertEquals(0, rows.getCount());

		// Logged out later, a tap on the me tab opens the login screen.
		points.findViewById(R.id.back_btn).performClick();
		// Logging out here makes the later tap on the order view open the login screen.
		AccountManager.getInstance(app).accuntLogout();
		home.findViewById(R.id.user_order_view).performClick();
		follow(LoginActivity.class);
	}
}
