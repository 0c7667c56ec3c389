package com.elnera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.elnera.util.CommonUtil;
import com.elnera.util.HttpUtil;
import com.elnera.util.MD5;
import com.elnera.util.PreferenceUtil;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.xutils.common.Callback;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.AppServer;

/** A user of the stand-in server, made the way the app makes one, for the account-side tests. */
public final class ServerSession {

	private static final ByteArrayOutputStream log = new ByteArrayOutputStream();

	static {
		final PrintStream out = System.out;
		System.setOut(new PrintStream(new java.io.OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				synchronized (log) {
					log.write(b);
				}
			}
		}, true));
		AppServer.start();
	}

	private ServerSession() {
	}

	/** Runs the main looper until the condition holds, so the app's request callbacks arrive. */
	public static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** A new device opens the app (openapp.action) and, given an account, registers it. */
	public static String signUp(final Context context, String account) throws Exception {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID,
				UUID.randomUUID().toString().replace("-", ""));
		final PreferenceUtil pref = PreferenceUtil.getInstance(context);
		pref.setDeviceId(CommonUtil.getLocaldeviceId(context));
		HttpUtil.requestOpenApp(context, new Answer() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					pref.setUid(String.valueOf(json.getInt("uid")));
					pref.setExchange(String.valueOf(json.getLong("exchange")));
				} catch (Exception e) {
					throw new IllegalStateException(result, e);
				}
			}
		});
		await(() -> !pref.getUid().equals(""));
		if (account != null) {
			HttpUtil.requestRegister(context, account, "secret1", new Answer() {
				@Override
				public void onSuccess(String result) {
					pref.setUserName(account);
				}
			});
			await(() -> !pref.getUserName().equals(""));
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
			assertTrue(c.getResponseCode() == 200);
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
		await(() -> balance[0] >= 0);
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

	abstract static class Answer implements Callback.CommonCallback<String> {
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
