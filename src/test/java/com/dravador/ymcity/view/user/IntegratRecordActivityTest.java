package com.dravador.ymcity.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.ServerTestCase;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.CommonRespJson;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.view.HomeUiActivity;

import org.apache.http.Header;
import org.junit.Test;
import org.robolectric.Robolectric;

public class IntegratRecordActivityTest extends ServerTestCase {

	private static void addPoints(int score) throws Exception {
		final boolean[] added = {false};
		HttpInterface.scoreadd(YMCityApplication.getInstance().getUseId(), score,
				new AbsHttpResponse<CommonRespJson>(CommonRespJson.class) {
					@Override
					public void onSuccess(int status, Header[] headers, String body, CommonRespJson json) {
						added[0] = json.isSuccess();
					}

					@Override
					public void onFailure(int status, Header[] headers, Throwable e, String body, CommonRespJson json) {
					}
				});
		for (int i = 0; i < 500 && !added[0]; i++) {
			rest(20);
		}
		assertTrue(added[0]);
	}

	/** Scrolls the list to its end, then drags a finger up from its bottom edge and lets go. */
	private static void pullUp(PullToRefreshListView list) {
		ListView rows = list.getRefreshableView();
		rows.setSelection(rows.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		long down = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f, y = list.getHeight() - 10f;
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + 16 * i, MotionEvent.ACTION_MOVE, x, y - 40 * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, y - 400, 0));
	}

	private static String rowText(ListView rows, int position, int id) {
		rows.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) rows.getChildAt(position - rows.getFirstVisiblePosition()).findViewById(id)).getText()
				.toString();
	}

	@Test
	public void theMeTabsPointsShowTheBalanceAndRecordsAndAPullUpAddsTheNextPage() throws Exception {
		logIn();
		for (int score = 1; score <= 12; score++) {
			addPoints(score);
		}
		HomeUiActivity home = Robolectric.buildActivity(HomeUiActivity.class).setup().get();
		((RadioGroup) home.findViewById(R.id.radiogroup)).getChildAt(3).performClick();
		home.findViewById(R.id.my_user_coupon_ll).performClick();
		IntegratRecordActivity points = follow(IntegratRecordActivity.class);

		assertEquals("278", textOf(points, R.id.integrat_total_num));
		PullToRefreshListView list = (PullToRefreshListView) points.findViewById(R.id.integrat_listview);
		ListView rows = list.getRefreshableView();
		for (int i = 0; i < 500 && rows.getCount() == 0; i++) {
			rest(20);
		}
		assertEquals(10, rows.getCount());
		assertEquals("+12", rowText(rows, 0, R.id.integrat_num));
		assertEquals("积分奖励", rowText(rows, 0, R.id.integrat_name));

		pullUp(list);
		for (int i = 0; i < 500 && rows.getCount() == 10; i++) {
			rest(20);
		}
		assertEquals(12, rows.getCount());
		assertEquals("+1", rowText(rows, 11, R.id.integrat_num));
	}
}
