/*
 * Stand-in for the app's back end (see StubServer): the property service family - repair projects
 * and reservations, complaint types and complaints; each reservation or complaint is listed for
 * its user and takes one appraisal.
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.list;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.Store.num;
import static stubserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * property/repair/projects, property/reserve/{create,list/{userId},detail/{id},appraise},
 * property/complaint/{types,create,list/{userId},detail/{id},appraise}.
 */
final class PropertyRoutes {

	/** Status of a new reservation or complaint, and of one that has its appraisal. */
	private static final int NEW = 0;
	private static final int APPRAISED = 6;

	private PropertyRoutes() {
	}

	static void register(StubServer server, Store store) {
		server.route("GET", "property/repair/projects", req -> list(Store.each(store.data, "repairProjects")));
		server.route("GET", "property/complaint/types", req -> list(Store.each(store.data, "complaintTypes")));

		server.route("POST", "property/reserve/create", req -> {
			JsonObject user = store.user(req.text("userId"));
			long type = req.number("reserveType");
			String typeName = store.name("reserveTypes", type);
			if (user == null) {
				return fail("请先登录");
			}
			if (typeName.isEmpty()) {
				return fail("请选择预约项目");
			}
			JsonObject item = option(store, "repairProjects", req.text("reserveItem"));
			if (type == 1 && item == null) {
				return fail("请选择报修项目");
			}
			if (req.text("phone").trim().isEmpty()) {
				return fail("请填写联系电话");
			}
			String id = String.valueOf(store.next("reserve", 500001));
			JsonObject reserve = created(store, req, "reserveStatus");
			reserve.addProperty("reserveId", id);
			reserve.addProperty("reserveType", type);
			reserve.addProperty("reserveTypeName", typeName);
			reserve.addProperty("reserveItemName", item == null ? "" : str(item, "optionsValue"));
			reserve.addProperty("name", req.text("name"));
			store.reservations.put(id, reserve);
			return ok("预约成功", id);
		});

		server.route("POST", "property/complaint/create", req -> {
			JsonObject user = store.user(req.text("userId"));
			JsonObject type = option(store, "complaintTypes", req.text("complaintType"));
			if (user == null) {
				return fail("请先登录");
			}
			if (type == null) {
				return fail("请选择投诉类型");
			}
			if (req.text("phone").trim().isEmpty()) {
				return fail("请填写联系电话");
			}
			String id = String.valueOf(store.next("complaint", 700001));
			JsonObject complaint = created(store, req, "complaintStatus");
			complaint.addProperty("complaintId", id);
			complaint.addProperty("complaintTypeName", str(type, "optionsValue"));
			complaint.addProperty("complaintTarget", req.text("complaintTarget"));
			complaint.addProperty("nickName", req.text("nickName"));
			complaint.add("complaintProcessList", new JsonArray());
			store.complaints.put(id, complaint);
			return ok("投诉已提交", id);
		});

		for (String family : new String[] { "reserve", "complaint" }) {
			Map<String, JsonObject> items = family.equals("reserve") ? store.reservations : store.complaints;
			String statusTable = family + "Status";
			String idKey = family + "Id";

			server.route("GET", "property/" + family + "/list/*", req -> {
				String userId = req.arg(0);
				if (store.user(userId) == null) {
					return fail("用户不存在");
				}
				return page(Store.newestFirst(items.values(), i -> str(i, "userId").equals(userId)), req);
			});

			server.route("GET", "property/" + family + "/detail/*", req -> {
				JsonObject item = items.get(req.arg(0));
				return item == null ? fail("没有编号为" + req.arg(0) + "的单据") : ok("", item);
			});

			server.route("POST", "property/" + family + "/appraise", req -> {
				JsonObject item = items.get(req.text(idKey));
				if (item == null) {
					return fail("没有这个单据");
				}
				if (!str(item, "userId").equals(req.text("userId"))) {
					return fail("只能评价自己的单据");
				}
				if (num(item, "status") == APPRAISED) {
					return fail("该单据已经评价过了");
				}
				if (req.text("appraise").trim().isEmpty()) {
					return fail("请输入评价内容");
				}
				item.addProperty("appraise", req.text("appraise"));
				item.addProperty("appraiseStar", Math.max(0, Math.min(5, req.number("appraiseStar"))));
				item.addProperty("status", APPRAISED);
				item.addProperty("statusName", store.name(statusTable, APPRAISED));
				return ok("评价成功", null);
			});
		}
	}

	/** The option of a data list with the given key, or null. */
	private static JsonObject option(Store store, String options, String key) {
		for (JsonObject option : Store.each(store.data, options)) {
			if (str(option, "optionsKey").equals(key)) {
				return option;
			}
		}
		return null;
	}

	/** What a new reservation and a new complaint share. */
	private static JsonObject created(Store store, StubServer.Req req, String statusTable) {
		JsonObject item = new JsonObject();
		item.addProperty("userId", req.text("userId"));
		item.addProperty("createTime", Store.now());
		item.addProperty("phone", req.text("phone").trim());
		item.addProperty("remark", req.text("remark"));
		item.addProperty("status", NEW);
		item.addProperty("statusName", store.name(statusTable, NEW));
		item.addProperty("appraiseStar", 0);
		return item;
	}
}
