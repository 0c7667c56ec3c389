/*
 * Stand-in for the cn.dralavo SDK's server, an ad service that can't be had: the client/* API that
 * ASO, ClientApi, VersionChecker and WebJsBridge post to (init, auth, show, get_score, add_score,
 * subtract_score, version, apps) and the page that client/show hands out. The SDK's base url is
 * the meta-data "aso_server" (http://aso.dralavo.example); stubs/hosts maps that host to
 * 127.0.0.3, where this binds port 80.
 *
 * Each call is a multipart/form-data POST signed as SignedParamsBuilder signs it:
 * sig = md5(sorted "k=v" of every field but sig + site secret [+ token when the call needs a
 * login]). Sites and their secrets, and the app version on offer, come from aso-data.json beside
 * this file. auth gives each site's device (device_id) one pid and a fresh token per call; the
 * calls that need a login must carry that pid and be signed with its latest token. Scores are
 * kept per pid in memory: add_score adds, subtract_score takes away and refuses to go below 0.
 * Answers use the SDK's envelope {"version":1,"errcode":0,"data":{...}}; a failure carries
 * errcode and errmsg.
 *
 * Start: AsoServer.start() (tests, the start command), or java stubserver.AsoServer.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class AsoServer {

	static final String DATA_FILE = "stubs/stubserver/aso-data.json";
	static final String ADDRESS = "127.0.0.3";
	static final String BASE = "http://aso.dralavo.example";

	private static boolean started;
	private static Map<String, Object> data;
	private static final Map<String, String> pids = new HashMap<String, String>();
	private static final Map<String, String> tokens = new HashMap<String, String>();
	private static final Map<String, Long> scores = new HashMap<String, Long>();
	/** The last app list each device reported, by device_id. */
	public static final Map<String, Map<String, String>> appReports = new java.util.concurrent.ConcurrentHashMap<String, Map<String, String>>();

	static class Failure extends RuntimeException {
		final int code;

		Failure(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	@SuppressWarnings("unchecked")
	public static synchronized void start() {
		if (started) {
			return;
		}
		try {
			data = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
			HttpServer server = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0);
			server.createContext("/", AsoServer::serve);
			Thread thread = new Thread(server::start, "AsoServer");
			thread.setDaemon(true);
			thread.start();
			thread.join();
			started = true;
		} catch (java.net.BindException e) {
			System.out.println("[AsoServer] " + ADDRESS + ":80 is already served by another process");
			started = true;
		} catch (Exception e) {
			throw new IllegalStateException("AsoServer cannot start", e);
		}
	}

	public static void main(String[] args) {
		start();
		System.out.println("[AsoServer] listening on " + ADDRESS + ":80");
		while (true) {
			try {
				Thread.sleep(Long.MAX_VALUE);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	static void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> p = new TreeMap<String, String>();
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(new String(body, StandardCharsets.UTF_8), type.replaceAll("(?s).*boundary=\"?([^\";]+)\"?.*", "$1"), p);
			}
			String contentType = "application/json; charset=utf-8";
			String answer;
			if (path.startsWith("/client/")) {
				Map<String, Object> envelope = new LinkedHashMap<String, Object>();
				envelope.put("version", 1);
				try {
					Map<String, Object> out;
					synchronized (AsoServer.class) {
						out = route(path.substring("/client/".length()), p);
					}
					envelope.put("errcode", 0);
					envelope.put("data", out);
				} catch (Failure f) {
					envelope.put("errcode", f.code);
					envelope.put("errmsg", f.getMessage());
				}
				answer = Json.write(envelope);
			} else if (path.startsWith("/page/")) {
				contentType = "text/html; charset=utf-8";
				answer = page(path.substring("/page/".length()));
			} else if (path.startsWith("/download/")) {
				contentType = "application/vnd.android.package-archive";
				answer = "download of " + path;
			} else {
				answer = null;
			}
			byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
			System.out.println("[AsoServer] " + path + " -> " + (answer == null ? 404 : answer.length() > 300 ? answer.substring(0, 300) : answer));
			ex.getResponseHeaders().set("Content-Type", contentType);
			ex.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
			OutputStream os = ex.getResponseBody();
			os.write(bytes);
			os.close();
		} catch (Exception e) {
			System.out.println("[AsoServer] error on " + ex.getRequestURI() + ": " + e);
			ex.close();
		}
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> route(String api, Map<String, String> p) {
		Map<String, Object> site = (Map<String, Object>) ((Map<String, Object>) data.get("sites")).get(p.get("site_id"));
		if (site == null) {
			throw new Failure(404, "unknown site " + p.get("site_id"));
		}
		boolean login = !api.equals("init") && !api.equals("auth") && !api.equals("version") && !api.equals("apps");
		String pid = p.get("pid");
		String token = login ? tokens.get(pid) : null;
		if (login && token == null) {
			throw new Failure(403, "not signed in");
		}
		StringBuilder base = new StringBuilder();
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (!e.getKey().equals("sig")) {
				base.append(e.getKey()).append('=').append(e.getValue());
			}
		}
		base.append(site.get("secret")).append(token == null ? "" : token);
		if (!AppServer.md5(base.toString()).equals(p.get("sig"))) {
			throw new Failure(401, "bad signature");
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		if (api.equals("init")) {
			out.putAll((Map<String, Object>) site.get("info"));
			out.put("_id", p.get("site_id"));
		} else if (api.equals("auth")) {
			String device = p.get("site_id") + "/" + p.get("device_id");
			pid = pids.get(device);
			if (pid == null) {
				pid = String.valueOf(10001 + pids.size());
				pids.put(device, pid);
				scores.put(pid, 0L);
			}
			token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(pid, token);
			out.put("pid", pid);
			out.put("token", token);
			out.put("duration", 7200);
		} else if (api.equals("show")) {
			out.putAll((Map<String, Object>) site.get("info"));
			out.put("_id", p.get("site_id"));
			out.put("url_show", BASE + "/page/" + pid);
		} else if (api.equals("get_score")) {
			out.put("score", scores.get(pid));
		} else if (api.equals("add_score") || api.equals("subtract_score")) {
			long amount;
			try {
				amount = Long.parseLong(p.get("score"));
			} catch (NumberFormatException e) {
				throw new Failure(400, "score missing");
			}
			long score = scores.get(pid) + (api.equals("add_score") ? amount : -amount);
			if (amount < 0 || score < 0) {
				throw new Failure(402, "score too low");
			}
			scores.put(pid, score);
			out.put("score", score);
		} else if (api.equals("version")) {
			out.put("android", data.get("android"));
		} else if (api.equals("apps")) {
			appReports.put(p.get("device_id"), new TreeMap<String, String>(p));
			out.put("received", p.get("appsType"));
		} else {
			throw new Failure(404, "no api " + api);
		}
		return out;
	}

	static String page(String pid) {
		Long score = scores.get(pid);
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>积分墙</title></head><body>"
				+ "<h1>积分墙</h1><p>积分: " + (score == null ? "-" : score) + "</p>"
				+ "<button onclick=\"WebJsBridge.onClickShare('积分墙','" + pid + "','" + BASE + "/page/" + pid
				+ "','','wechat')\">分享</button></body></html>";
	}

	static void multipart(String body, String boundary, Map<String, String> p) {
		for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, headEnd));
			if (m.find()) {
				String value = part.substring(headEnd + 4);
				p.put(m.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
			}
		}
	}
}
