/*
 * Drives HttpInterface and WeatherInfoUtil end to end against the class-wide StubServer. Each test
 * makes its own users with fresh phone numbers, so no test depends on accounts from another.
 * Registration always goes through the sms step: ask for a code, read the one the server recorded,
 * then register. Every request goes out with an Answer handler and is read back through get, which
 * waits on the main looper. Effects on the server, such as sign-up counts, order lists and point
 * balances, are checked by further calls rather than by local state.
 */
package com.dravador.ymcity.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.dravador.ymcity.ServerTestCase;
import com.dravador.ymcity.dao.CommunityActivityInfo;
import com.dravador.ymcity.dao.GroupBuyInfo;
import com.dravador.ymcity.dao.MyOrderInfo;
import com.dravador.ymcity.dao.ProductItemInfo;
import com.dravador.ymcity.json.ActivitySignupReqJson;
import com.dravador.ymcity.json.CommonRespJson;
import com.dravador.ymcity.json.CommunityActivityDetailRespJson;
import com.dravador.ymcity.json.CommunityActivityListRespJson;
import com.dravador.ymcity.json.GroupBuyRespJson;
import com.dravador.ymcity.json.MyOrderListRespJson;
import com.dravador.ymcity.json.OrderAddReqJson;
import com.dravador.ymcity.json.OrderRemoveJson;
import com.dravador.ymcity.json.TuanSignupReqJson;
import com.dravador.ymcity.json.UserLoginReqJson;
import com.dravador.ymcity.json.UserLoginRespJson;
import com.dravador.ymcity.json.UserPointsAccountRespJson;
import com.dravador.ymcity.json.UserRegistReqJson;
import com.dravador.ymcity.weather.Weather;
import com.dravador.ymcity.weather.WeatherInfo;
import com.dravador.ymcity.weather.WeatherInfoUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * HttpInterface and WeatherInfoUtil against the stand-in back end of stubs/server, called as the
 * screens call them, with the answers read from the parsed response objects. The server runs
 * for the whole class, so each test works with users of its own.
 */
public class HttpInterfaceTest extends ServerTestCase {

	/** Phone numbers no earlier run of the same server has seen. */
	private static final AtomicLong PHONES = new AtomicLong(System.currentTimeMillis() % 90000000L);

	@Test
	public void registerThenLogInWithThatPassword() throws Exception {
		String phone = freshPhone();
		// RegistActivity asks for a code first; the code goes by sms only and registration checks it.
		Answer<CommonRespJson> sms = new Answer<CommonRespJson>(CommonRespJson.class);
		HttpInterface.getSms(phone, sms);
		assertTrue(sms.get().isSuccess());
		// The code does not come back in the response; registration learns it only from the
		// server's record, through smsCodeSentTo.
		assertNull(sms.get().getData());

		Answer<CommonRespJson> registered = new Answer<CommonRespJson>(CommonRespJson.class);
		HttpInterface.getRegist(registration(phone, "secret1"), registered);
		// The server's message is the assertion text, so a refusal shows its reason.
		assertTrue(registered.get().getMessage(), registered.get().isSuccess());

		UserLoginRespJson login = login(phone, "secret1");
		assertTrue(login.getMessage(), login.isSuccess());
		assertEquals(phone, login.getData().getRegUser().getMobilePhone());
		// registration builds the user name as u followed by the phone, so login must return the
		// same name.
		assertEquals("u" + phone, login.getData().getRegUser().getUserName());
		assertFalse(TextUtils.isEmpty(login.getData().getUserId()));

		// A second registration for the same phone, with a new code and another password, must
		// still be refused.
		Answer<CommonRespJson> again = new Answer<CommonRespJson>(CommonRespJson.class);
		HttpInterface.getRegist(registration(phone, "secret2"), again);
		assertFalse("a taken phone is refused", again.get().isSuccess());
	}

	@Test
	public void wrongPasswordRefused() throws Exception {
		String phone = freshPhone();
		newUser(phone);

		UserLoginRespJson login = login(phone, "not-the-password");
		assertFalse(login.isSuccess());
		// A refused login carries no data, only a message for the screen.
		assertNull(login.getData());
		assertFalse(TextUtils.isEmpty(login.getMessage()));
	}

