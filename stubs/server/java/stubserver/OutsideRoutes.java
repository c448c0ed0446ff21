/*
 * Stand-in for the outside services the app reaches besides its back end (see StubServer): the
 * weather service WeatherInfoUtil asks (weather by city pinyin, from stubs/server/data.json), the
 * neighbourhood forum page NeighborFragment opens, and the pictures the data names, made on
 * request as plain one-colour images.
 */
package stubserver;

import static stubserver.Store.num;
import static stubserver.Store.str;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * weather?citypinyin (over HTTPS, with the apikey header), forum (GET or POST: username in the query, password
 * in a posted form), img/{name}.png.
 */
final class OutsideRoutes {

	/** Colours of the pictures, picked by the picture's name. */
	private static final int[] COLOURS = { 0x3F8FD2, 0x4CAF50, 0xF0A030, 0xD9534F, 0x8E6BBF, 0x2AA198 };

	private OutsideRoutes() {
	}

	static void register(StubServer server, Store store) {
		// Over HTTPS only. errNum 0 with retData on success; otherwise an errNum and errMsg, and
		// no retData.
		server.route("GET", "weather", req -> {
			if (!req.tls) {
				return null;
			}
			JsonObject answer = new JsonObject();
			String key = req.headers.getFirst("apikey");
			JsonObject city = store.data.getAsJsonObject("weather").getAsJsonObject(req.q("citypinyin"));
			if (key == null || !key.equals(store.settings.getProperty("weather.apikey"))) {
				answer.addProperty("errNum", 300202);
				answer.addProperty("errMsg", "apikey 不正确");
			} else if (city == null) {
				answer.addProperty("errNum", -1);
				answer.addProperty("errMsg", "没有这个城市的天气: " + req.q("citypinyin"));
			} else {
				JsonObject retData = city.deepCopy();
				retData.addProperty("pinyin", req.q("citypinyin"));
				retData.addProperty("date", Store.format("yy-MM-dd"));
				answer.addProperty("errNum", 0);
				answer.addProperty("errMsg", "success");
				answer.add("retData", retData);
			}
			return answer;
		});

		// Logged in when the username (query) and password (posted form) name an account of the
		// forum's data.
		StubServer.Handler forumPage = req -> {
			JsonObject forum = store.data.getAsJsonObject("forum");
			String user = null;
			for (JsonObject account : Store.each(forum, "accounts")) {
				if (str(account, "username").equals(req.q("username"))
						&& str(account, "password").equals(req.q("password"))) {
					user = str(account, "username");
				}
			}
			StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
					+ "<meta name=\"viewport\" content=\"width=device-width\"><title>")
					.append(escape(str(forum, "title"))).append("</title></head><body><h2>")
					.append(escape(str(forum, "title"))).append("</h2><p>")
					.append(user == null ? "未登录" : "欢迎, " + escape(user)).append("</p><ul>");
			for (JsonObject thread : Store.each(forum, "threads")) {
				html.append("<li>").append(escape(str(thread, "title"))).append(" - ")
						.append(escape(str(thread, "author"))).append(" (").append(num(thread, "replies"))
						.append(" 回复)</li>");
			}
			html.append("</ul></body></html>");
			return new StubServer.Raw(html.toString().getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
		};
		server.route("GET", "forum", forumPage);
		server.route("POST", "forum", forumPage);

		// One solid colour, 320x200 unless w and h ask otherwise.
		server.route("GET", "img/*", req -> {
			String name = req.arg(0);
			if (!name.endsWith(".png")) {
				return null;
			}
			int width = (int) Math.min(1280, Math.max(1, Store.toLong(req.q("w"), 320)));
			int height = (int) Math.min(1280, Math.max(1, Store.toLong(req.q("h"), 200)));
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(new Color(COLOURS[Math.floorMod(name.hashCode(), COLOURS.length)]));
			g.fillRect(0, 0, width, height);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return new StubServer.Raw(out.toByteArray(), "image/png");
		});
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
