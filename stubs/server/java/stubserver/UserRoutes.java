/*
 * Stand-in for the app's back end (see StubServer): the user family - register, login, sms codes,
 * changes of the user's and the village information, and the village/building/room lists.
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.list;
import static stubserver.StubServer.ok;
import static stubserver.Store.num;
import static stubserver.Store.str;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * user/register, user/login, user/sms/{phone} (GET sends a code, POST checks one), user/info, user/village,
 * community/villages, community/children/{stageId or unitId}.
 */
final class UserRoutes {

	/**
	 * The answer to a phone login with a wrong password, written as RegistActivity writes it: that
	 * screen compares with it to learn that a phone is already registered.
	 */
	static final String PHONE_PASSWORD_MISMATCH = "\u767b\u5f55\u624b\u673a\u53f7\u7801\u6216\u5bc6\u7801\u4e0d\u5339\u914d,\u8bf7\u91cd\u65b0\u8f93\u5165!";

	private static final String SMS_CODE_WRONG = "手机验证码不正确";

	private UserRoutes() {
	}

	static void register(StubServer server, Store store) {
		server.route("POST", "user/register", req -> {
			String phone = req.text("mobilePhone").trim();
			String userName = req.text("userName").trim();
			String password = req.text("password");
			if (phone.isEmpty() || userName.isEmpty() || password.isEmpty()) {
				return fail("手机号、用户名和密码都不能为空");
			}
			if (store.userBy("mobilePhone", phone) != null) {
				return fail("该手机号已被注册,请直接登录");
			}
			if (!checkSmsCode(store, phone, req.text("smsCode"))) {
				return fail(SMS_CODE_WRONG);
			}
			if (store.userBy("userName", userName) != null) {
				return fail("该用户名已被使用,请换一个");
			}
			String userId = String.valueOf(store.next("user", 10001));
			JsonObject user = new JsonObject();
			user.addProperty("userId", userId);
			user.addProperty("userName", userName);
			user.addProperty("nickName", "");
			user.addProperty("mobilePhone", phone);
			user.addProperty("password", password);
			user.addProperty("points", 0);
			user.add("profile", new JsonObject());
			store.users.put(userId, user);
			return ok("注册成功", userId);
		});

		// Exactly one of mobilePhone and userName names the account.
		server.route("POST", "user/login", req -> {
			String phone = req.text("mobilePhone").trim();
			boolean byPhone = !phone.isEmpty();
			JsonObject user = byPhone ? store.userBy("mobilePhone", phone)
					: store.userBy("userName", req.text("userName").trim());
			if (user == null) {
				return fail(byPhone ? "该手机号尚未注册" : "该用户名不存在,请先注册");
			}
			if (!str(user, "password").equals(req.text("password"))) {
				return fail(byPhone ? PHONE_PASSWORD_MISMATCH : "用户名或密码错误,请重新输入");
			}
			return ok("登录成功", Store.appUser(user));
		});

		// The code goes to the phone only (the log stands in for the SMS); register and the check
		// below compare the typed code with it.
		server.route("GET", "user/sms/*", req -> {
			String phone = req.arg(0).trim();
			if (!phone.matches("1\\d{10}")) {
				return fail("手机号码不正确");
			}
			String code = String.format("%06d", store.random.nextInt(1000000));
			store.smsCodes.put(phone, code);
			StubServer.log("sms to " + phone + ": code " + code);
			return ok("验证码已发送", null);
		});

		// Checks the typed code (body smsCode) against the one last sent to the phone.
		server.route("POST", "user/sms/*", req -> checkSmsCode(store, req.arg(0).trim(), req.text("smsCode"))
				? ok("验证成功", null) : fail(SMS_CODE_WRONG));

		server.route("POST", "user/info", req -> {
			JsonObject user = store.user(req.text("userId"));
			if (user == null) {
				return fail("用户不存在");
			}
			String sex = req.text("sex");
			if (!sex.isEmpty() && !sex.equals("1") && !sex.equals("2")) {
				return fail("性别不正确");
			}
			if (req.body.has("nickName")) {
				user.addProperty("nickName", req.text("nickName").trim());
			}
			if (!sex.isEmpty()) {
				user.getAsJsonObject("profile").addProperty("sex", Integer.parseInt(sex));
			}
			return ok("修改成功", null);
		});

		// village "villageId-stageId", building "buildingId-unitId", room "floorId-roomId".
		server.route("POST", "user/village", req -> {
			JsonObject user = store.user(req.text("userId"));
			if (user == null) {
				return fail("用户不存在");
			}
			long[] village = pair(req.text("village"));
			long[] building = pair(req.text("building"));
			long[] room = pair(req.text("room"));
			JsonObject profile = user.getAsJsonObject("profile");
			if (!store.setProfile(profile, village[0], village[1], building[0], building[1], room[0], room[1])) {
				return fail("没有这个小区、楼号或房号");
			}
			return ok("修改成功", null);
		});

		server.route("GET", "community/villages", req -> {
			List<JsonObject> entries = new ArrayList<JsonObject>();
			for (JsonObject village : Store.each(store.data, "communities")) {
				for (JsonObject stage : Store.each(village, "stages")) {
					entries.add(entry(village, "villageId", "villageName", stage, "stageId", "stageName"));
				}
			}
			return list(entries);
		});

		// A stage id lists its buildings' units; a unit id lists its rooms.
		server.route("GET", "community/children/*", req -> {
			long id = req.num(0);
			List<JsonObject> entries = new ArrayList<JsonObject>();
			for (JsonObject village : Store.each(store.data, "communities")) {
				for (JsonObject stage : Store.each(village, "stages")) {
					for (JsonObject building : Store.each(stage, "buildings")) {
						for (JsonObject unit : Store.each(building, "units")) {
							if (num(stage, "stageId") == id) {
								entries.add(entry(building, "buildingId", "buildingName", unit, "unitId", "unitName"));
							} else if (num(unit, "unitId") == id) {
								for (JsonObject room : Store.each(unit, "rooms")) {
									JsonObject entry = new JsonObject();
									entry.addProperty("ids", num(room, "floorId") + "-" + num(room, "roomId"));
									entry.addProperty("names", str(room, "roomName"));
									entries.add(entry);
								}
							}
						}
					}
				}
			}
			return entries.isEmpty() ? fail("没有编号为" + req.arg(0) + "的小区或楼号") : list(entries);
		});
	}

	/** Whether the code is the one last sent to the phone; a matching code is used up. */
	private static boolean checkSmsCode(Store store, String phone, String code) {
		if (code.isEmpty() || !code.equals(store.smsCodes.get(phone))) {
			return false;
		}
		store.smsCodes.remove(phone);
		return true;
	}

	/** "12-3" as {12, 3}; {-1, -1} when it is not two numbers. */
	private static long[] pair(String text) {
		String[] parts = text.split("-");
		if (parts.length != 2) {
			return new long[] { -1, -1 };
		}
		return new long[] { Store.toLong(parts[0]), Store.toLong(parts[1]) };
	}

	/** A list entry: ids "upper-lower" and names "upper-lower". */
	private static JsonObject entry(JsonObject upper, String upperId, String upperName, JsonObject lower,
			String lowerId, String lowerName) {
		JsonObject entry = new JsonObject();
		entry.addProperty("ids", num(upper, upperId) + "-" + num(lower, lowerId));
		entry.addProperty("names", str(upper, upperName) + "-" + str(lower, lowerName));
		return entry;
	}
}
