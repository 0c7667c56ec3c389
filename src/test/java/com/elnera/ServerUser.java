package com.elnera;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.elnera.dao.AdDao;
import com.elnera.dao.AppTaskDao;
import com.elnera.dao.DBHelper;
import com.elnera.dao.JsonStrDao;
import com.elnera.dao.PushMsgDao;
import com.elnera.dao.TaskDao;
import com.elnera.util.AppTaskUtil;
import com.elnera.util.CommonUtil;
import com.elnera.util.DataUtil;
import com.elnera.util.HttpUtil;
import com.elnera.util.JsonUtil;
import com.elnera.util.OfferWallUtil;
import com.elnera.util.PreferenceUtil;
import com.elnera.util.down.DownloadManager;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.xutils.common.Callback;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import stubserver.AppServer;

/** A new user of the stand-in server on a wifi device, signed up the way UserModeActivity does it. */
public class ServerUser {

	/** Drops the app's singletons, which would keep the previous test's context and database. */
	public static void freshApp() throws Exception {
		for (Class<?> c : new Class<?>[] { DBHelper.class, TaskDao.class, AppTaskDao.class, AdDao.class,
				JsonStrDao.class, PushMsgDao.class, DataUtil.class, AppTaskUtil.class, OfferWallUtil.class, DownloadManager.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	public static void signUp(final Context context) throws Exception {
		freshApp();
		AppServer.start();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		final PreferenceUtil pref = PreferenceUtil.getInstance(context);
		pref.setDeviceId(CommonUtil.getLocaldeviceId(context));
		HttpUtil.requestOpenApp(context, new Callback.CommonCallback<String>() {
			public void onSuccess(String result) {
				try {
					pref.setUid(String.valueOf(JsonUtil.getInt(new JSONObject(result), "uid")));
				} catch (Exception e) {
					throw new AssertionError(result);
				}
			}

			public void onError(Throwable ex, boolean isOnCallback) {
				throw new AssertionError(ex);
			}

			public void onCancelled(CancelledException cex) {
			}

			public void onFinished() {
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pref.getUid().length() > 0;
			}
		});
	}

	/** The last shown dialog that holds the view, once one does (the main screen's dialogs come in any order). */
	public static Dialog dialogWith(final int viewId) throws Exception {
		final Dialog[] found = new Dialog[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Dialog shown : ShadowDialog.getShownDialogs())
					found[0] = shown.findViewById(viewId) != null ? shown : found[0];
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** Signs up and loads the server's task list, waiting until its task 101 is there. */
	public static DataUtil loadTasks(Context context) throws Exception {
		signUp(context);
		final DataUtil data = DataUtil.getInstance(context);
		data.getDataFromServr(null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return data.getTaskById(101) != null;
			}
		});
		return data;
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
