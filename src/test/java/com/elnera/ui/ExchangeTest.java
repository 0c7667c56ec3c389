package com.elnera.ui;

import static com.elnera.ServerUser.waitFor;
import static com.elnera.ui.AccountTest.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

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
public class ExchangeTest {

	@Before
	public void freshApp() throws Exception {
		ServerUser.freshApp();
	}

	private final PreferenceUtil pref = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());

	private static Activity tab(int tab) {
		Activity exchange = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
		exchange.findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return exchange;
	}

	private static void fill(Activity a, int amount, int accountField, String account) {
		if (amount != 0) {
			((RadioButton) a.findViewById(amount)).setChecked(true);
		}
		((EditText) a.findViewById(accountField)).setText(account);
		((EditText) a.findViewById(R.id.lezhuan_password_edit)).setText("secret1");
		a.findViewById(R.id.sure_btn).performClick();
	}

	@Test
	public void qCoinExchangeTakesThePointsAndShowsTheNewBalance() throws Exception {
		ServerSession.signUp(RuntimeEnvironment.getApplication(), "ex" + System.nanoTime() % 1000000000L);
		// 100 friends' 10000 points and the newcomer guide's 1000 (activation) and 2000 (account)
		assertEquals(1003000, ServerSession.earnByInvites(RuntimeEnvironment.getApplication(), 100));
		pref.setMobile("13800000001");
		Activity exchange = tab(R.id.menu_qbi);
		fill(exchange, R.id.chargetype_10, R.id.qq_account_edit, "123456");
		confirm();
		waitFor(() -> pref.getExchange().equals("3000"));
		assertEquals("3000", ((TextView) exchange.findViewById(R.id.exchange_score)).getText().toString());
		assertEquals("123456", pref.getQq());
	}

	@Test
	public void amountBalanceAndAccountAreCheckedBeforeAnExchange() {
		pref.setExchange("3000000");
		pref.setAlipay("a@b.cn");
		Activity zfb = tab(R.id.menu_zfb);
		fill(zfb, 0, R.id.zfb_account_edit, "a@b.cn");
		assertEquals(zfb.getString(R.string.charge_entertoexchange), ShadowToast.getTextOfLatestToast());
		fill(zfb, R.id.chargetype_50, R.id.zfb_account_edit, "a@b.cn");
		assertEquals(zfb.getString(R.string.not_enouchlebi), ShadowToast.getTextOfLatestToast());
		fill(zfb, R.id.chargetype_10, R.id.zfb_account_edit, "13800000002");
		assertEquals(zfb.getString(R.string.input_different), ShadowToast.getTextOfLatestToast());
		fill(zfb, R.id.chargetype_10, R.id.zfb_account_edit, "a@b.cn");
		confirm();
		Intent bind = shadowOf(zfb).getNextStartedActivity();
		assertEquals(BindMobileActivity.class.getName(), bind.getComponent().getClassName());

		Activity charge = tab(R.id.menu_donate);
		fill(charge, R.id.chargetype_100, R.id.uid_edit, "10001");
		assertEquals(charge.getString(R.string.charge_too_big), ShadowToast.getTextOfLatestToast());
		fill(charge, R.id.chargetype_30, R.id.uid_edit, "12345678901");
		assertEquals(charge.getString(R.string.charge_uid_too_larger), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getShownDialogs().size() == 1);
	}
}
