/*
 * Tests the account screens: changing QQ from the account screen, binding a phone with the SMS
 * code the server issued, and the local checks that stop a request before it is sent. Screens are
 * driven by clicking views and building the next activity from the intent the last one started.
 * confirm is package-visible and static so ExchangeTest can use it too.
 */
package com.elnera.ui;

import static com.elnera.ServerUser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void freshApp() throws Exception {
		ServerUser.freshApp();
	}

	private final PreferenceUtil pref = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());

	/** Presses the latest dialog's button that reads "sure" (DialogUtil puts it on the left). */
	static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		Button left = (Button) dialog.findViewById(R.id.negativeButton);
		Button right = (Button) dialog.findViewById(R.id.positiveButton);
		String sure = dialog.getContext().getString(R.string.sure);
		(sure.equals(left.getText().toString()) ? left : right).performClick();
	}

	@Test
	public void qqIsChangedFromTheAccountScreen() throws Exception {
		ServerSession.signUp(RuntimeEnvironment.getApplication(), null);
		pref.setQq("12345");
		Activity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		// The intent this click starts is passed to buildActivity, so UpdateQqActivity gets its
		// extras the way Android would deliver them.
		account.findViewById(R.id.qqlin).performClick();
		Intent next = shadowOf(account).getNextStartedActivity();
		Activity update = Robolectric.buildActivity(UpdateQqActivity.class, next).setup().get();
		((EditText) update.findViewById(R.id.qqedit)).setText("987654321");
		update.findViewById(R.id.update).performClick();
		// The update click shows a confirm dialog, and the request only goes out after "sure" is
		// pressed.
		confirm();
		// Passes once the server answer has stored the new QQ, and the success toast is checked
		// after that.
		waitFor(() -> pref.getQq().equals("987654321"));
		assertEquals(update.getString(R.string.update_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void phoneIsBoundWithTheSmsCode() throws Exception {
		ServerSession.signUp(RuntimeEnvironment.getApplication(), null);
		Activity bind = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
		((EditText) bind.findViewById(R.id.phonenumberedit)).setText("13912345678");
		bind.findViewById(R.id.getbindcode).performClick();
		// Both the code on the server and the sent toast are needed: the code fills the field
		// below, and the toast shows the app has handled the answer.
		waitFor(() -> ServerSession.smsCode("13912345678") != null
				&& bind.getString(R.string.bindmobile_senddone).equals(ShadowToast.getTextOfLatestToast()));
		((EditText) bind.findViewById(R.id.msgverifyedit)).setText(ServerSession.smsCode("13912345678"));
		bind.findViewById(R.id.sendbindcode).performClick();
		// The screen finishes itself after a successful bind, and the mobile pref must hold the
		// number by then.
		waitFor(bind::isFinishing);
		assertEquals("13912345678", pref.getMobile());
	}

	/**
	 * There is no sign-up here. A request would need a session, so each rejection has to come from
	 * the screen's own check.
	 */
	@Test
	public void qqAlipayAndPhoneAreCheckedBeforeAnyRequest() {
		Activity qq = Robolectric.buildActivity(UpdateQqActivity.class).setup().get();
		((EditText) qq.findViewById(R.id.qqedit)).setText("01234");
		qq.findViewById(R.id.update).performClick();
		// "01234" is refused before the confirm dialog would be shown, so no dialog exists in this
		// test.
		assertNull(ShadowDialog.getLatestDialog());

		Activity zfb = Robolectric.buildActivity(UpdateZfbActivity.class).setup().get();
		((EditText) zfb.findViewById(R.id.zfbedit)).setText("not-an-account");
		zfb.findViewById(R.id.update).performClick();
		assertEquals(zfb.getString(R.string.updatezfb_match), ShadowToast.getTextOfLatestToast());

		Activity phone = Robolectric.buildActivity(UpdatePhoneActivity.class).setup().get();
		((EditText) phone.findViewById(R.id.phoneedit)).setText("1234");
		phone.findViewById(R.id.getsigncode).performClick();
		assertEquals(phone.getString(R.string.bindmobile_numformaterror), ShadowToast.getTextOfLatestToast());
		// After the format error the code button stays enabled, so the user can try again.
		assertTrue(phone.findViewById(R.id.getsigncode).isEnabled());
	}
}
