/*
 * Stand-in for the app's back end (see StubServer): the community activity family - the list, a
 * detail, the user's activities, sign-ups (refused past the activity's maximum) and comments.
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.Store.num;
import static stubserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * activity/list, activity/detail/{id}?userId, activity/user/{userId}, activity/signup,
 * activity/comments/{id}, activity/comment.
 */
final class ActivityRoutes {

	/** The answer to a second sign-up, as CommunityBookActivity compares it. */
	static final String ALREADY_SIGNED = "抱歉!该活动您已报过名了!";

	private ActivityRoutes() {
	}

	static void register(StubServer server, Store store) {
		server.route("GET", "activity/list", req -> {
			List<JsonObject> all = new ArrayList<JsonObject>();
			for (JsonObject activity : store.activities.values()) {
				all.add(view(activity, ""));
			}
			return page(all, req);
		});

		server.route("GET", "activity/detail/*", req -> {
			JsonObject activity = store.activities.get(req.num(0));
			if (activity == null) {
				return fail("没有编号为" + req.arg(0) + "的活动");
			}
			return ok("", view(activity, req.q("userId")));
		});

		server.route("GET", "activity/user/*", req -> {
			String userId = req.arg(0);
			if (store.user(userId) == null) {
				return fail("用户不存在");
			}
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonObject activity : store.activities.values()) {
				if (signOf(activity, userId) != null) {
					JsonObject view = view(activity, userId);
					view.addProperty("signStatusName", store.data.get("signStatusName").getAsString());
					mine.add(view);
				}
			}
			return page(mine, req);
		});

		server.route("POST", "activity/signup", req -> {
			JsonObject activity = store.activities.get(req.number("activityId"));
			JsonObject user = store.user(req.text("userId"));
			if (activity == null) {
				return fail("没有这个活动");
			}
			if (user == null) {
				return fail("请先登录后再报名");
			}
			if (req.text("name").trim().isEmpty() || req.text("phone").trim().isEmpty()) {
				return fail("请填写姓名和电话");
			}
			if (signOf(activity, req.text("userId")) != null) {
				return fail(ALREADY_SIGNED);
			}
			if (activity.getAsJsonArray("members").size() >= num(activity, "maxNum")) {
				return fail("抱歉!该活动报名人数已满!");
			}
			JsonObject member = new JsonObject();
			String signId = String.valueOf(store.next("sign", 300001));
			member.addProperty("signId", signId);
			member.addProperty("userId", str(user, "userId"));
			member.addProperty("name", req.text("name").trim());
			member.addProperty("phone", req.text("phone").trim());
			member.addProperty("createTime", Store.now());
			activity.getAsJsonArray("members").add(member);
			return ok("报名成功", signId);
		});

		// Newest first; totalRowCount counts all of them.
		server.route("GET", "activity/comments/*", req -> {
			JsonObject activity = store.activities.get(req.num(0));
			if (activity == null) {
				return fail("没有编号为" + req.arg(0) + "的活动");
			}
			return page(Store.each(activity, "comments"), req);
		});

		server.route("POST", "activity/comment", req -> {
			JsonObject activity = store.activities.get(req.number("activityId"));
			JsonObject user = store.user(req.text("userId"));
			if (activity == null) {
				return fail("没有这个活动");
			}
			if (user == null) {
				return fail("请登录后进行评论");
			}
			if (req.text("comment").trim().isEmpty()) {
				return fail("请输入评价内容");
			}
			JsonObject comment = new JsonObject();
			comment.addProperty("nickName", Store.shownName(user));
			comment.addProperty("comment", req.text("comment"));
			comment.addProperty("starNum", Math.max(0, Math.min(5, req.number("starNum"))));
			comment.addProperty("createTime", Store.format("yyyy-MM-dd"));
			comment.addProperty("commentTime", Store.format("HH:mm"));
			JsonArray comments = new JsonArray();
			comments.add(comment);
			comments.addAll(activity.getAsJsonArray("comments"));
			activity.add("comments", comments);
			return ok("评论成功", null);
		});
	}

	/** The sign-up of a user, or null. */
	private static JsonObject signOf(JsonObject activity, String userId) {
		for (JsonElement member : activity.getAsJsonArray("members")) {
			if (!userId.isEmpty() && str(member.getAsJsonObject(), "userId").equals(userId)) {
				return member.getAsJsonObject();
			}
		}
		return null;
	}

	/** What the app reads of an activity: its data, signNum and whether userId signed up. */
	private static JsonObject view(JsonObject activity, String userId) {
		JsonObject view = activity.deepCopy();
		view.remove("members");
		view.remove("comments");
		view.addProperty("signNum", activity.getAsJsonArray("members").size());
		view.addProperty("userSignup", signOf(activity, userId) != null);
		return view;
	}
}
