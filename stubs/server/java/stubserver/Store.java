/*
 * Stand-in for the app's back end (see StubServer): its data and state in memory. What the
 * property office would create comes from stubs/server/data.json; users, orders, reservations,
 * complaints, sign-ups, comments and points are kept here while the server runs.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.function.Predicate;

/**
 * The server's data (loaded at start) and state. Callers hold the store's lock.
 */
final class Store {

	final String base;
	final Properties settings;
	final JsonObject data;

	/** Users by userId; each holds password, points and profile besides what login answers. */
	final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
	/** Activities by activityId; "members" and "comments" are their state. */
	final Map<Long, JsonObject> activities = new LinkedHashMap<Long, JsonObject>();
	/** Group buys by grouponId; stock and sold counts change with sign-ups. */
	final Map<Long, JsonObject> groupBuys = new LinkedHashMap<Long, JsonObject>();
	final Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();
	final Map<String, JsonObject> reservations = new LinkedHashMap<String, JsonObject>();
	final Map<String, JsonObject> complaints = new LinkedHashMap<String, JsonObject>();
	final List<JsonObject> tuanSignups = new ArrayList<JsonObject>();
	/** Points records by userId, oldest first. */
	final Map<String, List<JsonObject>> pointRecords = new HashMap<String, List<JsonObject>>();
	/** The last code sent to each phone. */
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final Random random = new Random();

	private final Map<String, Long> counters = new HashMap<String, Long>();

	Store(Properties settings, String base) throws IOException {
		this.settings = settings;
		this.base = base;
		try (Reader in = new InputStreamReader(new FileInputStream(settings.getProperty("data").trim()),
				StandardCharsets.UTF_8)) {
			data = localize(JsonParser.parseReader(in)).getAsJsonObject();
		}
		for (JsonElement e : data.getAsJsonArray("activities")) {
			JsonObject activity = e.getAsJsonObject().deepCopy();
			JsonArray members = new JsonArray();
			for (JsonElement seed : activity.getAsJsonArray("members")) {
				JsonObject member = seed.getAsJsonObject().deepCopy();
				member.addProperty("signId", String.valueOf(next("sign", 300001)));
				member.addProperty("userId", "");
				members.add(member);
			}
			activity.add("members", members);
			activities.put(num(activity, "activityId"), activity);
		}
		for (JsonElement e : data.getAsJsonArray("groupBuys")) {
			groupBuys.put(num(e.getAsJsonObject(), "grouponId"), e.getAsJsonObject().deepCopy());
		}
		for (JsonObject reserve : each(data, "reservations")) {
			reservations.put(str(reserve, "reserveId"), reserve.deepCopy());
		}
		for (JsonObject complaint : each(data, "complaints")) {
			complaints.put(str(complaint, "complaintId"), complaint.deepCopy());
		}
		long lastUser = 10000;
		for (JsonElement e : data.getAsJsonArray("users")) {
			JsonObject user = e.getAsJsonObject().deepCopy();
			JsonObject p = user.getAsJsonObject("profile");
			if (!setProfile(p, num(p, "villageId"), num(p, "stageId"), num(p, "buildingId"),
					num(p, "unitId"), num(p, "floorId"), num(p, "roomId"))) {
				throw new IOException("user " + str(user, "userId") + ": no such room in communities");
			}
			users.put(str(user, "userId"), user);
			lastUser = Math.max(lastUser, toLong(str(user, "userId")));
		}
		counters.put("user", lastUser + 1);
		checkCommunityIds();
	}

