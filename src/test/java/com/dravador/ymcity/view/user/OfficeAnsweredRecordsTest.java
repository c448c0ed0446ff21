/*
 * Each test logs in, opens a record screen from the me tab and acts on a row the demo data puts
 * there. It then reads the stored record back with ask to check the change was kept. Reservation
 * row 0 awaits payment and goes through an amount dialog and the pay screen. Reservation row 1 and
 * complaint row 0 are finished and take an appraisal, after which the stored status must read 6.
 * The complaint test also refreshes its list offline and expects it empty.
 */
package com.dravador.ymcity.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.dravador.ymcity.R;
import com.dravador.ymcity.ServerTestCase;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.view.property.PropertyPayMoneyActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The demo user's reservations and complaint that the office has answered (stubs/server/data.json),
 * from the me tab.
 */
public class OfficeAnsweredRecordsTest extends ServerTestCase {

	/**
	 * Logs in before every screen, so each test starts from the me tab of a logged-in user; entry
	 * is the id of the me-tab item to click.
	 */
	private <T extends Activity> T fromMeTab(int entry, Class<T> screen) throws Exception {
		logIn();
		tab(3).findViewById(entry).performClick();
		return follow(screen);
	}

	@Test
	public void theReservationAwaitingPaymentIsPaidFromTheList() throws Exception {
		MyReservationActivity mine = fromMeTab(R.id.user_reservat_view, MyReservationActivity.class);
		View awaiting = row(mine, R.id.my_reservation_listView, 0);
		assertEquals("待付款", text(awaiting, R.id.reservation_state_tv));
		awaiting.findViewById(R.id.reservation_operate_btn).performClick();
		Dialog amount = ShadowDialog.getLatestDialog();
		((EditText) amount.findViewById(R.id.payment_money_et)).setText("35.5");
		amount.findViewById(R.id.payment_btn_sure).performClick();

		// The pay screen is started from the dialog's answer, so the test waits until it is
		// started before following it.
		until("the pay screen", () -> started(PropertyPayMoneyActivity.class));
		PropertyPayMoneyActivity pay = follow(PropertyPayMoneyActivity.class);
		assertEquals("￥35.50", textOf(pay, R.id.allwonce_view));
		// The first unpaid order the server lists under 10001 must be the one the pay screen
		// shows, matched by its order number.
		JsonObject order = ask("order/unpaid/10001").getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals(textOf(pay, R.id.ordernumber_view), order.get("id").getAsString());
		assertEquals("物业报修:水管/水龙头", order.get("orderDesc").getAsString());
		assertEquals("35.50", order.get("totalAmount").getAsString());

		pay.findViewById(R.id.pay_commit_btn).performClick();
		until("the pay answer", () -> started(MyOrderActivity.class));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theFinishedReservationTakesAnAppraisal() throws Exception {
		MyReservationActivity mine = fromMeTab(R.id.user_reservat_view, MyReservationActivity.class);
		View done = row(mine, R.id.my_reservation_listView, 1);
		assertEquals("已完成", text(done, R.id.reservation_state_tv));
		done.findViewById(R.id.reservation_operate_btn).performClick();
		ReservationDetailsActivity details = follow(ReservationDetailsActivity.class);
		assertEquals("门窗/门锁", textOf(details, R.id.reservation_object_tv));
		type(details, R.id.input_reservation_edt, "师傅很准时");
		details.findViewById(R.id.reservation_btn).performClick();

		// The state text turns to "已评论" only after the server takes the appraisal, so the stored
		// record is read after that.
		until("appraised", () -> "已评论".equals(text(details, R.id.reservation_state_tv)));
		JsonObject held = ask("property/reserve/detail/490001").getAsJsonObject("data");
		assertEquals(6, held.get("status").getAsInt());
		assertEquals("师傅很准时", held.get("appraise").getAsString());
	}

	@Test
	public void theAnsweredComplaintShowsItsStepsAndTakesAnAppraisal() throws Exception {
		FeedbackListActivity list = fromMeTab(R.id.user_suggest_view, FeedbackListActivity.class);
		View answered = row(list, R.id.user_feedback_listView, 0);
		assertEquals("已完成", text(answered, R.id.complaint_state_tv));
		answered.findViewById(R.id.complaint_operate_btn).performClick();
		MyFeedbackActivity shown = follow(MyFeedbackActivity.class);
		assertEquals("12月7日 保洁主管到现场查看\n12月8日 周末加派清运一次,已清理完毕",
				textOf(shown, R.id.handling_info_tv));
		// An answered complaint must show its handling layout; the two handling steps are joined
		// by a newline in one text view.
		assertEquals(View.VISIBLE, shown.findViewById(R.id.feedback_handling_layout).getVisibility());
		type(shown, R.id.input_feed_back_edt, "处理及时");
		shown.findViewById(R.id.feedback_btn).performClick();

		until("appraised", () -> "已评论".equals(text(shown, R.id.state_tv)));
		JsonObject held = ask("property/complaint/detail/690001").getAsJsonObject("data");
		assertEquals(6, held.get("status").getAsInt());
		assertEquals("处理及时", held.get("appraise").getAsString());

		// With the network cleared, the pull-down must finish refreshing and leave no rows.
		shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PullToRefreshListView complaints = (PullToRefreshListView) list.findViewById(R.id.user_feedback_listView);
		pullDown(complaints);
		assertFalse(complaints.isRefreshing());
		assertEquals(0, complaints.getRefreshableView().getCount());
	}
}
