package com.elnera;

import android.content.Context;

import com.elnera.util.HttpUtil;
import com.elnera.util.MD5;
import com.elnera.util.PreferenceUtil;

import org.json.JSONObject;
import org.xutils.common.Callback;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.AppServer;

/**
 * The account side of a stand-in server user: a registered account, points from invited friends, and
 * what the server logs (the SMS codes it sends).
 */
public final class ServerSession {

	private static final ByteArrayOutputStream log = new ByteArrayOutputStream();

	static {
		final PrintStream out = System.out;
		// a local, so that another thread that prints while this class initialises doesn't wait for it
		final ByteArrayOutputStream copy = log;
		System.setOut(new PrintStream(new java.io.OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				synchronized (copy) {
					copy.write(b);
				}
			}
		}, true));
		AppServer.start();
	}

	private ServerSession() {
	}

	/** A new user signs up (ServerUser) and, given an account, registers it. */
	public static String signUp(final Context context, String account) throws Exception {
		ServerUser.signUp(context);
		final PreferenceUtil pref = PreferenceUtil.getInstance(context);
		if (account != null) {
			HttpUtil.requestRegister(context, account, "secret1", new Answer() {
				@Override
				public void onSuccess(String result) {
					pref.setUserName(account);
				}
			});
			ServerUser.waitFor(() -> !pref.getUserName().equals(""));
		}
		return pref.getUid();
	}

	/** Friends open the app through the user's invite link, 10000 points each; the balance is stored. */
	public static long earnByInvites(Context context, int friends) throws Exception {
		PreferenceUtil pref = PreferenceUtil.getInstance(context);
		String member = Integer.toHexString(Integer.parseInt(pref.getUid()));
		for (int i = 0; i < friends; i++) {
			String device = UUID.randomUUID().toString().replace("-", "");
			String tstamp = String.valueOf(System.currentTimeMillis());
			String sign = MD5.md5(device + member + "1" + tstamp + MD5.APP_KEY);
			HttpURLConnection c = (HttpURLConnection) new URL("http://api.taskapp.example/openapp.action?uid=&deviceId="
					+ device + "&member=" + member + "&channelId=&platType=1&version=&tstamp=" + tstamp + "&sign=" + sign)
					.openConnection();
			c.setRequestMethod("POST");
			if (c.getResponseCode() != 200) {
				throw new IllegalStateException("openapp " + c.getResponseCode());
			}
			c.disconnect();
		}
		final long[] balance = { -1 };
		HttpUtil.requestOpenApp(context, new Answer() {
			@Override
			public void onSuccess(String result) {
				try {
					balance[0] = new JSONObject(result).getLong("exchange");
				} catch (Exception e) {
					throw new IllegalStateException(result, e);
				}
			}
		});
		ServerUser.waitFor(() -> balance[0] >= 0);
		pref.setExchange(String.valueOf(balance[0]));
		return balance[0];
	}

	/** The code of the last SMS the server sent to this number. */
	public static String smsCode(String mobile) {
		String text;
		synchronized (log) {
			text = new String(log.toByteArray());
		}
		Matcher m = Pattern.compile("SMS to " + mobile + " .*verification code (\\d+)").matcher(text);
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	/** Whether the server logged this text since the tests began. */
	public static boolean logged(String text) {
		synchronized (log) {
			return new String(log.toByteArray()).contains(text);
		}
	}

	public abstract static class Answer implements Callback.CommonCallback<String> {
		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			throw new IllegalStateException(ex);
		}

		@Override
		public void onCancelled(CancelledException cex) {
		}

		@Override
		public void onFinished() {
		}
	}
}
