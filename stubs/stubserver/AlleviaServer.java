/*
 * Stand-in for the com.allevia offer wall's ad services, which are not rebuilt here: the SDK's
 * requests to adserver.example:8080/jfinal/ (task list, app open, download, step finish, device
 * check, points total and spending, the ad-click page), the feedback page at
 * offers.example:8080/jfinal/feedbackindex, the ad icons at media.example and img.example
 * (/upload/adImg/, all one placeholder) and the app files (/upload/apk/, plain bytes, not an APK).
 * stubs/hosts maps these hosts to 127.0.0.6, where this binds ports 8080 and 80.
 *
 * The ads come from allevia-tasks.json beside this file. What the SDK reports is kept in memory
 * per user_id: the ads downloaded, the steps finished (each pays its step's "out" points) and the
 * points spent. Signatures are not checked.
 *
 * Start: AlleviaServer.start() (tests, the start command), or java stubserver.AlleviaServer.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlleviaServer {

	static final String DATA_FILE = "stubs/stubserver/allevia-tasks.json";
	static final String ICON_FILE = "stubs/stubserver/allevia-icon.png";
	static final String ADDRESS = "127.0.0.6";

	private static boolean started;
	private static Map<String, Object> data;
	private static final Map<String, User> users = new HashMap<String, User>();

	static class User {
		final Map<Long, String> downs = new LinkedHashMap<Long, String>();
		final List<Map<String, Object>> finishes = new ArrayList<Map<String, Object>>();
		long total, spent;
	}

	@SuppressWarnings("unchecked")
	public static synchronized void start() {
		if (started) {
			return;
		}
		try {
			data = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(Paths.get(DATA_FILE)),
					StandardCharsets.UTF_8));
			for (int port : new int[] { 8080, 80 }) {
				HttpServer http;
				try {
					http = HttpServer.create(new InetSocketAddress(ADDRESS, port), 0);
				} catch (BindException e) {
					// another process (a parallel test run, the start command) already serves it
					System.err.println("allevia stand-in: " + ADDRESS + ":" + port + " is already served");
					continue;
				}
				http.createContext("/", AlleviaServer::handle);
				http.setExecutor(command -> {
					Thread t = new Thread(command, "allevia-" + port);
					t.setDaemon(true);
					t.start();
				});
				http.start();
			}
			started = true;
		} catch (IOException e) {
			throw new IllegalStateException("allevia stand-in could not start", e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = GamePortalServer.form(ex.getRequestURI().getRawQuery());
		try {
			if (path.startsWith("/upload/adImg/")) {
				// no image/* type: a desktop JVM's URLConnection.getContent() would hand ImageLoader2 an
				// image producer where Android hands it the stream
				send(ex, 200, "application/octet-stream", Files.readAllBytes(Paths.get(ICON_FILE)));
			} else if (path.startsWith("/upload/apk/")) {
				Map<String, Object> ad = adByUrl("http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI());
				send(ex, ad == null ? 404 : 200, "application/octet-stream",
						new byte[ad == null ? 0 : (int) (long) (Long) ad.get("app_size") * 1024]);
			} else if (path.equals("/jfinal/feedbackindex")) {
				page(ex, "问题反馈", "<form method='get'><textarea name='text'></textarea>"
						+ "<input type='submit' value='提交'></form><p>user " + html(q.get("user_id")) + "</p>");
			} else if (path.equals("/jfinal/adclick")) {
				Map<String, Object> ad = ad(q.get("adid"));
				page(ex, ad == null ? "广告不存在" : (String) ad.get("title"),
						ad == null ? "" : "<p>" + html((String) ad.get("demand")) + "</p>");
			} else if (path.startsWith("/jfinal/")) {
				String reply;
				synchronized (AlleviaServer.class) {
					reply = Json.write(api(path.substring("/jfinal/".length()), q));
				}
				send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> api(String action, Map<String, String> q) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		if (isEmpty(q.get("app_id"))) {
			r.put("errorCode", "103");
			return r;
		}
		if (isEmpty(q.get("user_id")) || isEmpty(q.get("device"))) {
			r.put("errorCode", "104");
			return r;
		}
		User user = users.computeIfAbsent(q.get("user_id"), k -> new User());
		Map<String, Object> ad = ad(q.get("adid"));
		r.put("errorCode", "200");
		if (action.equals("adlist")) {
			List<Object> ads = new ArrayList<Object>();
			for (Object o : (List<Object>) data.get("ad")) {
				Map<String, Object> a = new LinkedHashMap<String, Object>((Map<String, Object>) o);
				a.put("step_info", Json.write(a.get("step_info")));
				ads.add(a);
			}
			r.put("ad", ads);
			r.put("taskfinish", user.finishes);
			r.put("channel_app", Json.write(data.get("channel_app")));
			r.put("showtotal", user.total);
		} else if (action.equals("devicetaskcheck")) {
			List<Object> downs = new ArrayList<Object>();
			for (Map.Entry<Long, String> d : user.downs.entrySet()) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("adid", d.getKey());
				m.put("add_time", d.getValue());
				downs.add(m);
			}
			r.put("down", downs);
		} else if (action.equals("pointcheck") || action.equals("pointcost")) {
			long cost = action.equals("pointcost") ? Long.parseLong(q.get("adid")) : 0;
			if (cost <= user.total - user.spent) {
				user.spent += cost;
			} else {
				r.put("errorCode", "199");
			}
			r.put("total", user.total);
			r.put("balance", user.total - user.spent);
		} else if (ad == null) {
			r.put("errorCode", "105");
		} else if (action.equals("adddown")) {
			user.downs.putIfAbsent((Long) ad.get("id"), now());
		} else if (action.equals("taskfinish")) {
			List<Object> steps = (List<Object>) ad.get("step_info");
			long done = 0;
			for (Map<String, Object> f : user.finishes) {
				done += f.get("adid").equals(ad.get("id")) ? 1 : 0;
			}
			if (done < steps.size()) {
				Map<String, Object> f = new LinkedHashMap<String, Object>();
				f.put("adid", ad.get("id"));
				f.put("add_time", now());
				f.put("step", done + 1);
				user.finishes.add(f);
				user.total += (Long) ((Map<String, Object>) steps.get((int) done)).get("out");
			} else {
				r.put("errorCode", "199");
			}
		} else if (!action.equals("appopen")) {
			r.put("errorCode", "199");
		}
		return r;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> ad(String id) {
		for (Object o : (List<Object>) data.get("ad")) {
			if (String.valueOf(((Map<String, Object>) o).get("id")).equals(id)) {
				return (Map<String, Object>) o;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> adByUrl(String url) {
		for (Object o : (List<Object>) data.get("ad")) {
			String down = (String) ((Map<String, Object>) o).get("down_url");
			if (down.replace(":80/", "/").equals(url.replace(":80/", "/"))) {
				return (Map<String, Object>) o;
			}
		}
		return null;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void page(HttpExchange ex, String title, String body) throws IOException {
		send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset='utf-8'><title>"
				+ html(title) + "</title></head><body><h3>" + html(title) + "</h3>" + body + "</body></html>")
				.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
