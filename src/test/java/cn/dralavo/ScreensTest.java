/*
 * Runs an image pick-and-crop flow end to end under Robolectric. A 40x30 PNG is written to the
 * host's cache, and ImageSelector is made to launch its gallery intent. The file URI is fed back
 * as the result of request 1, which makes the selector start CropImage. That crop activity is
 * built from the intent, its 保存 control is clicked, and its result is passed back as request 3.
 * The selector must then hand the crop's output path to the Filter callback, and that file must
 * decode to the original 40x30 size.
 */
package cn.dralavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import cn.dralavo.base.task.Filter;
import cn.dralavo.uis.crop.CropImage;
import cn.dralavo.uis.picker.ImageSelector;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Depth-first search that checks a view before its children and visits children in index
	 * order. It returns the first TextView, or subclass such as a Button, whose text equals the
	 * given string exactly, and null if none matches.
	 */
	static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void aPickedImageIsCroppedAndHandedBack() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		File picked = new File(host.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picked);
		// PNG is lossless, so the quality argument has no effect; the 40x30 size is what the final
		// assertion checks.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		// A one-element array lets the anonymous Filter write back a value, since captured locals
		// must be effectively final.
		final String[] result = new String[1];
		ImageSelector selector = new ImageSelector();
		selector.setCallback(new Filter() {
			public boolean test(Object path) {
				result[0] = String.valueOf(path);
				return true;
			}
		});
		selector.startGallery(host);
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(host).getNextStartedActivity().getAction());
		selector.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)), host);
		Intent crop = shadowOf(host).getNextStartedActivity();
		assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
		// Exercises state saving in the middle of the flow; the bundle is not read afterwards.
		selector.onSaveState(new Bundle());

		ActivityController<CropImage> controller = Robolectric.buildActivity(CropImage.class, crop).setup();
		CropImage cropImage = controller.get();
		find(cropImage.getWindow().getDecorView(), "保存").performClick();
		// Polls for up to 100 × 20 ms = 2 s while the save finishes; after that, idling the main
		// looper runs work posted back to it. On timeout the loop just ends, and the result-code
		// assertion then fails.
		for (int i = 0; i < 100 && !cropImage.isFinishing(); i++) {
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(Activity.RESULT_OK, shadowOf(cropImage).getResultCode());

		selector.onActivityResult(3, Activity.RESULT_OK, shadowOf(cropImage).getResultIntent(), host);
		assertNotNull(result[0]);
		// The crop intent's "output" extra is where the selector asked the crop to write, so the
		// callback path must match it.
		Uri output = crop.getParcelableExtra("output");
		assertEquals(output.getPath(), result[0]);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only the header is read: no bitmap is returned, but
		// outWidth and outHeight are filled in, and the failure message shows them.
		BitmapFactory.decodeFile(result[0], bounds);
		assertTrue(bounds.outWidth + "x" + bounds.outHeight, bounds.outWidth == 40 && bounds.outHeight == 30);
	}
}
