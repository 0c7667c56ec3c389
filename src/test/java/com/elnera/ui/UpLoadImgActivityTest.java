package com.elnera.ui;

import static org.junit.Assert.assertEquals;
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

import org.junit.After;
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
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UpLoadImgActivityTest {

	@After
	public void dropSingletons() throws Exception {
		ServerUser.freshApp();
	}

	@Test
	public void highPriceTaskUploadsAPickedProofImage() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		ServerUser.signUp(app);
		DataUtil.getInstance(app).getDataFromServr(null);
		ServerUser.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return DataUtil.getInstance(app).getTaskById(103) != null;
			}
		});
		Intent task = new Intent(app, HighPriceActivity.class).putExtra("task", DataUtil.getInstance(app).getTaskById(103));
		HighPriceActivity highPrice = Robolectric.buildActivity(HighPriceActivity.class, task).setup().get();
		highPrice.findViewById(R.id.uploadLin).performClick();
		Intent open = shadowOf(highPrice).getNextStartedActivity();
		ActivityController<UpLoadImgActivity> controller = Robolectric.buildActivity(UpLoadImgActivity.class, open).setup();
		final UpLoadImgActivity activity = controller.get();
		((EditText) activity.findViewById(R.id.edittext)).setText("reader01");
		activity.findViewById(R.id.uploadLin).performClick();
		assertEquals(activity.getString(R.string.uploadimg_choosefile), ShadowToast.getTextOfLatestToast());

		GridView grid = (GridView) activity.findViewById(R.id.gridView1);
		shadowOf(grid).performItemClick(0);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File image = new File(app.getCacheDir(), "proof.png");
		FileOutputStream out = new FileOutputStream(image);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		out.close();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		controller.pause().resume();
		assertEquals(2, grid.getAdapter().getCount());

		activity.findViewById(R.id.uploadLin).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		ServerUser.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("截图已提交"));
	}
}
