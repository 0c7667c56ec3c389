package com.elnera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import stubserver.AppServer;
import stubserver.AsoServer;

/**
 * The start command (README): starts the stand-in servers, launches the manifest's launcher
 * activity as Android would and lets the app's clock and looper run. Each screen the app opens is
 * followed until one opens nothing more for ten seconds of app time, that is, waits for the user.
 * Each screen's activity and visible texts go to target/start/screens.txt, a PNG of it to
 * target/start/. It clicks nothing. Not a test: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	private static final File OUT = new File("target/start");
	private PrintWriter report;
	private int screens;

	@Test
	public void start() throws Exception {
		AppServer.start();
		AsoServer.start();
		OUT.mkdirs();
		for (File old : OUT.listFiles()) {
			old.delete();
		}
		report = new PrintWriter(new File(OUT, "screens.txt"), "UTF-8");
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		while (intent != null) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
			Activity activity = controller.get();
			intent = null;
			int quiet = 0;
			while (intent == null && quiet < 100) {
				run();
				intent = shadowOf(activity).getNextStartedActivity();
				quiet++;
			}
			show(activity);
			if (intent != null && activity.isFinishing()) {
				controller.pause().stop().destroy();
			}
		}
		report.close();
	}

	/** Lets 100 ms of app time and a little real time pass, so server answers come in. */
	private static void run() throws InterruptedException {
		Thread.sleep(30);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private void show(Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		String name = String.format("%02d-%s", ++screens, activity.getClass().getSimpleName());
		report.println(name + " (" + activity.getClass().getName() + ", at " + SystemClock.uptimeMillis() + " ms)");
		texts(decor, report);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			report.println("  dialog:");
			texts(dialog.getWindow().getDecorView(), report);
			save(dialog.getWindow().getDecorView(), name + "-dialog");
		}
		report.flush();
		save(decor, name);
	}

	private static void texts(View view, PrintWriter out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static void save(View view, String name) throws Exception {
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream png = new FileOutputStream(new File(OUT, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
	}
}
