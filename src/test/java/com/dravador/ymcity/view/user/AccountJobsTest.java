/*
 * Drives the me tab's account screens end to end under Robolectric against a running server,
 * checking each screen's toasts, the activities it starts and, where data is saved, what the
 * server returns afterwards. Each test starts from the home screen's fourth tab, or from a
 * directly built screen, and taps through real activities in the order a user would. The helpers
 * from ServerTestCase step between started screens, type into fields and wait on asynchronous
 * replies. The private helpers here add identity cards and read the cards' default marks.
 * serverLogin logs in straight over HttpInterface so a test can read saved profile fields from the
 * server rather than from the app.
 */
package com.dravador.ymcity.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dravador.ymcity.R;
import com.dravador.ymcity.ServerTestCase;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.dao.UserProfile;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.UserLoginReqJson;
import com.dravador.ymcity.json.UserLoginRespJson;
import com.dravador.ymcity.pulltorefresh.PullToRefreshListView;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.util.BPUtil;
import com.dravador.ymcity.view.HomeUiActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs of the me tab, through their screens, against the stand-in server.
 */
public class AccountJobsTest extends ServerTestCase {

	/**
	 * The application singleton, used to peek at the activities any screen starts and to reach
	 * AccountManager.
	 */
	private final YMCityApplication app = YMCityApplication.getInstance();

	@Test
	public void registerWithTheSmsCodeThenPickTheVillage() throws Exception {
		tab(3);
		follow(LoginActivity.class).findViewById(R.id.regist_login_btn).performClick();
		RegistActivity regist = follow(RegistActivity.class);
		type(regist, R.id.regist_send_phone_et, "13912340001");
		type(regist, R.id.regist_user_name_et, "owner0001");
		type(regist, R.id.regist_user_pwd_et, "secret01");
		type(regist, R.id.regist_confirm_user_pwd_et, "secret01");
		regist.findViewById(R.id.read_agree_box).performClick();
		regist.findViewById(R.id.send_sms_code_btn).performClick();
		// The code is taken from what the server sent to this number, so the test knows the right
		// value without reading an SMS.
		String code = smsCodeSentTo("13912340001");
		rest(500);

		// Dropping the first digit makes a wrong code, so the next tap must show the wrong-code
		// toast and start no screen.
		type(regist, R.id.regist_input_identify_et, code.substring(1));
		regist.findViewById(R.id.regist_value_next_btn).performClick();
		awaitToast("手机验证码不正确");
		assertNull(shadowOf(app).peekNextStartedActivity());

		// The code was sent to the first number, so it doesn't register another one.
		ShadowToast.reset();
		// The right code typed with a different number must still fail, since the code belongs to
		// the number it was sent to.
		type(regist, R.id.regist_send_phone_et, "13912340009");
		type(regist, R.id.regist_input_identify_et, code);
		regist.findViewById(R.id.regist_value_next_btn).performClick();
		awaitToast("手机验证码不正确");
		assertNull(shadowOf(app).peekNextStartedActivity());

		// Only the phone is set back, and the right code is still in its field, so this tap is the
		// one that registers.
		type(regist, R.id.regist_send_phone_et, "13912340001");
		regist.findViewById(R.id.regist_value_next_btn).performClick();
		Activity success = followOnceStarted(RegistSuccessActivity.class);
		// The login runs asynchronously after the success screen opens, so the test waits for it
		// before going on.
		until("logged in", () -> AccountManager.getInstance(app).isLogin());
		success.findViewById(R.id.perfact_base_status_btn).performClick();
		Activity village = follow(VillageNoActivity.class);
		// The three pickers are filled in order, estate, building and room, and positions 1, 0 and
		// 1 give the address asserted at the end.
		village.findViewById(R.id.plot_name_tv).performClick();
		choose(1);
		village.findViewById(R.id.building_no_tv).performClick();
		choose(0);
		village.findViewById(R.id.home_id_tv).performClick();
		choose(1);
		village.findViewById(R.id.village_sure_btn).performClick();
		awaitToast("亲,地址信息修改成功");

		// The profile is read from a fresh server login rather than the app's cache, so the
		// assertion shows the server saved the chosen village.
		UserProfile profile = serverLogin("owner0001", "secret01").getData().getRegUser().getUserProfile();
		assertEquals("云溪花园-二期 3栋-1单元 502室", profile.getVillageName() + "-" + profile.getStageName() + " "
				+ profile.getBuildingName() + "-" + profile.getUnitName() + " " + profile.getRoomName());
	}

