/*
 * Stand-in for the H5 game portal and its pay and plugin-download server (h5.playportal.example),
 * a game's server that is not rebuilt here. It serves the channel's game list page, the games'
 * pages, the pay endpoint with its pay page, and the Laya plugin's version file and zip. Users,
 * their gold and the orders live in memory; the games and the plugin's version come from
 * gameportal-data.json beside this file. It takes no payment: users start with no gold (only a
 * test's own call gives some), and its pay page can only be cancelled.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GamePortalServer implements HttpHandler {
	static final String ADDRESS = "127.0.0.7";
	static final String BASE = "http://h5.playportal.example";
	private static GamePortalServer sServer;

	private final Map<String, Object> data;
	private final byte[] pluginZip;
	/** token -> user (uid, nickName, gold, channel) */
	final Map<String, Map<String, Object>> users = new HashMap<String, Map<String, Object>>();
	/** order id -> order (token, total, goods name) */
	final Map<String, Map<String, Object>> orders = new HashMap<String, Map<String, Object>>();

	@SuppressWarnings("unchecked")
	private GamePortalServer() throws IOException {
		data = (Map<String, Object>) Json.parse(new String(
				Files.readAllBytes(Paths.get("stubs/stubserver/gameportal-data.json")), StandardCharsets.UTF_8));
		pluginZip = zip("laya.jar", zip("META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n".getBytes()));
	}

	public static synchronized void start() {
		if (sServer == null) {
			try {
				GamePortalServer portal = new GamePortalServer();
				HttpServer http = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0);
				http.createContext("/", portal);
				http.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "game-portal");
					t.setDaemon(true);
					return t;
				}));
				http.start();
				sServer = portal;
			} catch (BindException e) {
				// already served from another class loader or process of this machine
			} catch (IOException e) {
				throw new IllegalStateException("game portal stand-in could not start", e);
			}
		}
	}

	/** For tests: gives the channel's user the gold that a real portal would sell. */
	public static synchronized void setGold(String channel, String uid, long gold) {
		synchronized (sServer) {
			for (Map<String, Object> u : sServer.users.values()) {
				if (channel.equals(u.get("channel")) && uid.equals(u.get("uid"))) {
					u.put("gold", gold);
				}
			}
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		if ("POST".equals(ex.getRequestMethod())) {
			q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		}
		synchronized (this) {
			if (path.matches("/channel/[^/]+/index\\.html")) {
				send(ex, 200, "text/html", gameList(path.split("/")[2], q));
			} else if (path.equals("/api/pay/rechargeorpurchase")) {
				send(ex, 200, "application/json", pay(q));
			} else if (path.matches("/pay/[^/]+\\.html")) {
				String id = path.substring(5, path.length() - 5);
				send(ex, orders.containsKey(id) ? 200 : 404, "text/html", payPage(id));
			} else if (path.equals("/plugins/laya/version.json")) {
				Map<String, Object> v = new LinkedHashMap<String, Object>();
				v.put("id", "laya");
				v.put("size", pluginZip.length);
				v.put("zipurl", BASE + "/plugins/laya/laya.zip");
				v.put("version", data.get("layaVersion"));
				send(ex, 200, "application/json", Json.write(v));
			} else if (path.equals("/plugins/laya/laya.zip")) {
				send(ex, 200, "application/zip", pluginZip);
			} else if (path.matches("/games/[^/]+/index\\.html")) {
				send(ex, 200, "text/html", "<html><body><h1>game " + path.split("/")[2] + "</h1></body></html>");
			} else {
				send(ex, 404, "text/plain", "not found");
			}
		}
	}

	@SuppressWarnings("unchecked")
	private String gameList(String channel, Map<String, String> q) {
		String uid = q.get("userid");
		Map<String, Object> user = null;
		for (Map<String, Object> u : users.values()) {
			if (channel.equals(u.get("channel")) && u.get("uid").equals(uid)) {
				user = u;
			}
		}
		if (user == null) {
			user = new LinkedHashMap<String, Object>();
			user.put("uid", uid);
			user.put("nickName", q.get("username"));
			user.put("gold", data.get("startGold"));
			user.put("token", UUID.randomUUID().toString());
			user.put("type", 1L);
			user.put("channel", channel);
			users.put((String) user.get("token"), user);
		}
		StringBuilder page = new StringBuilder("<html><body onload=\"iamza.setUser('")
				.append(js(Json.write(user))).append("')\"><h1>").append(channel).append("</h1><ul>");
		for (Map<String, Object> game : (List<Map<String, Object>>) data.get("games")) {
			page.append("<li><a href=\"#\" onclick=\"iamza.clickDataByLocation('").append(js(Json.write(game)))
					.append("')\">").append(game.get("app_name")).append("</a></li>");
		}
		return page.append("</ul><a href=\"#\" onclick=\"iamza.backPress()\">back</a></body></html>").toString();
	}

	private String pay(Map<String, String> q) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		Map<String, Object> user = users.get(q.get("token"));
		long total;
		try {
			total = Long.parseLong(q.get("goodsprice")) * Long.parseLong(q.get("goodscount"));
		} catch (NumberFormatException e) {
			total = -1;
		}
		if (user == null || total < 0) {
			answer.put("code", 1);
			answer.put("msg", user == null ? "invalid token" : "invalid goods");
			return Json.write(answer);
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		long gold = ((Number) user.get("gold")).longValue();
		if (gold >= total) {
			user.put("gold", gold - total);
			result.put("status", 1);
		} else {
			String id = UUID.randomUUID().toString().replace("-", "");
			Map<String, Object> order = new HashMap<String, Object>();
			order.put("token", q.get("token"));
			order.put("total", total);
			order.put("goodsname", q.get("goodsname"));
			orders.put(id, order);
			result.put("status", 2);
			result.put("url", BASE + "/pay/" + id + ".html");
		}
		answer.put("code", 0);
		answer.put("data", result);
		return Json.write(answer);
	}

	private String payPage(String id) {
		Map<String, Object> order = orders.get(id);
		if (order == null) {
			return "<html><body>no such order</body></html>";
		}
		return "<html><body><p>" + order.get("goodsname") + ": " + order.get("total") + "</p>"
				+ "<a href=\"#\" onclick=\"iamzapay.callback(false)\">cancel</a></body></html>";
	}

	private static String js(String s) {
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "&quot;");
	}

	static Map<String, String> form(String raw) throws IOException {
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return out;
	}

	private static byte[] zip(String name, byte[] content) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry(name));
		zip.write(content);
		zip.close();
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
