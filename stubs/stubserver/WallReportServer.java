/*
 * Stand-in for the offer wall's ad service (com.solsatia), which is not rebuilt here: the user
 * server user.adserver.example:6601 (uid, points), the report server report.adserver.example:6602
 * (installed apps, ad steps, finished ad tasks) and the ad list page at
 * http://wall.adserver.example/wall. It speaks the SDK's binary TCP protocol: a request is
 * totlen(4) version(1) cmd(2) seq(4) body_len(2) body, the body JSON or gzip'd JSON; a reply is
 * totlen(4) version(1) cmd(2) seq(4) res_code(2) body_len(2) body, numbers big-endian, code 0 for
 * success. Users and their points live in memory; the ads are the few in ADS below. The page offers
 * an ad's app for download (its file at /apk/<adId>, plain bytes, not an APK) until the user's
 * device has reported it installed, and then its task.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class WallReportServer {
	static final String ADDRESS = "127.0.0.4";
	static final int USER_PORT = 6601;
	static final int REPORT_PORT = 6602;
	static final int OK = 0;
	static final int BAD_REQUEST = 2;
	static final int NOT_ENOUGH_POINTS = 3;
	/** adId, name, package, seconds of use, points */
	static final Object[][] ADS = {
			{ 101, "Notes", "com.example.notes", 60, 30 },
			{ 102, "Weather", "com.example.weather", 120, 50 } };

	private static WallReportServer sServer;

	final Map<String, Long> uidsByDevice = new HashMap<String, Long>();
	final Map<Long, Long> points = new HashMap<Long, Long>();
	/** "uid-adId-step" of finished tasks already paid */
	final Set<String> paid = new HashSet<String>();
	/** "uid-adId" of ad apps reported active (cmd 2) */
	final Set<String> active = new HashSet<String>();
	/** "uid-package" of apps the device reported installed (cmd 1, 2) */
	final Set<String> installed = new HashSet<String>();

	public static synchronized void start() {
		if (sServer != null) {
			return;
		}
		try {
			WallReportServer server = new WallReportServer();
			server.listen(USER_PORT);
			server.listen(REPORT_PORT);
			HttpServer http = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0);
			http.createContext("/wall", server::page);
			http.createContext("/apk/", server::apk);
			http.setExecutor(command -> daemon(command, "wall-page"));
			// the server's dispatcher thread takes the daemon state of the thread that starts it
			Thread starter = new Thread(http::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
			sServer = server;
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("offer wall stand-in could not start", e);
		}
	}

	private static void daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	private void listen(final int port) throws IOException {
		final ServerSocket socket = new ServerSocket(port, 50, InetAddress.getByName(ADDRESS));
		daemon(() -> {
			while (true) {
				try {
					final Socket s = socket.accept();
					daemon(() -> exchange(s, port), "wall-" + port);
				} catch (IOException e) {
					return;
				}
			}
		}, "wall-accept-" + port);
	}

	@SuppressWarnings("unchecked")
	private void exchange(Socket s, int port) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			int totlen = in.readInt();
			int version = in.readUnsignedByte();
			int cmd = in.readUnsignedShort();
			int seq = in.readInt();
			byte[] body = new byte[in.readUnsignedShort()];
			in.readFully(body);
			if (totlen != 13 + body.length) {
				throw new IOException("bad packet length " + totlen);
			}
			if (body.length > 1 && body[0] == (byte) 0x1f && body[1] == (byte) 0x8b) {
				body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
			}
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			int code;
			synchronized (this) {
				Map<String, Object> req = (Map<String, Object>) Json.parse(new String(body, StandardCharsets.UTF_8));
				code = port == USER_PORT ? user(cmd, req, reply) : report(cmd, req, reply);
			}
			byte[] out = Json.write(reply).getBytes(StandardCharsets.UTF_8);
			DataOutputStream dos = new DataOutputStream(s.getOutputStream());
			dos.writeInt(15 + out.length);
			dos.writeByte(version);
			dos.writeShort(cmd);
			dos.writeInt(seq);
			dos.writeShort(code);
			dos.writeShort(out.length);
			dos.write(out);
			dos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** 1 register the device, 2 the user's points, 3 add points, 4 spend points */
	private int user(int cmd, Map<String, Object> req, Map<String, Object> reply) {
		if (cmd == 1) {
			String device = req.get("appKey") + "/" + req.get("imei");
			if (!uidsByDevice.containsKey(device)) {
				long uid = 1000 + uidsByDevice.size() + 1;
				uidsByDevice.put(device, uid);
				points.put(uid, 0L);
			}
			reply.put("uid", uidsByDevice.get(device));
			return OK;
		}
		Long uid = number(req.get("uid"));
		if (!points.containsKey(uid)) {
			return BAD_REQUEST;
		}
		long total = points.get(uid);
		long change = cmd == 3 || cmd == 4 ? number(req.get("points")) : 0;
		if (change < 0 || cmd < 2 || cmd > 4) {
			return BAD_REQUEST;
		}
		int code = OK;
		if (cmd == 3) {
			total += change;
		} else if (cmd == 4 && change > total) {
			code = NOT_ENOUGH_POINTS;
		} else if (cmd == 4) {
			total -= change;
		}
		points.put(uid, total);
		reply.put("points", total);
		return code;
	}

	/**
	 * 1 installed apps (values: pg, v), 2 an ad's app version (ad_id, pg, v), 3 ad steps (values:
	 * ad_id, status[]), 4 an ad task's status (ad_id, setp, status; 2 is finished and pays the ad's
	 * points once)
	 */
	@SuppressWarnings("unchecked")
	private int report(int cmd, Map<String, Object> req, Map<String, Object> reply) {
		Long uid = number(req.get("uid"));
		if (!points.containsKey(uid)) {
			return BAD_REQUEST;
		}
		if (cmd == 2) {
			active.add(uid + "-" + number(req.get("ad_id")));
			installed.add(uid + "-" + req.get("pg"));
		} else if (cmd == 1 && req.get("values") instanceof List) {
			for (Object app : (List<Object>) req.get("values")) {
				installed.add(uid + "-" + ((Map<String, Object>) app).get("pg"));
			}
		}
		if (cmd == 1 || cmd == 2 || cmd == 3) {
			return OK;
		} else if (cmd != 4) {
			return BAD_REQUEST;
		}
		Object[] ad = ad(number(req.get("ad_id")));
		if (ad == null) {
			return BAD_REQUEST;
		}
		String key = uid + "-" + ad[0] + "-" + req.get("setp");
		long earned = 0;
		if (number(req.get("status")) == 2 && paid.add(key)) {
			earned = ((Integer) ad[4]).longValue();
			points.put(uid, points.get(uid) + earned);
		}
		reply.put("points", earned);
		return OK;
	}

	public static boolean isActive(long uid, long adId) {
		synchronized (sServer) {
			return sServer.active.contains(uid + "-" + adId);
		}
	}

	private static Object[] ad(long adId) {
		for (Object[] ad : ADS) {
			if (((Integer) ad[0]).longValue() == adId) {
				return ad;
			}
		}
		return null;
	}

	private static Long number(Object v) {
		return v instanceof Number ? ((Number) v).longValue() : -1L;
	}

	/**
	 * The ad list: each ad's button asks the SDK's "call" bridge to download its app, or to start its
	 * task once the app is installed.
	 */
	private void page(HttpExchange ex) throws IOException {
		Map<String, String> q = GamePortalServer.form(ex.getRequestURI().getRawQuery());
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Offer wall</title></head><body>");
		String uid = q.get("uid");
		synchronized (this) {
			Long total = uid != null && uid.matches("\\d+") ? points.get(Long.valueOf(uid)) : null;
			html.append("<p>Points: ").append(total == null ? 0 : total).append("</p>");
			for (Object[] ad : ADS) {
				html.append("<p>").append(ad[1]).append(" (+").append(ad[4]).append(")");
				if (installed.contains(uid + "-" + ad[2])) {
					html.append(" <button onclick=\"call.startTask('").append(ad[1]).append("','").append(ad[2])
							.append("',").append(ad[3]).append(",").append(ad[0]).append(",1)\">Use ")
							.append(ad[3]).append("s</button></p>");
				} else {
					html.append(" <button onclick=\"call.downloadApp('").append(ad[1]).append("','").append(ad[2])
							.append("','http://").append(ex.getRequestHeaders().getFirst("Host")).append("/apk/")
							.append(ad[0]).append("',").append(ad[0]).append(")\">Download</button></p>");
				}
			}
		}
		send(ex, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	/** An ad's app file, /apk/<adId>. */
	private void apk(HttpExchange ex) throws IOException {
		String id = ex.getRequestURI().getPath().substring("/apk/".length());
		Object[] ad = id.matches("\\d+") ? ad(Long.parseLong(id)) : null;
		if (ad == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		send(ex, "application/vnd.android.package-archive",
				("placeholder app " + ad[2] + " for ad " + ad[0] + "\n").repeat(400).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, String type, byte[] out) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}
}