	@Test
	public void activitySignUpCounted() throws Exception {
		// The activity with the most places left is used, so one more sign-up fits.
		CommunityActivityInfo activity = activityWithPlaces(true);
		String userId = newUser(freshPhone());

		CommonRespJson signed = signUp(activity.getActivityId(), userId);
		assertTrue(signed.getMessage(), signed.isSuccess());

		CommunityActivityInfo after = detail(activity.getActivityId(), userId);
		// signNum must rise by exactly one from the value read before, and this user's view of the
		// detail must show them signed up.
		assertEquals(activity.getSignNum() + 1, after.getSignNum());
		assertTrue(after.isUserSignup());
	}

	@Test
	public void activitySignUpRefusedOnceFull() throws Exception {
		// The fullest activity is used, so the fewest new users are needed to fill it.
		CommunityActivityInfo activity = activityWithPlaces(false);
		// Fills the remaining places with one new user each: for maxNum 10 and signNum 7 that is
		// three sign-ups, and the fourth below is refused.
		for (int i = activity.getSignNum(); i < activity.getMaxNum(); i++) {
			assertTrue(signUp(activity.getActivityId(), newUser(freshPhone())).isSuccess());
		}

		CommonRespJson refused = signUp(activity.getActivityId(), newUser(freshPhone()));
		assertFalse(refused.isSuccess());
		assertFalse(TextUtils.isEmpty(refused.getMessage()));
		// An empty userId still returns the count, which shows the refused sign-up was not
		// counted.
		assertEquals(activity.getMaxNum(), detail(activity.getActivityId(), "").getSignNum());
	}

	@Test
	public void orderAddedListedThenRemoved() throws Exception {
		String userId = newUser(freshPhone());
		Answer<GroupBuyRespJson> deals = new Answer<GroupBuyRespJson>(GroupBuyRespJson.class);
		HttpInterface.getTuanList("inprocess", 1, 10, deals);
		// This depends on at least one in-process deal on the first page; an empty list throws
		// here.
		GroupBuyInfo deal = deals.get().getData().get(0);

		// As ChoiceGroupBuyDetailActivity: the sign-up answers the product id the order is placed with.
		TuanSignupReqJson signup = new TuanSignupReqJson();
		signup.setGrouponId(deal.getGrouponId());
		signup.setUserId(userId);
		signup.setName("张三");
		signup.setPhone("13900001111");
		signup.setBuyNum(1);
		signup.setDeliveryType(1);
		Answer<CommonRespJson> signed = new Answer<CommonRespJson>(CommonRespJson.class);
		HttpInterface.addGroupSignup(signup, signed);
		assertTrue(signed.get().getMessage(), signed.get().isSuccess());

		OrderAddReqJson order = new OrderAddReqJson();
		order.setOrderType(2);
		order.setDeliveryWayId(1);
		order.setPaymentWayId(2);
		order.setSource(2);
		order.setUserId(userId);
		order.setReceiverName("张三");
		order.setPhone("13900001111");
		ProductItemInfo product = new ProductItemInfo();
		// The sign-up's data is parsed as the product id, so non-numeric data fails with
		// NumberFormatException.
		product.setProductId(Long.parseLong(signed.get().getData()));
		product.setQuantity(1);
		product.setOrderType(2);
		List<ProductItemInfo> products = new ArrayList<ProductItemInfo>();
		products.add(product);
		order.setOrderItemDTOList(products);
		Answer<CommonRespJson> added = new Answer<CommonRespJson>(CommonRespJson.class);
		HttpInterface.addMyOrder(order, added);
		assertTrue(added.get().getMessage(), added.get().isSuccess());
		String orderId = added.get().getData();

		MyOrderInfo listed = find(orders(userId, false), orderId);
		assertNotNull("listed under the user's orders", listed);
		// A new order is unpaid, status 0, and for a quantity of one its total equals the deal's
		// current price within 0.001.
		assertEquals(0, listed.getOrderPaymentStatus());
		assertEquals(Double.parseDouble(deal.getNowPrice()), Double.parseDouble(listed.getTotalAmount()), 0.001);
		assertNotNull("listed under the unpaid ones", find(orders(userId, true), orderId));

		OrderRemoveJson remove = new OrderRemoveJson();
		remove.setOrderId(orderId);
		Answer<CommonRespJson> removed = new Answer<CommonRespJson>(CommonRespJson.class);
		HttpInterface.RemoveMyOrderById(remove, removed);
		assertTrue(removed.get().getMessage(), removed.get().isSuccess());
		// After removal the order appears in neither the full list nor the unpaid list.
		assertNull(find(orders(userId, false), orderId));
		assertNull(find(orders(userId, true), orderId));

		Answer<CommonRespJson> again = new Answer<CommonRespJson>(CommonRespJson.class);
		// Removing the same id a second time is refused with a message.
		HttpInterface.RemoveMyOrderById(remove, again);
		assertFalse("an unknown order is refused", again.get().isSuccess());
		assertFalse(TextUtils.isEmpty(again.get().getMessage()));
	}

