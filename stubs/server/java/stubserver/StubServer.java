/*
 * Stand-in for the app's own back end (the "plant domain" that HttpInterface talks to), for the
 * weather service that WeatherInfoUtil asks and for the neighbourhood forum page that
 * NeighborFragment opens, none of which can be reached here. A small HTTP server on the host and
 * port of stubs/server/server.properties (HTTPS on its tls.port), serving the addresses the app's
 * res/values/urls.xml builds, answering the JSON its json/ classes parse, with its state in memory,
 * seeded from stubs/server/data.json. Start it with main (see the README) or StubServer.start() in a test.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The server: settings, start and stop, and a small router that hands each request to the
 * handler of its endpoint family.
 */
public final class StubServer {

	/** The settings file, relative to the project root. */
	public static final String SETTINGS = "stubs/server/server.properties";

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final List<Route> routes = new ArrayList<Route>();
	private final Store store;
	private HttpServer http;
	private HttpsServer https;

	private StubServer(Store store) {
		this.store = store;
	}

	/** Starts the server with the settings of stubs/server/server.properties. */
	public static StubServer start() throws IOException {
		Properties settings = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(SETTINGS), StandardCharsets.UTF_8)) {
			settings.load(in);
		}
		return start(settings);
	}

	/**
	 * Starts the server with the given settings (host, port, tls.port, tls.keystore, tls.password,
	 * data, weather.apikey, pay.partner, pay.seller, bind.wait). When another run still holds a
	 * port, waits up to bind.wait seconds for it. The same routes are served over HTTPS on
	 * tls.port, with the key of the PKCS12 keystore tls.keystore.
	 */
	public static StubServer start(Properties settings) throws IOException {
		System.setProperty("java.awt.headless", "true");
		String host = settings.getProperty("host", "127.0.0.1");
		int port = Integer.parseInt(settings.getProperty("port").trim());
		int tlsPort = Integer.parseInt(settings.getProperty("tls.port").trim());
		String base = "http://" + host + ":" + port + "/";
		StubServer server = new StubServer(new Store(settings, base));
		UserRoutes.register(server, server.store);
		ActivityRoutes.register(server, server.store);
		PropertyRoutes.register(server, server.store);
		ShopRoutes.register(server, server.store);
		PointsRoutes.register(server, server.store);
		ContentRoutes.register(server, server.store);
		OutsideRoutes.register(server, server.store);

		long deadline = System.currentTimeMillis()
				+ 1000L * Long.parseLong(settings.getProperty("bind.wait", "0").trim());
		while (true) {
			try {
				server.http = HttpServer.create(
						new InetSocketAddress(InetAddress.getByName(host), port), 0);
				server.https = HttpsServer.create(
						new InetSocketAddress(InetAddress.getByName(host), tlsPort), 0);
				break;
			} catch (BindException e) {
				if (System.currentTimeMillis() > deadline) {
					throw e;
				}
				if (server.http != null) {
					server.http.stop(0);
				}
				log("port " + port + " or " + tlsPort + " is busy, waiting");
				sleep(500);
			}
		}
		server.http.createContext("/", server::dispatch);
		server.http.start();
		server.https.setHttpsConfigurator(new HttpsConfigurator(tls(settings)));
		server.https.createContext("/", server::dispatch);
		server.https.start();
		log("listening on " + base + " and https://" + host + ":" + tlsPort + "/");
		return server;
	}

	/** Stops the server at once. */
	public void stop() {
		http.stop(0);
		https.stop(0);
		log("stopped");
	}

	/** The TLS context that serves the key of the keystore tls.keystore. */
	private static SSLContext tls(Properties settings) throws IOException {
		char[] password = settings.getProperty("tls.password").toCharArray();
		try (InputStream in = new FileInputStream(settings.getProperty("tls.keystore").trim())) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password);
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(factory.getKeyManagers(), null, null);
			return context;
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException("cannot read " + settings.getProperty("tls.keystore"), e);
		}
	}

	/** The address the app's settings name, e.g. http://127.0.0.1:18090/. */
	public String baseUrl() {
		return store.base;
	}

	/** The code last sent by sms to this phone, or null: what the phone would receive. */
	public String smsCodeSentTo(String phone) {
		synchronized (store) {
			return store.smsCodes.get(phone);
		}
	}

	/** Starts the server and keeps it running until the process is stopped. */
	public static void main(String[] args) throws Exception {
		start();
		Thread.currentThread().join();
	}

	/** Prints a line to the server's log (standard output). */
	static void log(String line) {
		System.out.println("[stub-server] " + line);
	}

	// ---- routing ----

	/** Answers a request: a JsonElement (sent as JSON) or a Raw body. */
	interface Handler {
		Object handle(Req req) throws Exception;
	}

	/** A body that is not JSON: a page or a picture. */
	static final class Raw {
		final byte[] bytes;
		final String type;

		Raw(byte[] bytes, String type) {
			this.bytes = bytes;
			this.type = type;
		}
	}

	private static final class Route {
		final String method;
		final String[] parts;
		final Handler handler;

		Route(String method, String pattern, Handler handler) {
			this.method = method;
			this.parts = pattern.split("/");
			this.handler = handler;
		}

		/** The segments that "*" stood for, or null when the request is not this route's. */
		List<String> match(String method, String[] segments) {
			if (!this.method.equals(method) || segments.length != parts.length) {
				return null;
			}
			List<String> args = new ArrayList<String>();
			for (int i = 0; i < parts.length; i++) {
				if (parts[i].equals("*")) {
					args.add(segments[i]);
				} else if (!parts[i].equals(segments[i])) {
					return null;
				}
			}
			return args;
		}
	}

	/** Adds a route: "*" in the pattern matches one path segment, handed to the handler. */
	void route(String method, String pattern, Handler handler) {
		routes.add(new Route(method, pattern, handler));
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String rawPath = exchange.getRequestURI().getRawPath();
		log(method + " " + exchange.getRequestURI());
		int status = 200;
		Object answer = null;
		try {
			String[] segments = rawPath.substring(1).split("/", -1);
			for (int i = 0; i < segments.length; i++) {
				segments[i] = decode(segments[i]);
			}
			for (Route route : routes) {
				List<String> args = route.match(method, segments);
				if (args != null) {
					Req req = new Req(exchange, args);
					synchronized (store) {
						answer = route.handler.handle(req);
					}
					break;
				}
			}
			if (answer == null) {
				status = 404;
				answer = fail("没有这个地址: " + method + " " + rawPath);
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
			status = 500;
			answer = fail("服务器出错: " + e);
		}
		byte[] bytes;
		String type;
		if (answer instanceof Raw) {
			bytes = ((Raw) answer).bytes;
			type = ((Raw) answer).type;
		} else {
			bytes = GSON.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
			type = "application/json;charset=UTF-8";
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
		exchange.close();
	}

	/**
	 * URL-decodes a path segment or query value. A client that sent non-ASCII bytes without
	 * escaping them arrives as ISO-8859-1 characters; those are read back as UTF-8.
	 */
	private static String decode(String raw) {
		String text = raw;
		for (int i = 0; i < raw.length(); i++) {
			if (raw.charAt(i) > 0x7f) {
				text = new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				break;
			}
		}
		return URLDecoder.decode(text.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// ---- requests ----

	/** One request: the path segments its route left open, the query (and form), the JSON body, headers. */
	static final class Req {
		final List<String> args;
		final Map<String, String> query = new HashMap<String, String>();
		final JsonObject body;
		final Headers headers;
		/** Whether it came over HTTPS. */
		final boolean tls;

		Req(HttpExchange exchange, List<String> args) throws IOException {
			this.args = args;
			this.tls = exchange instanceof HttpsExchange;
			this.headers = exchange.getRequestHeaders();
			pairs(exchange.getRequestURI().getRawQuery());
			JsonObject parsed = new JsonObject();
			if ("POST".equals(exchange.getRequestMethod())) {
				try (InputStream in = exchange.getRequestBody()) {
					String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
					// A form's fields are read as query values.
					String type = headers.getFirst("Content-Type");
					if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
						pairs(text);
						text = "";
					}
					JsonElement element = text.isBlank() ? null : JsonParser.parseString(text);
					if (element != null && element.isJsonObject()) {
						parsed = element.getAsJsonObject();
					}
				}
			}
			this.body = parsed;
		}

		/** Adds the name=value pairs of a query or form to the query values. */
		private void pairs(String raw) {
			if (raw != null) {
				for (String pair : raw.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
					}
				}
			}
		}

		/** The i-th open path segment. */
		String arg(int i) {
			return args.get(i);
		}

		/** The i-th open path segment as a number, or -1 when it is not one. */
		long num(int i) {
			return Store.toLong(args.get(i));
		}

		/** A query value, or "" when absent. */
		String q(String name) {
			String value = query.get(name);
			return value == null ? "" : value;
		}

		/** A body value as text, or "" when absent. */
		String text(String key) {
			return Store.str(body, key);
		}

		/** A body value as a number, or -1 when absent or not a number. */
		long number(String key) {
			return Store.num(body, key);
		}
	}

	// ---- answers ----

	/** A successful answer with a message and (when not null) data. */
	static JsonObject ok(String message, Object data) {
		JsonObject json = new JsonObject();
		json.addProperty("success", true);
		json.addProperty("message", message);
		if (data instanceof JsonElement) {
			json.add("data", (JsonElement) data);
		} else if (data != null) {
			json.addProperty("data", String.valueOf(data));
		}
		return json;
	}

	/** A refusal with the message the app shows. */
	static JsonObject fail(String message) {
		JsonObject json = new JsonObject();
		json.addProperty("success", false);
		json.addProperty("message", message);
		return json;
	}

	/**
	 * One page of a list, as the request's currentPage and pageSize ask (1 and 10 when absent),
	 * with totalPageCount and totalRowCount as decimal strings.
	 */
	static JsonObject page(List<JsonObject> all, Req req) {
		int pageSize = (int) Math.max(1, Store.toLong(req.q("pageSize"), 10));
		int currentPage = (int) Math.max(1, Store.toLong(req.q("currentPage"), 1));
		return page(all, currentPage, pageSize);
	}

	static JsonObject page(List<JsonObject> all, int currentPage, int pageSize) {
		JsonArray data = new JsonArray();
		for (int i = (currentPage - 1) * pageSize; i < all.size() && i < currentPage * pageSize; i++) {
			data.add(all.get(i));
		}
		JsonObject json = ok("", data);
		json.addProperty("totalPageCount", String.valueOf((all.size() + pageSize - 1) / pageSize));
		json.addProperty("totalRowCount", String.valueOf(all.size()));
		return json;
	}

	/** A whole list in one page. */
	static JsonObject list(List<JsonObject> all) {
		return page(all, 1, Math.max(1, all.size()));
	}
}
