/*
 * Shared set-up and waiting for the SDK tests. freshSdk starts AlleviaServer, grants
 * READ_PHONE_STATE, marks external storage as mounted, and nulls the singleton fields so each
 * test's getInstance calls build new objects on the current application. Tests call freshSdk in
 * @Before. await then polls a condition while draining the main looper, so callbacks that
 * background requests post to it are delivered.
 */
package com.allevia.ad.publish;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;

import com.allevia.ad.publish.download.DownloadManager2;
import com.allevia.ad.publish.request.AdCache;
import com.allevia.ad.publish.request.OfferTaskManager;
import com.allevia.ad.publish.request.PrefsHelper;
import com.allevia.ad.publish.storage.AdDao;
import com.allevia.ad.publish.storage.AdDao2;
import com.allevia.ad.publish.storage.AppTaskDao;
import com.allevia.ad.publish.storage.DatabaseHelper;
import com.allevia.ad.publish.storage.DownDao;
import com.allevia.ad.publish.storage.StepInfoStore;
import com.allevia.ad.publish.storage.TaskFinishStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import stubserver.AlleviaServer;

/** Test set-up: the stand-in server, a fresh SDK (its singletons keep the first context) and waiting. */
public class AlleviaTests {

	public static void freshSdk() throws Exception {
		AlleviaServer.start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Any new singleton class must be added here; otherwise it keeps the context and database
		// from an earlier test.
		for (Class<?> c : new Class<?>[] { OfferWall.class, OfferTaskManager.class, AdCache.class, PrefsHelper.class,
				DatabaseHelper.class, AdDao.class, AdDao2.class, AppTaskDao.class, DownDao.class, StepInfoStore.class,
				TaskFinishStore.class, DownloadManager2.class }) {
			for (Field f : c.getDeclaredFields()) {
				// Only static fields whose type is exactly the class itself are cleared; other
				// static state is left as it is.
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	/** Runs the main looper until the SDK's background requests make the condition true. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// The deadline is 15 s. Each round idles the looper before checking, so a callback posted
		// just before is seen; the 20 ms sleep gives worker threads time to run.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
		}
		fail("timed out");
	}
}
