/*
 * Drives the proof-image upload screen under Robolectric. Each test signs a user up, loads the
 * tasks and opens the high-price screen for task 103. It then clicks that screen's upload row and
 * builds the upload activity from the intent started for a result. The gallery pick is simulated
 * by answering the ACTION_PICK request with a file URI and then pausing and resuming the activity.
 * The tests then check the toasts, the grid size and whether submitting finishes the screen.
 */
package com.elnera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.elnera.ServerUser;
import com.elnera.libao.R;
import com.elnera.util.DataUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UpLoadImgActivityTest {

	@Before
	public void freshApp() throws Exception {
		ServerUser.freshApp();
	}

	private final Application app = RuntimeEnvironment.getApplication();

	/** Opens the proof upload of the high-price task 103 the way its screen does. */
	private ActivityController<UpLoadImgActivity> openUpload() throws Exception {
		ServerUser.signUp(app);
		DataUtil.getInstance(app).getDataFromServr(null);
		// Polls until task 103 is available, because the intent below carries the loaded task
		// object itself, not just its id.
		ServerUser.waitFor(() -> DataUtil.getInstance(app).getTaskById(103) != null);
		Intent task = new Intent(app, HighPriceActivity.class).putExtra("task", DataUtil.getInstance(app).getTaskById(103));
		HighPriceActivity highPrice = Robolectric.buildActivity(HighPriceActivity.class, task).setup().get();
		highPrice.findViewById(R.id.uploadLin).performClick();
		// The upload activity is built from the exact intent the high-price screen started for a
		// result, so it receives whatever extras that screen puts in.
		return Robolectric.buildActivity(UpLoadImgActivity.class, shadowOf(highPrice).getNextStartedActivityForResult().intent).setup();
	}

	/** Taps the add cell and hands back the image the gallery picked. */
	private static void pick(ActivityController<UpLoadImgActivity> controller, File image) {
		GridView grid = (GridView) controller.get().findViewById(R.id.gridView1);
		// The add cell is the last grid item; with no images the adapter holds only that cell,
		// which is why the grid counts in the tests start at 1.
		shadowOf(grid).performItemClick(grid.getAdapter().getCount() - 1);
		Intent pick = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(controller.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		// The pause and resume cycle follows delivery of the result and comes before any grid
		// count is checked.
		controller.pause().resume();
	}

	private File image(String name, int size) throws Exception {
		File image = new File(app.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(image);
		// Writes size zero bytes, so the file length is exactly size, which is what the size-limit
		// test depends on.
		out.write(new byte[size]);
		out.close();
		return image;
	}

	@Test
	public void highPriceTaskUploadsAPickedProofImage() throws Exception {
		ActivityController<UpLoadImgActivity> controller = openUpload();
		final UpLoadImgActivity activity = controller.get();
		((EditText) activity.findViewById(R.id.edittext)).setText("reader01");
		activity.findViewById(R.id.uploadLin).performClick();
		// Submitting before any image is picked shows only the choose-file toast.
		assertEquals(activity.getString(R.string.uploadimg_choosefile), ShadowToast.getTextOfLatestToast());

		pick(controller, image("proof.png", 4));
		assertEquals(2, ((GridView) activity.findViewById(R.id.gridView1)).getAdapter().getCount());
		activity.findViewById(R.id.uploadLin).performClick();
		// Submission asks for confirmation in a dialog; pressing its negative button goes on with
		// the upload, as the activity finishing afterwards shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		ServerUser.waitFor(activity::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("截图已提交"));
	}

	@Test
	public void anImageOverFiveMegabytesAndASixthImageAreRefused() throws Exception {
		ActivityController<UpLoadImgActivity> controller = openUpload();
		UpLoadImgActivity activity = controller.get();
		GridView grid = (GridView) activity.findViewById(R.id.gridView1);
		// One byte over 5 × 1024 × 1024 = 5,242,880 bytes is refused with the out-of-size toast,
		// and the grid stays at just the add cell.
		pick(controller, image("big.png", 5 * 1024 * 1024 + 1));
		assertEquals(activity.getString(R.string.uploadimg_outofsize), ShadowToast.getTextOfLatestToast());
		assertEquals(1, grid.getAdapter().getCount());
		for (int i = 0; i < 5; i++)
			pick(controller, image("proof" + i + ".png", 5 * 1024 * 1024));
		// After five images of exactly 5,242,880 bytes, each accepted, the add cell sits at
		// position 5; tapping it shows the five-picture toast and starts no gallery request.
		shadowOf(grid).performItemClick(5);
		assertEquals(activity.getString(R.string.uploadimg_only_fivepic), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}
}
