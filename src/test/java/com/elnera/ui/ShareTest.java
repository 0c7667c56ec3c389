package com.elnera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elnera.ServerUser;
import com.elnera.app.MyApplication;
import com.elnera.libao.R;
import com.elnera.ssh.wxapi.WXEntryActivity;
import com.elnera.util.AndroidJavaScript;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Before
	public void freshApp() throws Exception {
		ServerUser.freshApp();
	}

	static Activity wechatAnswers(int errCode) {
		Context app = RuntimeEnvironment.getApplication();
		// WeChat addresses its answer to <package>.wxapi.WXEntryActivity
		Intent resp = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity")
				.putExtra("wx_resp_errcode", errCode);
		assertEquals(WXEntryActivity.class.getName(),
				app.getPackageManager().resolveActivity(resp, 0).activityInfo.targetActivity);
		return Robolectric.buildActivity(WXEntryActivity.class, resp).setup().get();
	}

	@Test
	public void aCancelledShareReportsNothingButStillEndsTheShare() {
		MyApplication.getInstance().WHAT_SDK = 2;
		Activity entry = wechatAnswers(-2);
		assertTrue(entry.isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(0, MyApplication.getInstance().WHAT_SDK);
	}

	@Test
	public void aPageCopiesTextThroughTheBridgeOnceTheUserAgrees() throws Exception {
		Activity page = Robolectric.buildActivity(MessageActivity.class).setup().get();
		Thread bridge = new Thread(() -> new AndroidJavaScript(page).oncopy("code123"));
		bridge.start();
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();
		ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(!clipboard.hasPrimaryClip());
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals("code123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
