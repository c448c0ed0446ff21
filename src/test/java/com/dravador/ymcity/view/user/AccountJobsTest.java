package com.dravador.ymcity.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.ServerTestCase;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.dao.UserProfile;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.UserLoginReqJson;
import com.dravador.ymcity.json.UserLoginRespJson;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.util.BPUtil;
import com.dravador.ymcity.view.HomeUiActivity;

import java.lang.reflect.Field;
import java.util.Map;

import org.apache.http.Header;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs of the me tab, through their screens, against the stand-in server.
 */
public class AccountJobsTest extends ServerTestCase {

	private final YMCityApplication app = YMCityApplication.getInstance();

	@Test
	public void registerWithTheSmsCodeThenPickTheVillage() throws Exception {
		meTab(home());
		follow(LoginActivity.class).findViewById(R.id.regist_login_btn).performClick();
		RegistActivity regist = follow(RegistActivity.class);
		type(regist, R.id.regist_send_phone_et, "13912340001");
		type(regist, R.id.regist_user_name_et, "owner0001");
		type(regist, R.id.regist_user_pwd_et, "secret01");
		type(regist, R.id.regist_confirm_user_pwd_et, "secret01");
		regist.findViewById(R.id.read_agree_box).performClick();
		regist.findViewById(R.id.send_sms_code_btn).performClick();
		String code = smsCodeSentTo("13912340001");
		rest(500);

		type(regist, R.id.regist_input_identify_et, code.substring(1));
		regist.findViewById(R.id.regist_value_next_btn).performClick();
		assertEquals("手机验证码不正确", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).peekNextStartedActivity());

		type(regist, R.id.regist_input_identify_et, code);
		regist.findViewById(R.id.regist_value_next_btn).performClick();
		Activity success = awaitStarted(RegistSuccessActivity.class);
		awaitLogin();
		success.findViewById(R.id.perfact_base_status_btn).performClick();
		Activity village = follow(VillageNoActivity.class);
		village.findViewById(R.id.plot_name_tv).performClick();
		pick("小区", 1);
		village.findViewById(R.id.building_no_tv).performClick();
		pick("楼号", 0);
		village.findViewById(R.id.home_id_tv).performClick();
		pick("房号", 1);
		village.findViewById(R.id.village_sure_btn).performClick();
		awaitToast("亲,地址信息修改成功");

