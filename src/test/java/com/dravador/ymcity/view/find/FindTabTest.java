/*
 * Exercises the screens of the third home tab against the test server: the points mall, the
 * referral page, and the shake screen fed with simulated accelerometer readings. Helpers register
 * a fresh user who has no points, read the server's balance for the logged-in user, keep an
 * activity controller so a screen can be paused, resumed or destroyed, and check which parts of a
 * styled text are coloured. Balances are checked both on screen and on the server, since a
 * deduction must show in both.
 */
package com.dravador.ymcity.view.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.ServerTestCase;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.CommonRespJson;
import com.dravador.ymcity.json.UserLoginReqJson;
import com.dravador.ymcity.json.UserLoginRespJson;
import com.dravador.ymcity.json.UserPointsAccountRespJson;
import com.dravador.ymcity.json.UserRegistReqJson;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.view.Lottery1Dialog;
import com.dravador.ymcity.view.choicegroupbuy.ChoiceGroupBuyPurchaseActivity;
import com.dravador.ymcity.view.community.CommunityDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

public class FindTabTest extends ServerTestCase {

	/**
	 * The application instance whose started-activity record, sensor service and connectivity
	 * service the tests drive.
	 */
	private final YMCityApplication app = YMCityApplication.getInstance();

	/** As follow, keeping the controller to take the screen through later steps of its life. */
	private <T extends Activity> ActivityController<T> followKeeping(Class<T> screen) {
		// The next started intent must name the expected screen. The screen is then built from
		// that same intent, so its extras arrive, and the controller is returned rather than the
		// activity.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup();
	}

	/** Registers a user, who starts with no points, and logs that user in. */
	private void logInNewUser() throws Exception {
		UserRegistReqJson registration = new UserRegistReqJson();
		// The phone number is 139 followed by the last eight digits of the clock in milliseconds,
		// zero-padded, so each run gets a new number: 1234567890123 ms gives 13967890123.
		registration.setMobilePhone("139" + String.format("%08d", System.currentTimeMillis() % 100000000L));
		registration.setUserName("u" + registration.getMobilePhone());
		registration.setPassword("pass123");
		// Registering needs the SMS code, so the code is requested first and then read back for
		// this phone.
		call(CommonRespJson.class, r -> HttpInterface.getSms(registration.getMobilePhone(), r));
		registration.setSmsCode(smsCodeSentTo(registration.getMobilePhone()));
		assertTrue(call(CommonRespJson.class, r -> HttpInterface.getRegist(registration, r)).isSuccess());
		UserLoginReqJson login = new UserLoginReqJson();
		login.setMobilePhone(registration.getMobilePhone());
		login.setPassword("pass123");
		// The login response data goes straight into the account manager, so the app sees a
		// logged-in user without passing through the login screen.
		AccountManager.getInstance(app).setLoginAccount(
				call(UserLoginRespJson.class, r -> HttpInterface.getLogin(login, r)).getData());
	}

	/** The points the server holds for the logged-in user. */
	private long serverBalance() throws Exception {
		return call(UserPointsAccountRespJson.class, r -> HttpInterface.getPointAccount(app.getUseId(), r)).getData()
				.getScore();
	}

	@Test
	public void joiningInThePointsMallDeductsTwentyAndTheMallShowsTheNewBalance() throws Exception {
		logIn();
		tab(2).findViewById(R.id.integral_mall).performClick();
		ActivityController<PointMallActivity> mall = followKeeping(PointMallActivity.class);
		// The balance shown must match the server's before anything is spent.
		long balance = Long.parseLong(textOf(mall.get(), R.id.point_num_view));
		assertEquals(serverBalance(), balance);

		mall.get().findViewById(R.id.point_mall_item_layout).performClick();
		// Pausing the mall here lets the later resume act as a return to it, which is when it must
		// show the new balance.
		mall.pause();
		MallDetailActivity detail = follow(MallDetailActivity.class);
		assertEquals("20积分", textOf(detail, R.id.point_num_tv));
		detail.findViewById(R.id.join_in_btn).performClick();
		// The join button is disabled at once, so a second tap cannot deduct twice.
		assertFalse("no second tap while the deduction is sent", detail.findViewById(R.id.join_in_btn).isEnabled());
		until("the joined dialog", () -> ShadowDialog.getLatestDialog() instanceof Lottery1Dialog);
		Dialog joined = ShadowDialog.getLatestDialog();
		assertTrue(joined instanceof Lottery1Dialog && joined.isShowing());
		// Joining costs 20, so by the time the dialog appears the server must hold the old balance
		// minus 20.
		assertEquals(balance - 20, serverBalance());

		joined.findViewById(R.id.lottery_btn_sure).performClick();
		detail.findViewById(R.id.back_btn).performClick();
		assertTrue(detail.isFinishing());
		// Resuming the mall must reload the balance; the wait ends once it shows balance - 20, for
		// example 180 after 200.
		mall.resume();
		until("the new balance shown", () -> text(mall.get(), R.id.point_num_view).equals(String.valueOf(balance - 20)));
	}

