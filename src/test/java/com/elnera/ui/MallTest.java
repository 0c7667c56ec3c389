package com.elnera.ui;

import static com.elnera.ServerUser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

@RunWith(RobolectricTestRunner.class)
public class MallTest {

	@Before
	public void freshApp() throws Exception {
		ServerUser.freshApp();
	}

	private final PreferenceUtil pref = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());

	@Test
	public void creditsMallOpensWithASignedLogin() throws Exception {
		String uid = ServerSession.signUp(RuntimeEnvironment.getApplication(), "mall" + System.nanoTime() % 1000000000L);
		ServerSession.earnByInvites(RuntimeEnvironment.getApplication(), 100);
		pref.setMobile("13800000003");
		Activity mall = Robolectric.buildActivity(BfExchangeActivity.class).setup().get();
		final Intent[] credit = new Intent[1];
		waitFor(() -> {
			mall.findViewById(R.id.exchange_start).performClick();
			credit[0] = shadowOf(mall).getNextStartedActivity();
			return credit[0] != null;
		});
		assertEquals(CreditActivity.class.getName(), credit[0].getComponent().getClassName());
		String url = credit[0].getStringExtra("url");
		assertTrue(url, url.startsWith("http://www.duiba.com.cn/autoLogin/autologin?"));
		assertTrue(url, url.contains("uid=" + uid) && url.contains("credits=1003000") && url.matches(".*sign=[0-9a-f]{32}.*"));
		Activity web = Robolectric.buildActivity(CreditActivity.class, credit[0]).setup().get();
		assertTrue(!web.isFinishing());
	}

	@Test
	public void theMallNeedsAnAccountAndAMillionPoints() {
		Activity guest = Robolectric.buildActivity(BfExchangeActivity.class).setup().get();
		guest.findViewById(R.id.exchange_start).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		pref.setUserName("someone");
		Activity poor = Robolectric.buildActivity(BfExchangeActivity.class).setup().get();
		poor.findViewById(R.id.exchange_start).performClick();
		assertNull(shadowOf(poor).getNextStartedActivity());
		assertEquals(poor.getString(R.string.charge_too_small),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
	}
}
