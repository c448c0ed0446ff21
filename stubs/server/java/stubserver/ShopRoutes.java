/*
 * Stand-in for the app's back end (see StubServer): the group buy and order family - group buy
 * lists and details, sign-ups (taken from the stock), orders (added, listed, unpaid ones, removed)
 * and the payment order string handed to the payment SDK.
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.Store.num;
import static stubserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * tuan/list/{inprocess|done}, tuan/detail/{id}, tuan/signup, tuan/cancel, order/add,
 * order/list/{userId}/{page}/{size}, order/unpaid/{userId}?orderPaymentStatus, order/remove,
 * order/detail/{id}, order/payinfo/{id}.
 */
final class ShopRoutes {

	/**
	 * Order types of OrderAddReqJson: property fees (the money of one month, a month a unit), a
	 * group buy product, a reservation's fee.
	 */
	private static final int PROPERTY_FEE = 1;
	private static final int GROUP_BUY = 2;
	private static final int RESERVATION = 3;

	private ShopRoutes() {
	}

	static void register(StubServer server, Store store) {
		server.route("GET", "tuan/list/*", req -> {
			JsonObject states = store.data.getAsJsonObject("tuanStates");
			if (!states.has(req.arg(0))) {
				return fail("团购状态不正确: " + req.arg(0));
			}
			long status = states.get(req.arg(0)).getAsLong();
			return page(Store.filter(store.groupBuys.values(), g -> num(g, "status") == status), req);
		});

		server.route("GET", "tuan/detail/*", req -> {
			JsonObject groupBuy = store.groupBuys.get(req.num(0));
			return groupBuy == null ? fail("没有编号为" + req.arg(0) + "的团购") : ok("", groupBuy);
		});

		// Answers the product id the order for this sign-up is placed with.
		server.route("POST", "tuan/signup", req -> {
			JsonObject groupBuy = store.groupBuys.get(req.number("grouponId"));
			JsonObject user = store.user(req.text("userId"));
			long buyNum = req.number("buyNum");
			if (groupBuy == null) {
				return fail("没有这个团购");
			}
			if (user == null) {
				return fail("请先登录");
			}
			if (num(groupBuy, "status") != store.data.getAsJsonObject("tuanStates").get("inprocess").getAsLong()) {
				return fail("该团购已结束");
			}
			if (buyNum < 1) {
				return fail("请选择物品数量");
			}
			if (num(groupBuy, "limitNum") > 0 && buyNum > num(groupBuy, "limitNum")) {
				return fail("团购数量不能超过" + num(groupBuy, "limitNum"));
			}
			if (buyNum > num(groupBuy, "stockNum")) {
				return fail("库存不足");
			}
			for (String key : new String[] { "stockNum", "viewStockNum" }) {
				groupBuy.addProperty(key, num(groupBuy, key) - buyNum);
			}
			groupBuy.addProperty("soldNum", num(groupBuy, "soldNum") + buyNum);
			JsonObject signup = req.body.deepCopy();
			signup.addProperty("signId", String.valueOf(store.next("tuanSign", 400001)));
			signup.addProperty("createTime", Store.now());
			store.tuanSignups.add(signup);
			return ok("报名成功", str(groupBuy, "productId"));
		});

		// Withdraws the sign-up named by signId and gives its number back to the stock.
		server.route("POST", "tuan/cancel", req -> {
			for (JsonObject signup : store.tuanSignups) {
				if (str(signup, "signId").equals(req.text("signId"))) {
					JsonObject groupBuy = store.groupBuys.get(num(signup, "grouponId"));
					long buyNum = num(signup, "buyNum");
					for (String key : new String[] { "stockNum", "viewStockNum" }) {
						groupBuy.addProperty(key, num(groupBuy, key) + buyNum);
					}
					groupBuy.addProperty("soldNum", num(groupBuy, "soldNum") - buyNum);
					store.tuanSignups.remove(signup);
					return ok("已取消报名", null);
				}
			}
			return fail("没有编号为" + req.text("signId") + "的团购报名");
		});

		server.route("POST", "order/add", req -> {
			JsonObject user = store.user(req.text("userId"));
			if (user == null) {
				return fail("请先登录");
			}
			if (!req.body.has("orderItemDTOList") || req.body.getAsJsonArray("orderItemDTOList").size() == 0) {
				return fail("订单中没有商品");
			}
			JsonObject order = new JsonObject();
			JsonArray items = new JsonArray();
			double amount = 0;
			long quantity = 0;
			for (JsonObject wanted : Store.each(req.body, "orderItemDTOList")) {
				JsonObject item = new JsonObject();
				long count = Math.max(1, num(wanted, "quantity"));
				double price;
				if (num(wanted, "orderType") == GROUP_BUY) {
					JsonObject groupBuy = product(store, num(wanted, "productId"));
					if (groupBuy == null) {
						return fail("没有编号为" + num(wanted, "productId") + "的商品");
					}
					price = Double.parseDouble(str(groupBuy, "nowPrice"));
					describe(order, str(groupBuy, "productName"), str(groupBuy, "mainGrouponImgUrl"));
				} else if (num(wanted, "orderType") == PROPERTY_FEE) {
					price = parseMoney(str(wanted, "money"));
					if (price <= 0) {
						return fail("金额不正确");
					}
					describe(order, "物业费", store.base + "img/property-fee.png");
				} else if (num(wanted, "orderType") == RESERVATION) {
					JsonObject reserve = store.reservations.get(String.valueOf(num(wanted, "productId")));
					price = parseMoney(str(wanted, "money"));
					if (reserve == null || !str(reserve, "userId").equals(str(user, "userId"))) {
						return fail("没有这个预约单");
					}
					if (price <= 0) {
						return fail("金额不正确");
					}
					describe(order, str(reserve, "reserveTypeName") + ":" + str(reserve, "reserveItemName"),
							store.base + "img/reserve.png");
				} else {
					return fail("不支持的订单类型");
				}
				item.addProperty("productId", num(wanted, "productId"));
				item.addProperty("price", money(price));
				item.addProperty("quantity", count);
				items.add(item);
				amount += price * count;
				quantity += count;
			}
			String id = String.valueOf(store.next("order", 900001));
			order.addProperty("id", id);
			order.addProperty("userId", str(user, "userId"));
			order.addProperty("createTime", Store.now());
			order.addProperty("orderType", req.number("orderType"));
			order.addProperty("orderAmount", money(amount));
			order.addProperty("totalAmount", money(amount));
			order.addProperty("quantity", quantity);
			order.addProperty("orderPaymentStatus", 0);
			for (String key : new String[] { "receiverName", "phone", "receiverAddress", "orderDesc" }) {
				if (req.body.has(key)) {
					order.add(key, req.body.get(key));
				}
			}
			order.add("orderItemList", items);
			store.orders.put(id, order);
			return ok("下单成功", id);
		});

		server.route("GET", "order/list/*/*/*", req -> {
			String userId = req.arg(0);
			if (store.user(userId) == null) {
				return fail("用户不存在");
			}
			return page(Store.newestFirst(store.orders.values(), o -> str(o, "userId").equals(userId)),
					(int) Math.max(1, req.num(1)), (int) Math.max(1, req.num(2)));
		});

		// Lists the orders whose payment status is orderPaymentStatus (0, unpaid, when absent).
		server.route("GET", "order/unpaid/*", req -> {
			String userId = req.arg(0);
			long status = Store.toLong(req.q("orderPaymentStatus"), 0);
			if (store.user(userId) == null) {
				return fail("用户不存在");
			}
			return page(Store.newestFirst(store.orders.values(),
					o -> str(o, "userId").equals(userId) && num(o, "orderPaymentStatus") == status), req);
		});

		server.route("POST", "order/remove", req -> {
			if (store.orders.remove(req.text("orderId")) == null) {
				return fail("没有编号为" + req.text("orderId") + "的订单");
			}
			return ok("订单已删除", null);
		});

		server.route("GET", "order/detail/*", req -> {
			JsonObject order = store.orders.get(req.arg(0));
			return order == null ? fail("没有编号为" + req.arg(0) + "的订单") : ok("", order);
		});

		// The order string the payment SDK is handed, in the form the app's own getOrderInfo builds.
		server.route("GET", "order/payinfo/*", req -> {
			JsonObject order = store.orders.get(req.arg(0));
			if (order == null) {
				return fail("没有编号为" + req.arg(0) + "的订单");
			}
			if (num(order, "orderPaymentStatus") != 0) {
				return fail("该订单已付款");
			}
			String info = "partner=\"" + store.settings.getProperty("pay.partner") + "\""
					+ "&seller_id=\"" + store.settings.getProperty("pay.seller") + "\""
					+ "&out_trade_no=\"" + str(order, "id") + "\""
					+ "&subject=\"" + str(order, "productName") + "\""
					+ "&body=\"" + (order.has("orderDesc") ? str(order, "orderDesc") : str(order, "productName")) + "\""
					+ "&total_fee=\"" + str(order, "totalAmount") + "\""
					+ "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
			return ok("", info);
		});
	}

	/** The group buy whose product has this id, or null. */
	private static JsonObject product(Store store, long productId) {
		for (JsonObject groupBuy : store.groupBuys.values()) {
			if (num(groupBuy, "productId") == productId) {
				return groupBuy;
			}
		}
		return null;
	}

	/** The order shows its first item's name and picture. */
	private static void describe(JsonObject order, String productName, String img) {
		if (!order.has("productName")) {
			order.addProperty("productName", productName);
			order.addProperty("img", img);
		}
	}

	private static double parseMoney(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String money(double amount) {
		return String.format(Locale.ROOT, "%.2f", amount);
	}
}