	@Test
	public void pointsDeductionPastBalanceRefused() throws Exception {
		String userId = newUser(freshPhone());
		Answer<CommonRespJson> added = new Answer<CommonRespJson>(CommonRespJson.class);
		// 50 added and 10 deducted leaves 40; deducting 41 would take it to minus 1, so that is
		// refused and the balance stays 40.
		HttpInterface.scoreadd(userId, 50, added);
		assertTrue(added.get().isSuccess());
		Answer<CommonRespJson> deducted = new Answer<CommonRespJson>(CommonRespJson.class);
		HttpInterface.scoreeduct(userId, 10, deducted);
		assertTrue(deducted.get().isSuccess());
		assertEquals(40, balance(userId));

		Answer<CommonRespJson> refused = new Answer<CommonRespJson>(CommonRespJson.class);
		HttpInterface.scoreeduct(userId, 41, refused);
		assertFalse(refused.get().isSuccess());
		assertFalse(TextUtils.isEmpty(refused.get().getMessage()));
		assertEquals(40, balance(userId));
	}

	@Test
	public void weatherForHomeTabCity() throws Exception {
		// The city HomePageFragment.getWeatherInfo asks for.
		Answer<Weather> weather = new Answer<Weather>(Weather.class);
		// Answer parses the body into Weather, the type the callback is built with.
		WeatherInfoUtil.getInstance(RuntimeEnvironment.getApplication()).getWeatherInfo("nanjing", weather);

		WeatherInfo info = weather.get().getWeatherinfo();
		assertNotNull(info);
		assertFalse(TextUtils.isEmpty(info.getWeather()));
		// Both temperatures must parse as integers, and the low must not exceed the high.
		assertTrue(Integer.parseInt(info.getL_tmp()) <= Integer.parseInt(info.getH_tmp()));
	}

	// ---- helpers ----

	/**
	 * A handler as the screens pass: get() idles the main looper, where the answer is delivered,
	 * until it came (10 s at most) and returns the parsed response.
	 */
	private static String freshPhone() {
		// PHONES starts at the current milliseconds modulo 90000000 and rises by one per call;
		// modulo 100000000 with %08d gives eight digits, so 1234567 becomes 13901234568.
		return "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000L);
	}

	/** A registration with the code the server sends to the phone for it. */
	private static UserRegistReqJson registration(String phone, String password) throws Exception {
		// The sms request must succeed before any code can appear on the server; smsCodeSentTo
		// then waits for it.
		assertTrue(call(CommonRespJson.class, r -> HttpInterface.getSms(phone, r)).isSuccess());
		UserRegistReqJson reqJson = new UserRegistReqJson();
		reqJson.setSmsCode(smsCodeSentTo(phone));
		reqJson.setMobilePhone(phone);
		reqJson.setUserName("u" + phone);
		reqJson.setPassword(password);
		reqJson.setDeviceType(1);
		reqJson.setDeviceId("robolectric");
		return reqJson;
	}

	private static UserLoginRespJson login(String phone, String password) throws Exception {
		UserLoginReqJson reqJson = new UserLoginReqJson();
		reqJson.setMobilePhone(phone);
		reqJson.setPassword(password);
		Answer<UserLoginRespJson> login = new Answer<UserLoginRespJson>(UserLoginRespJson.class);
		HttpInterface.getLogin(reqJson, login);
		return login.get();
	}