	@Test
	public void thePointsMallRefusesAnAccountUnderTwenty() throws Exception {
		// A new user has 0 points, below the 20 that joining costs.
		logInNewUser();
		tab(2).findViewById(R.id.integral_mall).performClick();
		PointMallActivity mall = follow(PointMallActivity.class);
		assertEquals("0", textOf(mall, R.id.point_num_view));
		mall.findViewById(R.id.point_mall_item_layout).performClick();
		MallDetailActivity detail = follow(MallDetailActivity.class);
		assertEquals("20积分", textOf(detail, R.id.point_num_tv));

		detail.findViewById(R.id.join_in_btn).performClick();
		assertEquals("你的积分不足20，不可以参加", ShadowToast.getTextOfLatestToast());
		// The button keeps its label, no joined dialog shows and the server balance stays 0, so
		// nothing was deducted.
		assertEquals("立即参加", ((TextView) detail.findViewById(R.id.join_in_btn)).getText().toString());
		assertFalse(ShadowDialog.getLatestDialog() instanceof Lottery1Dialog);
		assertEquals(0, serverBalance());
	}

	/**
	 * Tells whether a foreground colour span covers exactly the first occurrence of part in the
	 * view's text. The text must be a Spanned, or the cast fails. A part that is missing gives -1,
	 * which no span start equals, so the result is false. In the tip text, "10" matches its first
	 * occurrence, the count of friends, not the 10 inside 1000.
	 */
	private static boolean highlighted(TextView view, String part) {
		Spanned text = (Spanned) view.getText();
		int start = text.toString().indexOf(part);
		for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
			if (text.getSpanStart(span) == start && text.getSpanEnd(span) == start + part.length()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void recommendShowsTheRulesWithTheCodeAndCountsHighlighted() throws Exception {
		tab(2).findViewById(R.id.recommend).performClick();
		RecommendActivity recommend = follow(RecommendActivity.class);

		assertTrue(highlighted((TextView) recommend.findViewById(R.id.recommend_method), "邀请码"));
		TextView tip = (TextView) recommend.findViewById(R.id.recommend_tip);
		assertEquals("已累计推广10位好友,共获得1000积分", tip.getText().toString());
		assertTrue(highlighted(tip, "10") && highlighted(tip, "1000"));
		assertTrue(highlighted((TextView) recommend.findViewById(R.id.recommend_tip2), "100"));
	}

	@Test
	public void aShakeOpensAServerItemWhoseTapOpensItsDetail() throws Exception {
		logIn();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The shake screen needs an accelerometer to listen to, so one is added to the shadow
		// sensor manager before the screen opens.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		tab(2).findViewById(R.id.shake).performClick();
		ShakeActivity shake = follow(ShakeActivity.class);
		// Both sounds the screen plays must exist as non-empty assets.
		for (String sound : new String[] {"sound/shake_sound_male.mp3", "sound/shake_match.mp3"}) {
			assertTrue(sound, shake.getAssets().openFd(sound).getLength() > 0);
		}

		// Small movements near resting gravity, 9.8 on z and sent 0.1 s apart, must not count as a
		// shake.
		float[][] gentle = {{0, 0, 9.8f}, {0.5f, 0, 9.8f}, {1, 0.5f, 9.8f}};
		for (int i = 0; i < gentle.length; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(gentle[i]).setTimestamp(100000000L * (i + 1)).build());
		}
		// Three seconds later, still no screen may have started.
		rest(3000);
		assertNull(shadowOf(app).getNextStartedActivity());

		// Large swings on all three axes within 0.2 s, at 1.0, 1.1 and 1.2 s, must count as a
		// shake.
		float[][] shaken = {{0, 0, 9.8f}, {15, 8, 2}, {-12, -6, 18}};
		for (int i = 0; i < shaken.length; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(shaken[i]).setTimestamp(100000000L * (i + 10)).build());
		}
		// Waits up to 300 × 20 ms = 6 s for the result screen that opens when the server answers.
		for (int i = 0; i < 300 && shadowOf(app).peekNextStartedActivity() == null; i++) {
			rest(20);
		}
		ShakeResultActivity result = follow(ShakeResultActivity.class);
		TextView activityName = (TextView) result.findViewById(R.id.activity_name);
		// The server may answer with a community activity, which has an activity name view, or
		// with a group-buy deal. Each branch checks that a tap opens that item's detail with the
		// same title.
		if (activityName != null) {
			result.findViewById(R.id.activity_content_layout).performClick();
			CommunityDetailActivity detail = follow(CommunityDetailActivity.class);
			assertEquals(activityName.getText().toString(), textOf(detail, R.id.activity_titledetail));
		} else {
			String title = ((TextView) result.findViewById(R.id.purchase_title)).getText().toString();
			result.findViewById(R.id.shop_group_layout).performClick();
			ChoiceGroupBuyPurchaseActivity detail = follow(ChoiceGroupBuyPurchaseActivity.class);
			assertEquals(title, ((TextView) detail.findViewById(R.id.groupbuy_titile_i)).getText().toString());
			assertTrue(textOf(detail, R.id.detail_content_tv).length() > 0);
		}
	}

	@Test
	public void aShakeThatFindsNothingListensNoMoreOnceTheScreenIsClosed() throws Exception {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		tab(2).findViewById(R.id.shake).performClick();
		ActivityController<ShakeActivity> shake = followKeeping(ShakeActivity.class);
		// With no network, the search still shows its loading view but ends in a toast instead of
		// a result.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		float[][] shaken = {{0, 0, 9.8f}, {15, 8, 2}, {-12, -6, 18}};
		for (int i = 0; i < shaken.length; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(shaken[i]).setTimestamp(100000000L * (i + 10)).build());
		}
		until("the search shown", () -> shake.get().findViewById(R.id.shake_tip_loading).getVisibility() == View.VISIBLE);
		assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
		shake.get().findViewById(R.id.back_btn).performClick();
		// Taking the screen through pause, stop and destroy must unregister its sensor listener,
		// which is checked half a second later.
		shake.pause().stop().destroy();
		rest(500);
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}
}
