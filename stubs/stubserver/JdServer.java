/*
 * Stand-in for the com.jd points wall's ad service (ApiConfig.baseUrl, http://api.adserver.example/),
 * which is not rebuilt here; stubs/hosts maps the host to 127.0.0.5, port 80. It speaks the SDK's
 * protocol: a request is the AdRequestBuilder JSON, DES-encrypted (DES/ECB/PKCS5Padding) with the
 * request key, as a POST body or base64 in "?s="; the answer is JSON DES-encrypted with the answer
 * key. Both keys are the meta-data JD_REQUEST_KEY and JD_RESPONSE_KEY of src/main/AndroidManifest.xml.
 * Each user's points live in memory; the ads are the few in ADS below, an ad's points paid once per
 * user on its ACTIVATE report. It also serves the interstitial page swadrs/big.html, which calls the
 * SDK's JavaScript object "jd", a small web ad (swadrs/page.html, done.html) and a dummy swadrs/app.apk.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class JdServer {
	static final String ADDRESS = "127.0.0.5";
	static final String BASE = "http://api.adserver.example/";
	static final String OK = "100000";
	static final String NO_AD = "100001";
	static final String NOT_ENOUGH_POINTS = "100002";
	static final String BAD_SCORE = "100003";
	/** identifier, name, title (the URL pattern that counts as activation), package, url, status, points */
	static final Object[][] ADS = {
			{ "jd101", "Notes app +50", "", "com.example.jdnotes", BASE + "swadrs/app.apk", 8, 50 },
			{ "jd102", "Sign-up page +20", ".*/swadrs/done\\.html", "", BASE + "swadrs/page.html", 1, 20 } };
	static final String BIG_PAGE = "<html><body style='background:transparent'><div id='ad'></div><script>"
			+ "var ad;function send(o){jd.callBack(JSON.stringify(o));}"
			+ "function bigshow(d){ad=JSON.parse(decodeURIComponent(d.replace(/\\+/g,' ')));"
			+ "document.getElementById('ad').innerHTML=\"<div style='background:#fff;margin:40% 10%;padding:16px'><p>\"+ad.name"
			+ "+\"</p><button onclick='send({type:\\\"download\\\",data:JSON.stringify(ad)})'>Get</button> "
			+ "<button onclick='send({type:\\\"closedItem\\\"})'>Close</button></div>\";"
			+ "send({type:'showids',data:ad.identifier});}send({type:'loadfinish'});</script></body></html>";

	private static JdServer sServer;

	final String requestKey;
	final String answerKey;
	final Map<String, Long> points = new HashMap<String, Long>();
	/** "user/identifier" of the ads already paid */
	final Set<String> paid = new HashSet<String>();

	JdServer(String requestKey, String answerKey) {
		this.requestKey = requestKey;
		this.answerKey = answerKey;
	}

	public static synchronized void start() {
		if (sServer != null) {
			return;
		}
		try {
			String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")),
					StandardCharsets.UTF_8);
			JdServer server = new JdServer(meta(manifest, "JD_REQUEST_KEY"), meta(manifest, "JD_RESPONSE_KEY"));
			HttpServer http = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0);
			http.createContext("/", server::handle);
			http.setExecutor(command -> {
				Thread t = new Thread(command, "jd-server");
				t.setDaemon(true);
				t.start();
			});
			http.start();
			sServer = server;
		} catch (IOException e) {
			throw new IllegalStateException("points wall stand-in could not start", e);
		}
	}

	static String meta(String manifest, String name) {
		Matcher m = Pattern.compile("android:name=\"" + name + "\"\\s+android:value=\"([^\"]*)\"").matcher(manifest);
		if (!m.find()) {
			throw new IllegalStateException(name + " is not in the manifest");
		}
		return m.group(1);
	}

	static byte[] des(int mode, byte[] data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(
				new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
		return cipher.doFinal(data);
	}

	/** The protocol's two directions, as the stand-in sees them. */
	public static String decryptRequest(byte[] data) throws Exception {
		return new String(des(Cipher.DECRYPT_MODE, data, sServer.requestKey), StandardCharsets.UTF_8);
	}

	public static byte[] encryptAnswer(String json) throws Exception {
		return des(Cipher.ENCRYPT_MODE, json.getBytes(StandardCharsets.UTF_8), sServer.answerKey);
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/swadrs/")) {
				String page = path.equals("/swadrs/big.html") ? BIG_PAGE
						: path.equals("/swadrs/page.html") ? "<html><body><a href='done.html'>Sign up</a></body></html>"
						: path.equals("/swadrs/done.html") ? "<html><body>Done</body></html>"
						: path.equals("/swadrs/app.apk") ? "PK placeholder apk" : null;
				send(ex, page == null ? 404 : 200, page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8));
				return;
			}
			String query = ex.getRequestURI().getRawQuery();
			byte[] body = query != null && query.startsWith("s=")
					? Base64.getDecoder().decode(URLDecoder.decode(query.substring(2), "UTF-8"))
					: ex.getRequestBody().readAllBytes();
			@SuppressWarnings("unchecked")
			Map<String, Object> request = (Map<String, Object>) Json.parse(decryptRequest(body));
			Map<String, Object> answer = answer(path, request);
			if (answer == null) {
				send(ex, 404, new byte[0]);
			} else {
				send(ex, 200, encryptAnswer(Json.write(answer)));
			}
		} catch (Exception e) {
			send(ex, 400, new byte[0]);
		}
	}

	synchronized Map<String, Object> answer(String path, Map<String, Object> request) {
		String user = String.valueOf(request.get("userid"));
		long total = points.containsKey(user) ? points.get(user) : 0;
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		if (path.equals("/adreq/a/r/wall.action")) {
			List<Object> ads = new ArrayList<Object>();
			for (Object[] ad : ADS) {
				ads.add(ad(ad));
			}
			answer.put("a", OK);
			answer.put("b", ads);
		} else if (path.equals("/adreq/a/r/swh5big.action")) {
			answer.put("a", NO_AD);
			for (Object[] ad : ADS) {
				if (!paid.contains(user + "/" + ad[0])) {
					answer.put("a", OK);
					answer.put("b", ad(ad));
					break;
				}
			}
		} else if (path.equals("/adreq/a/h/csh5.action")) {
			answer.put("c", total);
			answer.put("ret", "1");
			answer.put("unit", "points");
		} else if (path.equals("/adreq/a/h/opsh5.action")) {
			long score = Long.parseLong(String.valueOf(request.get("score")));
			answer.put("a", score <= 0 ? BAD_SCORE : score > total ? NOT_ENOUGH_POINTS : OK);
			if (OK.equals(answer.get("a"))) {
				total -= score;
				points.put(user, total);
			}
			answer.put("c", total);
		} else if (path.equals("/adreq/a/h/report.action")) {
			Object[] found = null;
			for (Object[] ad : ADS) {
				found = ad[0].equals(request.get("identifier")) ? ad : found;
			}
			if (found == null) {
				answer.put("a", NO_AD);
				answer.put("m", "unknown ad");
				return answer;
			}
			long added = "4".equals(request.get("type")) && paid.add(user + "/" + found[0]) ? (Integer) found[6] : 0;
			points.put(user, total + added);
			answer.put("a", OK);
			answer.put("c", total + added);
			answer.put("d", added);
			answer.put("ret", "1");
			answer.put("unit", "points");
		} else {
			return null;
		}
		return answer;
	}

	static Map<String, Object> ad(Object[] ad) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("identifier", ad[0]);
		m.put("name", ad[1]);
		m.put("title", ad[2]);
		m.put("packageName", ad[3]);
		m.put("downloadUrl", ad[4]);
		m.put("action", "1");
		m.put("status", ad[5]);
		return m;
	}

	static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
