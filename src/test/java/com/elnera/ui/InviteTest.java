package com.elnera.ui;

import static com.elnera.ServerUser.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elnera.ServerSession;
import com.elnera.ServerUser;
import com.elnera.libao.R;
import com.elnera.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {

	@Before
	public void freshApp() throws Exception {
		ServerUser.freshApp();
	}

	@Test
	public void aNewUserEntersAnInviteCodeOnTheMainScreen() throws Exception {
		ServerSession.signUp(RuntimeEnvironment.getApplication(), null);
		PreferenceUtil pref = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
		Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isnew", true);
		Robolectric.buildActivity(MainActivity.class, start).setup();
		Dialog dialog = ServerUser.dialogWith(R.id.input_edit);
		((EditText) dialog.findViewById(R.id.input_edit)).setText("275c2fc");
		dialog.findViewById(R.id.sendcode).performClick();
		waitFor(() -> pref.getString("inviter", "").equals("275c2fc"));
		// the result takes the dialog's place; closing it brings the newcomer's share dialog
		dialog.findViewById(R.id.closebtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ServerUser.dialogWith(R.id.btn_get).isShowing());
	}
}
