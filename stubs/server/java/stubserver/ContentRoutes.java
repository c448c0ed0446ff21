/*
 * Stand-in for the app's back end (see StubServer): the content family - the home banners and the
 * community bulletins, as the property office publishes them in stubs/server/data.json.
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.list;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.Store.str;

import com.google.gson.JsonObject;

/**
 * home/banners, bulletin/list?title&lable (title: a part of it; lable: equal), bulletin/detail/{id}.
 */
final class ContentRoutes {

	private ContentRoutes() {
	}

	static void register(StubServer server, Store store) {
		server.route("GET", "home/banners", req -> list(Store.each(store.data, "banners")));

		server.route("GET", "bulletin/list", req -> page(Store.filter(Store.each(store.data, "bulletins"),
				b -> str(b, "title").contains(req.q("title"))
						&& (req.q("lable").isEmpty() || str(b, "lable").equals(req.q("lable")))), req));

		server.route("GET", "bulletin/detail/*", req -> {
			for (JsonObject bulletin : Store.each(store.data, "bulletins")) {
				if (Store.num(bulletin, "id") == req.num(0)) {
					return ok("", bulletin);
				}
			}
			return fail("没有编号为" + req.arg(0) + "的公告");
		});
	}
}