	/** Puts the server's base address in front of every "~/" string of the data. */
	private JsonElement localize(JsonElement element) {
		if (element.isJsonObject()) {
			for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
				entry.setValue(localize(entry.getValue()));
			}
		} else if (element.isJsonArray()) {
			JsonArray array = element.getAsJsonArray();
			for (int i = 0; i < array.size(); i++) {
				array.set(i, localize(array.get(i)));
			}
		} else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
				&& element.getAsString().startsWith("~/")) {
			return new JsonPrimitive(base + element.getAsString().substring(2));
		}
		return element;
	}

	/**
	 * Stage ids and unit ids share one address (community/children/id), so no id may be both.
	 */
	private void checkCommunityIds() throws IOException {
		List<Long> stages = new ArrayList<Long>();
		List<Long> units = new ArrayList<Long>();
		for (JsonObject village : each(data, "communities")) {
			for (JsonObject stage : each(village, "stages")) {
				stages.add(num(stage, "stageId"));
				for (JsonObject building : each(stage, "buildings")) {
					for (JsonObject unit : each(building, "units")) {
						units.add(num(unit, "unitId"));
					}
				}
			}
		}
		for (Long unit : units) {
			if (stages.contains(unit)) {
				throw new IOException("communities: id " + unit + " is both a stage and a unit");
			}
		}
	}

	// ---- ids, times, values ----

	/** The next number of a series that starts at first. */
	long next(String series, long first) {
		long value = counters.getOrDefault(series, first);
		counters.put(series, value + 1);
		return value;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String format(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** A value as text, or "" when absent or null. */
	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** A value as a whole number, or -1 when absent or not a number. */
	static long num(JsonObject o, String key) {
		JsonElement e = o.get(key);
		if (e == null || e.isJsonNull()) {
			return -1;
		}
		try {
			return e.getAsLong();
		} catch (NumberFormatException | UnsupportedOperationException ex) {
			return -1;
		}
	}

	static long toLong(String text) {
		return toLong(text, -1);
	}

	static long toLong(String text, long otherwise) {
		try {
			return Long.parseLong(text.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return otherwise;
		}
	}

	/** The objects of an array member. */
	static List<JsonObject> each(JsonObject o, String key) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		if (o.has(key)) {
			for (JsonElement e : o.getAsJsonArray(key)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	/** The entry of a name table of the data (e.g. reserveStatus "6"), or "" when none. */
	String name(String table, Object key) {
		return str(data.getAsJsonObject(table), String.valueOf(key));
	}

	/** The values that pass the test, in their order. */
	static List<JsonObject> filter(Collection<JsonObject> values, Predicate<JsonObject> test) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject value : values) {
			if (test.test(value)) {
				list.add(value);
			}
		}
		return list;
	}

	/** The values that pass the test, last added first. */
	static List<JsonObject> newestFirst(Collection<JsonObject> values, Predicate<JsonObject> test) {
		List<JsonObject> list = filter(values, test);
		Collections.reverse(list);
		return list;
	}

	// ---- users ----

	JsonObject user(String userId) {
		return userId == null ? null : users.get(userId);
	}

	JsonObject userBy(String key, String value) {
		for (JsonObject user : users.values()) {
			if (!value.isEmpty() && str(user, key).equals(value)) {
				return user;
			}
		}
		return null;
	}

	/** The name a user shows under: the nickname, else the user name. */
	static String shownName(JsonObject user) {
		String nick = str(user, "nickName");
		return nick.isEmpty() ? str(user, "userName") : nick;
	}

	/** The login answer (AppUser with its User and UserProfile). */
	static JsonObject appUser(JsonObject user) {
		String userId = str(user, "userId");
		JsonObject profile = user.getAsJsonObject("profile").deepCopy();
		profile.addProperty("userId", userId);
		JsonObject regUser = new JsonObject();
		for (String key : new String[] { "userId", "userName", "nickName", "mobilePhone", "bbsPassword" }) {
			if (user.has(key)) {
				regUser.add(key, user.get(key));
			}
		}
		regUser.add("userProfile", profile);
		JsonObject appUser = new JsonObject();
		appUser.addProperty("userId", userId);
		appUser.addProperty("isLogin", true);
		appUser.add("regUser", regUser);
		return appUser;
	}

	// ---- communities ----

	/** The child of an array member whose idKey is id, or null. */
	static JsonObject child(JsonObject parent, String array, String idKey, long id) {
		if (parent != null) {
			for (JsonObject child : each(parent, array)) {
				if (num(child, idKey) == id) {
					return child;
				}
			}
		}
		return null;
	}

	/**
	 * Fills the profile's ids and names from the communities of the data; false (and the profile
	 * unchanged) when they name no room.
	 */
	boolean setProfile(JsonObject profile, long villageId, long stageId, long buildingId, long unitId,
			long floorId, long roomId) {
		JsonObject village = null;
		for (JsonObject v : each(data, "communities")) {
			if (num(v, "villageId") == villageId) {
				village = v;
			}
		}
		JsonObject stage = child(village, "stages", "stageId", stageId);
		JsonObject building = child(stage, "buildings", "buildingId", buildingId);
		JsonObject unit = child(building, "units", "unitId", unitId);
		JsonObject room = child(unit, "rooms", "roomId", roomId);
		if (room == null || num(room, "floorId") != floorId) {
			return false;
		}
		for (JsonObject level : new JsonObject[] { village, stage, building, unit, room }) {
			for (Map.Entry<String, JsonElement> entry : level.entrySet()) {
				if (entry.getValue().isJsonPrimitive()) {
					profile.add(entry.getKey(), entry.getValue());
				}
			}
		}
		return true;
	}

	// ---- points ----

	/**
	 * Adds (score > 0) or deducts (score < 0) points and records it under the score type of the
	 * data (add, deduct, offline).
	 */
	void changePoints(JsonObject user, long score, String scoreType) {
		String userId = str(user, "userId");
		user.addProperty("points", num(user, "points") + score);
		JsonObject type = data.getAsJsonObject("scoreTypes").getAsJsonObject(scoreType);
		int operation = score >= 0 ? 0 : 1;
		JsonObject record = new JsonObject();
		record.addProperty("id", next("record", 1));
		record.addProperty("scoreAccountId", toLong(userId, 0));
		record.add("scoreTypeId", type.get("scoreTypeId"));
		record.add("scoreName", type.get("scoreName"));
		record.addProperty("oprateType", operation);
		record.addProperty("oprateTypeName", name("scoreOperations", operation));
		record.addProperty("score", Math.abs(score));
		record.addProperty("createTime", now());
		pointRecords.computeIfAbsent(userId, k -> new ArrayList<JsonObject>()).add(record);
	}
}