	@Test
	public void resetPasswordGoesOnWithTheCodeSentToThePhoneAndItsSuccessScreenOpensHomeOnce() throws Exception {
		tab(3);
		follow(LoginActivity.class).findViewById(R.id.forget_login_pwd_btn).performClick();
		Activity find = follow(FindPwdActivity.class);
		type(find, R.id.phone_number, "13800000001");
		// The picture code is copied from the text the screen shows, so its local check passes and
		// only the SMS step is under test.
		type(find, R.id.fnidpwd_qrcode_et, text(find, R.id.findpwd_qrcode_tv));
		find.findViewById(R.id.next).performClick();
		Activity verify = follow(PhoneVerifyActivity.class);
		verify.findViewById(R.id.btn_verify).performClick();
		String code = smsCodeSentTo("13800000001");
		rest(500);

		// The number is changed after the code was sent to 13800000001, so the next tap must fail
		// even though the code is right.
		type(verify, R.id.phone_number, "13800000002");
		type(verify, R.id.verify_qrcode_view, code);
		verify.findViewById(R.id.next).performClick();
		awaitToast("手机验证码不正确");
		assertNull(shadowOf(app).peekNextStartedActivity());

		type(verify, R.id.phone_number, "13800000001");
		verify.findViewById(R.id.next).performClick();
		Activity reset = followOnceStarted(ReSetPwdActivity.class);
		type(reset, R.id.reset_pwd, "secret02");
		type(reset, R.id.reset_rePwd, "secret02");
		reset.findViewById(R.id.next).performClick();
		// The success screen is built from the intent ReSetPwdActivity started, so it runs through
		// setup and its controller can later tear it down.
		ActivityController<ResetPwdSuccessActivity> success = Robolectric.buildActivity(ResetPwdSuccessActivity.class,
				shadowOf(app).getNextStartedActivity()).setup();
		success.get().findViewById(R.id.back_home).performClick();
		// getNextStartedActivity takes the home intent off the queue, so the later peek sees only
		// starts made after this one.
		assertEquals(HomeUiActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		success.pause().stop().destroy();
		// Six seconds of main-looper time pass after the screen is destroyed, so any delayed start
		// it posted would have run, and the null peek shows home was started only by the button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(shadowOf(app).peekNextStartedActivity());
	}

	@Test
	public void theNewUserScreenHandsItsPhoneToTheRegistrationForm() throws Exception {
		Activity newUser = Robolectric.buildActivity(NewUserRegistActivity.class).setup().get();
		type(newUser, R.id.regist_phone_et, "13912340002");
		// The expected picture code comes from BPUtil, so the screen's own check passes and the
		// tap goes on to the form.
		type(newUser, R.id.regist_input_code_et, BPUtil.getInstance().getCode());
		newUser.findViewById(R.id.regist_next_btn).performClick();
		// The registration form must arrive with the typed phone already in its phone field.
		assertEquals("13912340002", textOf(follow(RegistActivity.class), R.id.regist_send_phone_et));
	}

	@Test
	public void logInByPhoneStaysLoggedInAfterARestartUntilExit() throws Exception {
		tab(3);
		LoginActivity login = follow(LoginActivity.class);
		type(login, R.id.login_phone_et, "13800000001");
		type(login, R.id.login_pwd_et, "654321");
		login.findViewById(R.id.login_btn).performClick();
		// A wrong password must leave the account logged out.
		awaitToast("登录手机号码或密码不匹配,请重新输入!");
		assertFalse(AccountManager.getInstance(app).isLogin());

		type(login, R.id.login_pwd_et, "123456");
		login.findViewById(R.id.login_btn).performClick();
		awaitToast("登录成功!");
		followOnceStarted(HomeUiActivity.class);
		until("logged in", () -> AccountManager.getInstance(app).isLogin());

		// Dropping the singletons and opening the tab again stands in for a restart, so the login
		// must come from what was stored, not from memory.
		clearSingletons();
		tab(3).findViewById(R.id.head_setting).performClick();
		follow(UserSettingActivity.class).findViewById(R.id.exit_btn).performClick();
		// The exit toast is read at once, without waiting, so it is shown as part of the tap.
		assertEquals("当前帐号已成功退出！", ShadowToast.getTextOfLatestToast());
		((RadioGroup) follow(HomeUiActivity.class).findViewById(R.id.radiogroup)).getChildAt(3).performClick();
		follow(LoginActivity.class);
	}

	@Test
	public void nicknameAndSexReachTheServer() throws Exception {
		logIn();
		tab(3).findViewById(R.id.user_pic_view).performClick();
		BasicInfoActivity info = follow(BasicInfoActivity.class);
		info.findViewById(R.id.nickname_layout).performClick();
		// The nickname and sex editors are dialogs, so each is fetched as the latest dialog shown.
		Dialog nickName = ShadowDialog.getLatestDialog();
		((EditText) nickName.findViewById(R.id.dialog_nick_name)).setText("湖畔老李");
		nickName.findViewById(R.id.dialog_btn_sure).performClick();
		info.findViewById(R.id.gender_layout).performClick();
		Dialog sex = ShadowDialog.getLatestDialog();
		sex.findViewById(R.id.female_check_rb).performClick();
		sex.findViewById(R.id.sex_btn_sure).performClick();
		// The success toast comes only after the back tap, when the changes are sent.
		info.findViewById(R.id.back_btn).performClick();
		awaitToast("数据更改成功");

		UserLoginRespJson next = serverLogin("yunxi001", "123456");
		assertEquals("湖畔老李", next.getData().getRegUser().getNickName());
		// Ticking the female option must be stored by the server as sex 2.
		assertEquals(2, next.getData().getRegUser().getUserProfile().getSex());
	}

	@Test
	public void changePhoneAsksTheCodeForTheTypedNumberAndOpensSuccessOnlyForThatCode() throws Exception {
		logIn();
		tab(3).findViewById(R.id.user_pic_view).performClick();
		follow(BasicInfoActivity.class).findViewById(R.id.phoneno_layout).performClick();
		Activity first = follow(ChangePhoneNumActivity.class);
		first.findViewById(R.id.change_phone_btn).performClick();
		Activity second = follow(ChangePhoneNum2Activity.class);
		type(second, R.id.change_phone_et, "13912340003");
		second.findViewById(R.id.change_next_btn).performClick();
		Activity third = follow(ChangePhoneNum3Activity.class);
		// No code has been sent yet, so this tap must start no screen.
		type(third, R.id.change_input_identify_et, "12");
		third.findViewById(R.id.change_phone_next_btn).performClick();
		assertNull(shadowOf(app).peekNextStartedActivity());
		type(third, R.id.change_send_phone_et, "13912340003");
		third.findViewById(R.id.send_sms_code_btn).performClick();
		String code = smsCodeSentTo("13912340003");
		// Anything started so far is cleared, so the later peeks see only what the next taps
		// start.
		shadowOf(app).clearNextStartedActivities();

		type(third, R.id.change_input_identify_et, code.substring(1));
		third.findViewById(R.id.change_phone_next_btn).performClick();
		// A five-digit code fails a local format check, which is why the toast is read at once
		// without waiting on the server.
		assertEquals("验证码格式错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).peekNextStartedActivity());

		// A six-digit code that differs from the sent one passes the format check but must be
		// refused by the server.
		type(third, R.id.change_input_identify_et, code.equals("000000") ? "000001" : "000000");
		third.findViewById(R.id.change_phone_next_btn).performClick();
		awaitToast("手机验证码不正确");
		assertNull(shadowOf(app).peekNextStartedActivity());

		type(third, R.id.change_input_identify_et, code);
		third.findViewById(R.id.change_phone_next_btn).performClick();
		// The success screen must get the new number in its PHONENUM extra.
		assertEquals("13912340003", followOnceStarted(ChangePhoneSuccessActivity.class).getIntent().getStringExtra("PHONENUM"));
		until("the first change-phone screen closed by the success screen's broadcast", first::isFinishing);
	}

	@Test
	public void anAddedCardAndAnAddedAddressShowInTheirLists() throws Exception {
		logIn();
		tab(3).findViewById(R.id.user_pic_view).performClick();
		BasicInfoActivity info = follow(BasicInfoActivity.class);

		info.findViewById(R.id.identity_card_layout).performClick();
		Activity cards = follow(IdentityCardActivity.class);
		// Tapping the first row's icon marks it as the default, so the first read shows the mark
		// on row 0 only.
		row(cards, R.id.identity_card_list_view, 0).findViewById(R.id.identity_card_iv).performClick();
		rest(200);
		// defaultMarks reads only the row views laid out, so the list's length is the number of
		// rows shown, not of cards held.
		assertEquals(Arrays.asList(true, false, false), defaultMarks(cards));
		addCard(cards, "420101199001011234", false);
		until("the card listed", () -> shows(cards.getWindow().getDecorView(), "420101199001011234"));
		// A card added without the tick is listed first, pushing the marked card to the second
		// row.
		assertEquals(Arrays.asList(false, true, false, false), defaultMarks(cards));
		addCard(cards, "420101199001011235", true);
		until("the default card listed", () -> shows(cards.getWindow().getDecorView(), "420101199001011235"));
		// A card added with the tick takes the mark, and the earlier default loses it.
		assertEquals(Arrays.asList(true, false, false, false), defaultMarks(cards));
		// Waiting here keeps a loading dialog from the card list from still showing when the
		// address screen opens its pickers.
		until("the loading dialogs closed", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

		info.findViewById(R.id.expressaddr_layout).performClick();
		Activity addresses = follow(MyGainAddressActivity.class);
		addresses.findViewById(R.id.add_new_address_btn).performClick();
		Activity address = follow(AddNewAddressActivity.class);
		type(address, R.id.addr_name_edt, "王五");
		type(address, R.id.addr_contact_way_edt, "13912340004");
		address.findViewById(R.id.province_addr_tv).performClick();
		choose(1);
		address.findViewById(R.id.city_addr_tv).performClick();
		choose(1);
		address.findViewById(R.id.addr_save_btn).performClick();
		// Saving with no district picked fails a local check, so the toast is read at once and the
		// screen must stay open.
		assertEquals("区不可以为空", ShadowToast.getTextOfLatestToast());
		assertFalse(address.isFinishing());
		address.findViewById(R.id.area_addr_tv).performClick();
		choose(2);
		type(address, R.id.addr_content_edt, "光谷大道8号");
		address.findViewById(R.id.addr_save_btn).performClick();
		// The result is handed back by hand, as Robolectric does not pass one activity's result to
		// another built on its own.
		shadowOf(addresses).receiveResult(address.getIntent(), shadowOf(address).getResultCode(),
				shadowOf(address).getResultIntent());
		// The listed row joins the picked city and district names with the typed street line.
		until("the address listed", () -> shows(addresses.getWindow().getDecorView(), "武汉南京光谷大道8号"));
	}

	@Test
	public void theCardTickedAsDefaultKeepsTheMarkWhenTheListScrolls() throws Exception {
		logIn();
		tab(3).findViewById(R.id.user_pic_view).performClick();
		follow(BasicInfoActivity.class).findViewById(R.id.identity_card_layout).performClick();
		Activity cards = follow(IdentityCardActivity.class);
		// Six cards numbered ...1230 to ...1235 make the list longer than the screen, so scrolling
		// recycles row views.
		for (int i = 0; i < 6; i++) {
			addCard(cards, "42010119900101123" + i, false);
		}
		rest(200);
		row(cards, R.id.identity_card_list_view, 0).findViewById(R.id.identity_card_iv).performClick();
		ListView list = ((PullToRefreshListView) cards.findViewById(R.id.identity_card_list_view)).getRefreshableView();
		// Scrolling a full height down and back twice reuses row views for other cards; a mark
		// kept in a recycled view would show on the wrong row.
		for (int i = 0; i < 2; i++) {
			rest(200);
			list.scrollListBy(list.getHeight());
			rest(200);
			list.scrollListBy(-list.getHeight());
		}
		rest(200);
		List<Boolean> marks = defaultMarks(cards);
		assertTrue(marks.get(0));
		// Exactly one mark must be shown, on the first row.
		assertEquals(1, marks.stream().filter(m -> m).count());
	}

	@Test
	public void theUpdateCheckSaysThereIsNoNewerVersion() throws Exception {
		logIn();
		tab(3).findViewById(R.id.head_setting).performClick();
		follow(UserSettingActivity.class).findViewById(R.id.update_app_layout).performClick();
		awaitToast("已是最新版本,没有更新");
	}

	/** Adds a card through the confirm screen, ticked as the default or not, and hands it back to the list. */
	private static void addCard(Activity cards, String number, boolean asDefault) {
		cards.findViewById(R.id.add_new_idcard_btn).performClick();
		Activity card = follow(IdentityConfirmActivity.class);
		type(card, R.id.identity_input_name_et, "李四");
		type(card, R.id.identity_input_num_et, number);
		((CheckBox) card.findViewById(R.id.identity_confirm_box)).setChecked(asDefault);
		card.findViewById(R.id.identity_card_save).performClick();
		shadowOf(cards).receiveResult(card.getIntent(), shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
	}

	/** For each card row shown, whether it carries the default mark. */
	private static List<Boolean> defaultMarks(Activity cards) {
		ListView list = ((PullToRefreshListView) cards.findViewById(R.id.identity_card_list_view)).getRefreshableView();
		List<Boolean> marks = new ArrayList<Boolean>();
		for (int c = 0; c < list.getChildCount(); c++) {
			View mark = list.getChildAt(c).findViewById(R.id.identity_moren_iv);
			if (mark != null) {
				marks.add(mark.getVisibility() == View.VISIBLE);
			}
		}
		return marks;
	}

	/** What the server answers a login with this user name, as the next login on any phone gets it. */
	private static UserLoginRespJson serverLogin(String userName, String password) throws Exception {
		UserLoginReqJson req = new UserLoginReqJson();
		req.setUserName(userName);
		req.setPassword(password);
		UserLoginRespJson answer = call(UserLoginRespJson.class, r -> HttpInterface.getLogin(req, r));
		assertTrue(answer.getMessage(), answer.isSuccess());
		return answer;
	}
}
