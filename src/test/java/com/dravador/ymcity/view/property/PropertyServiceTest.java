/*
 * Exercises the property service screens against the test server: the tiles' login gate, repair
 * requests with gallery pictures, paging the reservation list and reloading it offline,
 * complaints, a reservation that fails, and paying a property fee. Gallery and SixPictures are
 * content providers registered under the media store authority, so the picture picker reads their
 * rows. Screens opened for a result are driven by hand: the picking intent builds the picker, and
 * the picker's result is handed back to the form with receiveResult. resultScreen keeps the result
 * screen's controller so a test can destroy that screen and check that the list does not open a
 * second time.
 */
package com.dravador.ymcity.view.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.ServerTestCase;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.dao.UserhomeInfo;
import com.dravador.ymcity.database.help.DBHelper;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.CommonRespJson;
import com.dravador.ymcity.json.ReserveCreateReqJson;
import com.dravador.ymcity.pulltorefresh.PullToRefreshGridView;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.util.Constants;
import com.dravador.ymcity.view.PictureDialog;
import com.dravador.ymcity.view.user.FeedbackListActivity;
import com.dravador.ymcity.view.user.LoginActivity;
import com.dravador.ymcity.view.user.MyFeedbackActivity;
import com.dravador.ymcity.view.user.MyOrderActivity;
import com.dravador.ymcity.view.user.MyReservationActivity;
import com.dravador.ymcity.view.user.ReservationDetailsActivity;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PropertyServiceTest extends ServerTestCase {

	private final YMCityApplication app = YMCityApplication.getInstance();

	/** The phone's gallery: one picture, media/external/images/media/7. */
	public static class Gallery extends ContentProvider {
		/**
		 * The number of rows that query returns; SixPictures raises it to 6.
		 */
		protected int pictures() {
			return 1;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(
					new String[] { MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media._ID });
			for (int i = 0; i < pictures(); i++) {
				cursor.addRow(new Object[] { "leak.png", 7 + i });
			}
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Every row is reported as a PNG, whatever the URI.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A gallery of six pictures, media/external/images/media/7 to 12. */
	public static class SixPictures extends Gallery {
		@Override
		protected int pictures() {
			return 6;
		}
	}

	/**
	 * Builds a new property tab on each call, so the login state at that moment decides where its
	 * tiles lead.
	 */
	private PropertyActivity propertyTab() {
		return Robolectric.buildActivity(PropertyActivity.class).setup().get();
	}

	/** Opens the result screen once it is started, kept as a whole so that it can be destroyed. */
	private static <T extends Activity> ActivityController<T> resultScreen(Class<T> screen) throws Exception {
		// The result screen starts only after the server has answered, so the test waits for that
		// start.
		until("the result screen", () -> started(screen));
		return Robolectric.buildActivity(screen, shadowOf(YMCityApplication.getInstance()).getNextStartedActivity()).setup();
	}

	@Test
	public void theTilesAskForALoginThenOpenTheirScreens() throws Exception {
		Constants.IS_GONE = true;
		// While logged out, a tile must open the login screen.
		propertyTab().findViewById(R.id.reservation_service_layout).performClick();
		follow(LoginActivity.class);

		logIn();
		PropertyActivity property = propertyTab();
		property.findViewById(R.id.pay_charge_layout).performClick();
		follow(PropertyLocationActivity.class);
		property.findViewById(R.id.reservation_service_layout).performClick();
		follow(ReservatServiceActivity.class);
		property.findViewById(R.id.user_suggest_layout).performClick();
		follow(UserSuggestActivity.class);
	}

	@Test
	public void aRepairWithAPictureIsListedWithItsDetails() throws Exception {
		// A real 40 × 30 PNG file is written so the picture read from the gallery can be decoded
		// and uploaded.
		File picture = File.createTempFile("leak", ".png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
		// Registering Gallery under the media store authority makes the picker list its one
		// picture, id 7.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		// Reading the gallery row's own URI, ending in /7, opens the PNG file, and each read gets
		// a new stream.
		shadowOf(app.getContentResolver()).registerInputStreamSupplier(
				Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), () -> {
					try {
						return new FileInputStream(picture);
					} catch (FileNotFoundException e) {
						throw new IllegalStateException(e);
					}
				});
		logIn();
		propertyTab().findViewById(R.id.reservation_service_layout).performClick();
		ReservatServiceActivity reserve = follow(ReservatServiceActivity.class);
		type(reserve, R.id.reservat_phone_view, "13900001234");
		// Committing without a repair item is refused with a toast and opens nothing.
		reserve.findViewById(R.id.commit_btn).performClick();
		assertEquals("请选择报修项目", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		reserve.findViewById(R.id.repairlist_view).performClick();
		// Choice 1 of the repair list is the item that the details screen shows later.
		choose(1);
		type(reserve, R.id.reservt_problem_text, "客厅插座没电");
		reserve.findViewById(R.id.picture_onload_btn).performClick();
		// The picker is opened for a result; the test builds the picker from that same intent and
		// later hands its result back.
		Intent pick = shadowOf(reserve).getNextStartedActivityForResult().intent;
		PictureSelectActivity gallery = Robolectric.buildActivity(PictureSelectActivity.class, pick).setup().get();
		GridView grid = ((PullToRefreshGridView) gallery.findViewById(R.id.pic_gridview)).getRefreshableView();
		// One picture plus one more cell give two grid cells, and the picture is child 1.
		until("the gallery shown", () -> grid.getChildCount() == 2);
		grid.getChildAt(1).findViewById(R.id.check_rect_layout).performClick();
		gallery.findViewById(R.id.complete_btn).performClick();
		shadowOf(reserve).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		// The form shows one thumbnail for the one picture picked.
		assertEquals(1, ((ViewGroup) reserve.findViewById(R.id.upload_small_layout)).getChildCount());

		reserve.findViewById(R.id.commit_btn).performClick();
		ActivityController<ReservatResultActivity> result = resultScreen(ReservatResultActivity.class);
		result.get().findViewById(R.id.goto_btn).performClick();
		MyReservationActivity mine = follow(MyReservationActivity.class);
		// Destroying the result screen after it has opened the list must not open the list again.
		result.pause().stop().destroy();
		assertFalse("the list opened once", started(MyReservationActivity.class));
		View newest = row(mine, R.id.my_reservation_listView, 0);
		// Row 0 is the newest reservation, the repair just sent, which must still be pending.
		assertEquals("物业报修", text(newest, R.id.reservation_item_tv));
		assertEquals("待处理", text(newest, R.id.reservation_state_tv));
		newest.findViewById(R.id.reservation_LL).performClick();
		ReservationDetailsActivity details = follow(ReservationDetailsActivity.class);
		assertEquals("电路/开关插座", textOf(details, R.id.reservation_object_tv));
		assertEquals("客厅插座没电", textOf(details, R.id.reservation_describe_issue_tv));
		assertEquals("13900001234", textOf(details, R.id.reservation_contact_way_tv));
	}

	@Test
	public void aPullUpShowsTheNextPageOfReservationsAndAnOfflineReloadEmptiesTheList() throws Exception {
		logIn();
		ReserveCreateReqJson reserve = new ReserveCreateReqJson();
		reserve.setUserId(app.getUseId());
		reserve.setReserveType(1);
		reserve.setReserveItem("door");
		reserve.setPhone("13900001234");
		// Nine reservations are made directly over HTTP so the list runs past its first page of
		// 10.
		for (int i = 0; i < 9; i++) {
			assertTrue(call(CommonRespJson.class, r -> HttpInterface.createReservat(reserve, r)).isSuccess());
		}
		tab(3).findViewById(R.id.user_reservat_view).performClick();
		MyReservationActivity mine = follow(MyReservationActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) mine.findViewById(R.id.my_reservation_listView);
		ListView list = pull.getRefreshableView();
		until("the first page", () -> list.getCount() == 10);
		pullUp(pull);
		until("the next page", () -> list.getCount() > 10);

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pullDown(pull);
		// An offline reload empties the list and shows the load-failure text.
		assertEquals("数据加载失败 !", text(mine, R.id.reservation_empty_tv));
		assertEquals(0, list.getCount());
	}

	@Test
	public void theGalleryListsEachPictureOnceAndTakesFiveAtMost() throws Exception {
		// Six gallery rows, ids 7 to 12, are one more than the five the picker allows.
		Robolectric.setupContentProvider(SixPictures.class, MediaStore.AUTHORITY);
		logIn();
		propertyTab().findViewById(R.id.reservation_service_layout).performClick();
		ReservatServiceActivity reserve = follow(ReservatServiceActivity.class);
		reserve.findViewById(R.id.picture_onload_btn).performClick();
		Intent pick = shadowOf(reserve).getNextStartedActivityForResult().intent;
		PictureSelectActivity gallery = Robolectric.buildActivity(PictureSelectActivity.class, pick).setup().get();
		GridView grid = ((PullToRefreshGridView) gallery.findViewById(R.id.pic_gridview)).getRefreshableView();
		// Six pictures plus the extra cell make seven cells.
		until("the gallery shown", () -> grid.getChildCount() == 7);
		// Signalling a change on the images URI makes the picker query again, and it must still
		// show seven cells rather than list any picture twice.
		app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
		rest(1000);
		assertEquals(7, grid.getCount());

		// Picks five pictures, cells 1 to 5.
		for (int i = 1; i <= 5; i++) {
			grid.getChildAt(i).findViewById(R.id.check_rect_layout).performClick();
		}
		// With five already picked, choosing a sixth picture from its preview is refused with a
		// toast.
		grid.getChildAt(6).findViewById(R.id.pic_view).performClick();
		PictureDialog preview = (PictureDialog) ShadowDialog.getLatestDialog();
		preview.findViewById(R.id.select_layout).performClick();
		assertEquals("已经选取了5张", ShadowToast.getTextOfLatestToast());
		// Ticking the sixth cell directly is refused as well. The toasts are then reset, so the
		// check after tapping cell 0 sees only a toast shown by that tap, and that tap must leave
		// no dialog showing.
		grid.getChildAt(6).findViewById(R.id.check_rect_layout).performClick();
		ShadowToast.reset();
		grid.getChildAt(0).findViewById(R.id.pic_view).performClick();
		assertEquals("已经选取了5张", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		gallery.findViewById(R.id.complete_btn).performClick();
		shadowOf(reserve).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		// Five thumbnails, the limit, reach the form.
		assertEquals(5, ((ViewGroup) reserve.findViewById(R.id.upload_small_layout)).getChildCount());
	}

	@Test
	public void aComplaintIsListedAndShown() throws Exception {
		logIn();
		propertyTab().findViewById(R.id.user_suggest_layout).performClick();
		UserSuggestActivity suggest = follow(UserSuggestActivity.class);
		suggest.findViewById(R.id.suggestlist_view).performClick();
		// Choice 3 of the complaint list is the type that the list later shows for this complaint.
		choose(3);
		type(suggest, R.id.complaint_object_view, "2栋电梯");
		type(suggest, R.id.suggest_problem_text, "电梯经常停运");
		type(suggest, R.id.suggest_phone_view, "13900005678");
		suggest.findViewById(R.id.suggest_commit_btn).performClick();

		ActivityController<UserSuggestResultActivity> result = resultScreen(UserSuggestResultActivity.class);
		result.get().findViewById(R.id.goto_btn).performClick();
		FeedbackListActivity list = follow(FeedbackListActivity.class);
		result.pause().stop().destroy();
		assertFalse("the list opened once", started(FeedbackListActivity.class));
		View newest = row(list, R.id.user_feedback_listView, 0);
		assertEquals("公共设施", text(newest, R.id.compain_type_tv));
		assertEquals("待处理", text(newest, R.id.complaint_state_tv));
		newest.findViewById(R.id.feedback_ll).performClick();
		MyFeedbackActivity shown = follow(MyFeedbackActivity.class);
		assertEquals("2栋电梯", textOf(shown, R.id.object_tv));
		assertEquals("电梯经常停运", textOf(shown, R.id.describe_issue_tv));
		assertEquals("13900005678", textOf(shown, R.id.contact_way_tv));
	}

	@Test
	public void aReservationThatFailsOffersATryAgain() throws Exception {
		logIn();
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be restored after the offline step.
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		propertyTab().findViewById(R.id.reservation_service_layout).performClick();
		ReservatServiceActivity reserve = follow(ReservatServiceActivity.class);
		reserve.findViewById(R.id.repairlist_view).performClick();
		// Without a network, tapping the repair list must leave it enabled so it can be tapped
		// again.
		assertTrue("the repair item can be tapped again", reserve.findViewById(R.id.repairlist_view).isEnabled());

		shadowOf(network).setActiveNetworkInfo(online);
		reserve.findViewById(R.id.repairlist_view).performClick();
		choose(0);
		type(reserve, R.id.reservat_phone_view, "13900001234");
		// The server is stopped so the commit fails. The finally block restarts it even if the
		// wait fails, so the tests that follow still have a server.
		stopServer();
		ActivityController<ReservatResultActivity> result;
		try {
			reserve.findViewById(R.id.commit_btn).performClick();
			result = resultScreen(ReservatResultActivity.class);
		} finally {
			startServer();
		}
		// Four seconds let the failed request end before the result text is read.
		rest(4000);
		assertEquals("请重新预约", text(result.get(), R.id.result_text_view));
		assertFalse("no list after a failure", started(MyReservationActivity.class));
		// Tapping the retry text closes the result screen and goes back to the form.
		result.get().findViewById(R.id.result_text_view).performClick();
		assertTrue("back to the form", result.get().isFinishing());
	}

	@Test
	public void theFeeOrderReachesThePayScreen() throws Exception {
		Constants.IS_GONE = true;
		logIn();
		propertyTab().findViewById(R.id.pay_charge_layout).performClick();
		PropertyLocationActivity where = follow(PropertyLocationActivity.class);
		int[] levels = { R.id.province_view, R.id.city_view, R.id.area_view, R.id.community_view,
				R.id.building_view, R.id.room_view };
		// Each address level takes choice 0, 1, 2, 0, 1, 2 in turn, and the location text checked
		// below is those six names joined together.
		for (int i = 0; i < levels.length; i++) {
			where.findViewById(levels[i]).performClick();
			choose(i % 3);
		}
		where.findViewById(R.id.search_bill_btn).performClick();
		// The search saves the chosen address as the single UserhomeInfo row before the months
		// screen is checked.
		until("the address saved",
				() -> DBHelper.getInstance(app).getDao(UserhomeInfo.class).countOf() == 1);

		PropertyCostCalcultActivity months = follow(PropertyCostCalcultActivity.class);
		assertEquals("上海北京江苏上海北京江苏", textOf(months, R.id.building_location));
		GridView unpaid = (GridView) months.findViewById(R.id.not_payed_month_gridview);
		until("the unpaid months shown", () -> unpaid.getChildCount() >= 3);
		// Two unpaid months, cells 0 and 2, are picked; the server's order lists them as
		// 201506,201508 with a total of 200.00.
		unpaid.getChildAt(0).findViewById(R.id.pay_month_checkbox).performClick();
		unpaid.getChildAt(2).findViewById(R.id.pay_month_checkbox).performClick();
		months.findViewById(R.id.cost_commit_btn).performClick();

		PropertyOrderFormActivity form = follow(PropertyOrderFormActivity.class);
		assertEquals("200", textOf(form, R.id.pay_money_view));
		form.findViewById(R.id.orderform_commit_btn).performClick();
		until("the pay screen", () -> started(PropertyPayMoneyActivity.class));
		PropertyPayMoneyActivity pay = follow(PropertyPayMoneyActivity.class);
		assertEquals("￥200.00", textOf(pay, R.id.allwonce_view));
		String orderId = textOf(pay, R.id.ordernumber_view);
		JsonObject order = ask("order/unpaid/10001").getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals(orderId, order.get("id").getAsString());
		assertEquals("200.00", order.get("totalAmount").getAsString());
		assertEquals("201506,201508", order.get("orderDesc").getAsString());

		// Here the payment fails: the app shows a failure toast and goes on to the orders screen.
		pay.findViewById(R.id.pay_commit_btn).performClick();
		until("the pay answer", () -> started(MyOrderActivity.class));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}
}