		UserProfile profile = serverLogin("owner0001", "secret01").getData().getRegUser().getUserProfile();
		assertEquals("云溪花园-二期 3栋-1单元 502室", profile.getVillageName() + "-" + profile.getStageName() + " "
				+ profile.getBuildingName() + "-" + profile.getUnitName() + " " + profile.getRoomName());
	}

	@Test
	public void theNewUserScreenHandsItsPhoneToTheRegistrationForm() throws Exception {
		Activity newUser = Robolectric.buildActivity(NewUserRegistActivity.class).setup().get();
		type(newUser, R.id.regist_phone_et, "13912340002");
		type(newUser, R.id.regist_input_code_et, BPUtil.getInstance().getCode());
		newUser.findViewById(R.id.regist_next_btn).performClick();
		assertEquals("13912340002", textOf(follow(RegistActivity.class), R.id.regist_send_phone_et));
	}

	@Test
	public void logInByPhoneStaysLoggedInAfterARestartUntilExit() throws Exception {
		meTab(home());
		LoginActivity login = follow(LoginActivity.class);
		type(login, R.id.login_phone_et, "13800000001");
		type(login, R.id.login_pwd_et, "654321");
		login.findViewById(R.id.login_btn).performClick();
		awaitToast("登录手机号码或密码不匹配,请重新输入!");
		assertFalse(AccountManager.getInstance(app).isLogin());

		type(login, R.id.login_pwd_et, "123456");
		login.findViewById(R.id.login_btn).performClick();
		awaitToast("登录成功!");
		awaitStarted(HomeUiActivity.class);
		awaitLogin();

		clearSingletons();
		meTab(home()).findViewById(R.id.head_setting).performClick();
		follow(UserSettingActivity.class).findViewById(R.id.exit_btn).performClick();
		assertEquals("当前帐号已成功退出！", ShadowToast.getTextOfLatestToast());
		meTab(follow(HomeUiActivity.class));
		follow(LoginActivity.class);
	}

	@Test
	public void nicknameAndSexReachTheServer() throws Exception {
		logIn();
		meTab(home()).findViewById(R.id.user_pic_view).performClick();
		BasicInfoActivity info = follow(BasicInfoActivity.class);
		info.findViewById(R.id.nickname_layout).performClick();
		Dialog nickName = ShadowDialog.getLatestDialog();
		((EditText) nickName.findViewById(R.id.dialog_nick_name)).setText("湖畔老李");
		nickName.findViewById(R.id.dialog_btn_sure).performClick();
		info.findViewById(R.id.gender_layout).performClick();
		Dialog sex = ShadowDialog.getLatestDialog();
		sex.findViewById(R.id.female_check_rb).performClick();
		sex.findViewById(R.id.sex_btn_sure).performClick();
		info.findViewById(R.id.back_btn).performClick();
		awaitToast("数据更改成功");

		UserLoginRespJson next = serverLogin("yunxi001", "123456");
		assertEquals("湖畔老李", next.getData().getRegUser().getNickName());
		assertEquals(2, next.getData().getRegUser().getUserProfile().getSex());
	}

	@Test
	public void changePhoneAsksTheCodeForTheTypedNumberAndOpensSuccessOnlyForAWellFormedCode() throws Exception {
		Activity second = Robolectric.buildActivity(ChangePhoneNum2Activity.class).setup().get();
		type(second, R.id.change_phone_et, "13912340003");
		second.findViewById(R.id.change_next_btn).performClick();
		Activity third = follow(ChangePhoneNum3Activity.class);
		type(third, R.id.change_send_phone_et, "13912340003");
		third.findViewById(R.id.send_sms_code_btn).performClick();
		String code = smsCodeSentTo("13912340003");
		shadowOf(app).clearNextStartedActivities();

		type(third, R.id.change_input_identify_et, code.substring(1));
		third.findViewById(R.id.change_phone_next_btn).performClick();
		assertEquals("验证码格式错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).peekNextStartedActivity());

		type(third, R.id.change_input_identify_et, code);
		third.findViewById(R.id.change_phone_next_btn).performClick();
		assertEquals("13912340003", follow(ChangePhoneSuccessActivity.class).getIntent().getStringExtra("PHONENUM"));
	}

	@Test
	public void anAddedCardAndAnAddedAddressShowInTheirLists() throws Exception {
		logIn();
		meTab(home()).findViewById(R.id.user_pic_view).performClick();
		BasicInfoActivity info = follow(BasicInfoActivity.class);

		info.findViewById(R.id.identity_card_layout).performClick();
		Activity cards = follow(IdentityCardActivity.class);
		cards.findViewById(R.id.add_new_idcard_btn).performClick();
		Activity card = follow(IdentityConfirmActivity.class);
		type(card, R.id.identity_input_name_et, "李四");
		type(card, R.id.identity_input_num_et, "420101199001011234");
		card.findViewById(R.id.identity_card_save).performClick();
		shadowOf(cards).receiveResult(card.getIntent(), shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
		assertTrue(shows(cards, "420101199001011234"));

		info.findViewById(R.id.expressaddr_layout).performClick();
		Activity addresses = follow(MyGainAddressActivity.class);
		addresses.findViewById(R.id.add_new_address_btn).performClick();
		Activity address = follow(AddNewAddressActivity.class);
		type(address, R.id.addr_name_edt, "王五");
		type(address, R.id.addr_contact_way_edt, "13912340004");
		address.findViewById(R.id.province_addr_tv).performClick();
		pick("省份选择", 1);
		address.findViewById(R.id.city_addr_tv).performClick();
		pick("城市选择", 1);
		address.findViewById(R.id.area_addr_tv).performClick();
		pick("小区选择", 2);
		type(address, R.id.addr_content_edt, "光谷大道8号");
		address.findViewById(R.id.addr_save_btn).performClick();
		shadowOf(addresses).receiveResult(address.getIntent(), shadowOf(address).getResultCode(),
				shadowOf(address).getResultIntent());
		assertTrue(shows(addresses, "武汉南京光谷大道8号"));
	}

	@Test
	public void theUpdateCheckSaysThereIsNoNewerVersion() throws Exception {
		logIn();
		meTab(home()).findViewById(R.id.head_setting).performClick();
		follow(UserSettingActivity.class).findViewById(R.id.update_app_layout).performClick();
		awaitToast("已是最新版本,没有更新");
	}

	// ---- helpers ----

	private static Activity home() {
		return Robolectric.buildActivity(HomeUiActivity.class).setup().get();
	}

	private static Activity meTab(Activity home) {
		((RadioGroup) home.findViewById(R.id.radiogroup)).getChildAt(3).performClick();
		return home;
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private void awaitLogin() throws InterruptedException {
		for (int i = 0; i < 500 && !AccountManager.getInstance(app).isLogin(); i++) {
			rest(20);
		}
		assertTrue(AccountManager.getInstance(app).isLogin());
	}

	private void awaitToast(String text) throws InterruptedException {
		for (int i = 0; i < 500 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			rest(20);
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private <T extends Activity> T awaitStarted(Class<T> screen) throws InterruptedException {
		for (int i = 0; i < 500 && shadowOf(app).peekNextStartedActivity() == null; i++) {
			rest(20);
		}
		return follow(screen);
	}

	/** Taps a row of the list dialog with this title once it shows. */
	private static void pick(String title, int row) throws InterruptedException {
		for (int i = 0; i < 500 && !showsList(ShadowDialog.getLatestDialog(), title); i++) {
			rest(20);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(title, showsList(dialog, title));
		ListView list = (ListView) dialog.findViewById(R.id.dialog_content);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		rest(100);
	}

	private static boolean showsList(Dialog dialog, String title) {
		TextView shown = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.dialog_title);
		return shown != null && title.equals(shown.getText().toString());
	}

	private static boolean shows(Activity screen, String text) throws InterruptedException {
		rest(100);
		return shows(screen.getWindow().getDecorView(), text);
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The code the stand-in server sent by SMS to this phone, waited for up to 10 s. */
	private static String smsCodeSentTo(String phone) throws Exception {
		Object store = field(field(null, ServerTestCase.class, "server"), null, "store");
		Map<?, ?> codes = (Map<?, ?>) field(store, null, "smsCodes");
		for (int i = 0; i < 500 && codes.get(phone) == null; i++) {
			rest(20);
		}
		assertNotNull("code sent to " + phone, codes.get(phone));
		return (String) codes.get(phone);
	}

	private static Object field(Object owner, Class<?> type, String name) throws Exception {
		Field field = (type == null ? owner.getClass() : type).getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** What the server answers a login with this user name, as the next login on any phone gets it. */
	private static UserLoginRespJson serverLogin(String userName, String password) throws InterruptedException {
		final UserLoginRespJson[] answer = new UserLoginRespJson[1];
		UserLoginReqJson req = new UserLoginReqJson();
		req.setUserName(userName);
		req.setPassword(password);
		HttpInterface.getLogin(req, new AbsHttpResponse<UserLoginRespJson>(UserLoginRespJson.class) {
			@Override
			public void onSuccess(int status, Header[] headers, String body, UserLoginRespJson json) {
				answer[0] = json;
			}

			@Override
			public void onFailure(int status, Header[] headers, Throwable e, String body, UserLoginRespJson json) {
			}
		});
		for (int i = 0; i < 500 && answer[0] == null; i++) {
			rest(20);
		}
		assertTrue(answer[0] != null && answer[0].isSuccess());
		return answer[0];
	}
}