	/** Registers a user with this phone and answers its userId. */
	private static String newUser(String phone) throws Exception {
		Answer<CommonRespJson> registered = new Answer<CommonRespJson>(CommonRespJson.class);
		HttpInterface.getRegist(registration(phone, "pass123"), registered);
		assertTrue(registered.get().getMessage(), registered.get().isSuccess());
		// Logs in with the same password to learn the userId, because registration does not return
		// it.
		return login(phone, "pass123").getData().getUserId();
	}

	/** Of the first page of activities, the one with the most (or the fewest) places left. */
	private static CommunityActivityInfo activityWithPlaces(boolean most) throws Exception {
		Answer<CommunityActivityListRespJson> list = new Answer<CommunityActivityListRespJson>(
				CommunityActivityListRespJson.class);
		HttpInterface.getCommucityActivityList(1, 10, list);
		CommunityActivityInfo pick = null;
		for (CommunityActivityInfo activity : list.get().getData()) {
			// Places left is maxNum minus signNum; only a strict comparison replaces the pick, so
			// a tie keeps the earlier activity.
			int left = activity.getMaxNum() - activity.getSignNum();
			if (pick == null || (most ? left > pick.getMaxNum() - pick.getSignNum()
					: left < pick.getMaxNum() - pick.getSignNum())) {
				pick = activity;
			}
		}
		// Null when the first page is empty, which makes the callers throw.
		return pick;
	}

	private static CommonRespJson signUp(long activityId, String userId) throws Exception {
		Answer<CommonRespJson> signed = new Answer<CommonRespJson>(CommonRespJson.class);
		HttpInterface.addCommucityActivitySignup(new ActivitySignupReqJson(activityId, userId, "李四", "13900002222"),
				signed);
		return signed.get();
	}

	private static CommunityActivityInfo detail(long activityId, String userId) throws Exception {
		Answer<CommunityActivityDetailRespJson> detail = new Answer<CommunityActivityDetailRespJson>(
				CommunityActivityDetailRespJson.class);
		HttpInterface.getCommucityActivityDetail(activityId, userId, -1, detail);
		assertTrue(detail.get().isSuccess());
		return detail.get().getData();
	}

	@Test
	public void theForumLogsInTheUsersOwnAccountWithThePasswordPostedNotInTheLink() throws Exception {
		// logIn stores the demo account, whose user name the forum link must carry.
		logIn();
		String url = HttpInterface.getYadongUrl(RuntimeEnvironment.getApplication());
		// The link must name the user and contain no password; the password travels in the body
		// posted below instead.
		assertTrue(url, url.contains("username=yunxi001") && !url.contains("password"));
		// What the forum page's WebView posts.
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		page.setDoOutput(true);
		page.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// Writing a body with output enabled makes the connection a POST; the greeting with the
		// user name in the page shows the forum accepted the login.
		page.getOutputStream().write(HttpInterface.getYadongLoginData(RuntimeEnvironment.getApplication()));
		assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("欢迎, yunxi001"));
	}

	/** The first page of the user's orders (all, or the unpaid ones) as MyOrderAdapter asks. */
	private static List<MyOrderInfo> orders(String userId, boolean unpaid) throws Exception {
		Answer<MyOrderListRespJson> orders = new Answer<MyOrderListRespJson>(MyOrderListRespJson.class);
		if (unpaid) {
			HttpInterface.getOrderUnPayList(userId, 0, 1, 10, orders);
		} else {
			HttpInterface.getOrderList(userId, 1, 10, orders);
		}
		assertTrue(orders.get().isSuccess());
		// totalPageCount arrives as a string and must parse as a non-negative number.
		assertTrue(Integer.parseInt(orders.get().getTotalPageCount()) >= 0);
		return orders.get().getData();
	}

	private static MyOrderInfo find(List<MyOrderInfo> orders, String orderId) {
		for (MyOrderInfo order : orders) {
			// Ids are compared as strings, and an order with a null id throws here.
			if (order.getId().equals(orderId)) {
				return order;
			}
		}
		return null;
	}

	private static long balance(String userId) throws Exception {
		Answer<UserPointsAccountRespJson> account = new Answer<UserPointsAccountRespJson>(
				UserPointsAccountRespJson.class);
		HttpInterface.getPointAccount(userId, account);
		assertTrue(account.get().isSuccess());
		return account.get().getData().getScore();
	}
}
