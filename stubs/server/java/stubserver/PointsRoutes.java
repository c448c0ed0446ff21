/*
 * Stand-in for the app's back end (see StubServer): the points family - a user's balance, its
 * records, and points added and deducted (a deduction past the balance is refused).
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.Store.num;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * points/account/{userId}, points/records/{userId}, points/add/{userId}/{score},
 * points/deduct/{userId}/{score}, points/offline/{userId}/{score} (a deduction in the points
 * mall).
 */
final class PointsRoutes {

	private PointsRoutes() {
	}

	static void register(StubServer server, Store store) {
		server.route("GET", "points/account/*", req -> {
			JsonObject user = store.user(req.arg(0));
			if (user == null) {
				return fail("用户不存在");
			}
			JsonObject account = new JsonObject();
			account.addProperty("score", num(user, "points"));
			return ok("", account);
		});

		server.route("GET", "points/records/*", req -> {
			if (store.user(req.arg(0)) == null) {
				return fail("用户不存在");
			}
			List<JsonObject> records = new ArrayList<JsonObject>(
					store.pointRecords.getOrDefault(req.arg(0), Collections.emptyList()));
			Collections.reverse(records);
			return page(records, req);
		});

		server.route("GET", "points/add/*/*", req -> change(store, req, 1, "add"));
		server.route("GET", "points/deduct/*/*", req -> change(store, req, -1, "deduct"));
		server.route("GET", "points/offline/*/*", req -> change(store, req, -1, "offline"));
	}

	/** Adds (sign 1) or deducts (sign -1) the score of the path; answers the new balance. */
	private static JsonObject change(Store store, StubServer.Req req, int sign, String scoreType) {
		JsonObject user = store.user(req.arg(0));
		long score = req.num(1);
		if (user == null) {
			return fail("用户不存在");
		}
		if (score <= 0) {
			return fail("积分不正确");
		}
		if (sign < 0 && score > num(user, "points")) {
			return fail("积分不足,当前积分" + num(user, "points"));
		}
		store.changePoints(user, sign * score, scoreType);
		return ok(sign > 0 ? "积分已增加" : "积分已扣除", String.valueOf(num(user, "points")));
	}
}
