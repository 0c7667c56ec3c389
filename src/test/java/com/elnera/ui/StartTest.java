package com.elnera.ui;

import static com.elnera.ServerUser.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elnera.ServerSession;
import com.elnera.ServerUser;
import com.elnera.app.MyApplication;
import com.elnera.frament.InviteFragmentNew;
import com.elnera.frament.MeFragment;
import com.elnera.frament.ShopFragment;
import com.elnera.frament.SshFragment;
import com.elnera.libao.R;
import com.elnera.model.HomeItem;
import com.elnera.receiver.TaskWatchService;
import com.elnera.util.CommonUtil;
import com.elnera.util.DataUtil;
import com.elnera.util.HttpUtil;
import com.elnera.util.PreferenceUtil;

import cn.dralavo.sdk.activity.WebShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import stubserver.AppServer;
import stubserver.AsoServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void freshApp() throws Exception {
		ServerUser.freshApp();
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final PreferenceUtil pref = PreferenceUtil.getInstance(app);

	private Intent launcher() {
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	@Test
	public void processStartsAsTheManifestsApplication() {
		assertTrue(app instanceof MyApplication);
		assertEquals("1.0", MyApplication.getInstance().version);
	}

	@Test
	public void newYearsDayIsOneDayAfterNewYearsEveForTheCrossDayReload() {
		Date eve = new GregorianCalendar(2025, Calendar.DECEMBER, 31, 23, 0).getTime();
		Date newYear = new GregorianCalendar(2026, Calendar.JANUARY, 1, 8, 0).getTime();
		assertEquals(1, MyApplication.getInstance().daysOfTwo(eve, newYear));
	}

	@Test
	public void launcherSplashStoresTheDeviceAndOpensTheUserChoiceAfterItsAnimation() throws Exception {
		Activity splash = Robolectric.buildActivity(FirstActivity.class, launcher()).setup().get();
		assertEquals(CommonUtil.getLocaldeviceId(app), pref.getDeviceId());
		assertFalse(pref.getDeviceId().isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(splash.isFinishing());
		assertEquals(UserModeActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void splashOffersRetryOrExitWithoutNetworkAndOpensTheMainScreenForAKnownUser() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity offline = Robolectric.buildActivity(FirstActivity.class, launcher()).setup().get();
		Dialog first = ShadowDialog.getLatestDialog();
		first.findViewById(R.id.negativeButton).performClick();
		assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(offline.isFinishing());
		assertNull(shadowOf(offline).getNextStartedActivity());

		shadowOf(cm).setActiveNetworkInfo(network);
		pref.setUid("100001");
		Activity known = Robolectric.buildActivity(FirstActivity.class, launcher()).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent main = shadowOf(known).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(0, main.getIntExtra("time", -1));
	}

	@Test
	public void newUserIsMadeByTheServerAndOldUserIsSentToLogin() throws Exception {
		AppServer.start();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "start-new-user");
		Activity choice = Robolectric.buildActivity(UserModeActivity.class).setup().get();
		choice.findViewById(R.id.newuser_btn).performClick();
		waitFor(choice::isFinishing);
		Intent main = shadowOf(choice).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("isnew", false));
		assertTrue(Long.parseLong(pref.getUid()) > 0);
		assertTrue(pref.getExchange().matches("\\d+"));

		Activity again = Robolectric.buildActivity(UserModeActivity.class).setup().get();
		again.findViewById(R.id.olduser_btn).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registeredAccountLogsInAndAWrongPasswordShowsTheServersError() throws Exception {
		ServerSession.signUp(app, null);
		Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.username, "start_user1");
		type(register, R.id.password, "secret1");
		type(register, R.id.surepass, "secret1");
		register.findViewById(R.id.register_btn).performClick();
		waitFor(register::isFinishing);
		assertEquals("start_user1", pref.getUserName());

		pref.setUid("");
		Activity choice = Robolectric.buildActivity(UserModeActivity.class).setup().get();
		choice.findViewById(R.id.newuser_btn).performClick();
		waitFor(choice::isFinishing);
		Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(choice).getNextStartedActivity())
				.setup().get();
		assertTrue(text(login, R.id.errmsg).contains("start_user1"));

		type(login, R.id.username_edit, "start_user1");
		type(login, R.id.password_edit, "wrong11");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		assertEquals("账号或密码错误", text(login, R.id.errmsg));

		type(login, R.id.password_edit, "secret1");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(login::isFinishing);
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(login.getString(R.string.login_success), main.getStringExtra("loginmsg"));
	}

	@Test
	public void registerChecksNameAndPasswordBeforeAnyRequest() {
		Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.username, "short");
		type(register, R.id.password, "secret1");
		type(register, R.id.surepass, "secret1");
		register.findViewById(R.id.register_btn).performClick();
		assertEquals(register.getString(R.string.usernamenotnull), text(register, R.id.errmsg));

		type(register, R.id.username, "bad name!");
		register.findViewById(R.id.register_btn).performClick();
		assertEquals(register.getString(R.string.usernamenotmatches), text(register, R.id.errmsg));

		type(register, R.id.username, "good_name");
		type(register, R.id.password, "12345");
		register.findViewById(R.id.register_btn).performClick();
		assertEquals(register.getString(R.string.passwordnotnull), text(register, R.id.errmsg));

		type(register, R.id.password, "secret1");
		type(register, R.id.surepass, "secret2");
		register.findViewById(R.id.register_btn).performClick();
		assertEquals(register.getString(R.string.passwordnotequal), text(register, R.id.errmsg));
		assertFalse(register.isFinishing());

		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(login.getString(R.string.usernamenotnull), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void inviterCodeIsAcceptedByTheServer() throws Exception {
		String inviter = ServerSession.signUp(app, null);
		pref.setUid("");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "start-invitee");
		ServerSession.signUp(app, null);
		Activity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
		invite.findViewById(R.id.submit).performClick();
		assertEquals(invite.getString(R.string.invitecode_null), ShadowToast.getTextOfLatestToast());
		type(invite, R.id.input_invitecode, inviter);
		invite.findViewById(R.id.submit).performClick();
		waitFor(invite::isFinishing);
		assertEquals(inviter, pref.getString("inviter", ""));
		assertEquals(Activity.RESULT_OK, shadowOf(invite).getResultCode());
	}

	@Test
	public void mainScreenHoldsTheFourTabsAndTheAppsBroadcasts() throws Exception {
		ServerSession.signUp(app, "start_main1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("loginmsg", "hello")).setup().get();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		Class<?>[] tabs = { SshFragment.class, ShopFragment.class, InviteFragmentNew.class, MeFragment.class };
		assertEquals(tabs.length, pager.getAdapter().getCount());
		for (int i = 0; i < tabs.length; i++) {
			main.setMainTab(i);
			assertEquals(i, pager.getCurrentItem());
			assertEquals(tabs[i], main.getSupportFragmentManager().getFragments().get(i).getClass());
		}
		Intent service;
		do {
			service = shadowOf(app).getNextStartedService();
		} while (!TaskWatchService.class.getName().equals(service.getComponent().getClassName()));
		app.sendBroadcast(new Intent("com.elnera.toast").putExtra("msg", "done"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("done", ShadowToast.getTextOfLatestToast());
		assertTrue(MainActivity.mUrl.endsWith("/r/" + pref.getUid()));
	}

	@Test
	public void tabsShowTheUsersDataFromTheServer() throws Exception {
		String uid = ServerSession.signUp(app, "start_tabs1");
		long balance = ServerSession.earnByInvites(app, 2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = main.findViewById(R.id.pager);
		waitFor(() -> root.findViewById(R.id.scrolltext).getVisibility() == View.VISIBLE);
		GridView grid = (GridView) root.findViewById(R.id.homegrid);
		waitFor(() -> "应用体验".equals(((HomeItem) grid.getAdapter().getItem(0)).getTitle())
				&& !pref.getString("popmsg", "").isEmpty());
		shadowOf(grid).performItemClick(0);
		assertEquals(TaskActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(uid, text(root, R.id.useridtv));
		root.findViewById(R.id.exchangetitle).performClick();
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
		assertEquals(CommonUtil.NumTOBi(String.valueOf(balance)), text(root, R.id.exchange_lebi));
		assertEquals(uid, text(root, R.id.invitecode));
		waitFor(() -> "2".equals(text(root, R.id.tv_first_man_count)));
		assertEquals(uid, text(root, R.id.tv_invitation_code));
		assertEquals("start_tabs1", text(root, R.id.account));
		assertEquals(View.GONE, root.findViewById(R.id.register).getVisibility());
	}

	@Test
	public void homeGridGetsTheExchangeItemBackWhenTheServerNoLongerControlsTheDevice() throws Exception {
		ServerSession.signUp(app, null);
		pref.setBoolean("iscontrol", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.pager).findViewById(R.id.homegrid);
		waitFor(() -> {
			for (int i = 0; i < grid.getAdapter().getCount(); i++)
				if (((HomeItem) grid.getAdapter().getItem(i)).getImgres() == R.drawable.homepage_menu_icon4)
					return true;
			return false;
		});
		assertFalse(pref.getBoolean("iscontrol", true));
	}

	@Test
	public void mainScreenLoadsTheTaskListAndTheBoundWatcherTakesTheRowsItWrites() throws Exception {
		ServerSession.signUp(app, null);
		final boolean[] downloaded = { false };
		HttpUtil.requestDownSuccess(app, "101", new ServerSession.Answer() {
			@Override
			public void onSuccess(String result) {
				downloaded[0] = true;
			}
		});
		waitFor(() -> downloaded[0]);
		ServiceController<TaskWatchService> watch = Robolectric.buildService(TaskWatchService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TaskWatchService.class),
				watch.get().onBind(new Intent()));
		assertTrue(((List<?>) ReflectionHelpers.getField(watch.get(), "mAppTasks")).isEmpty());

		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> !((List<?>) ReflectionHelpers.getField(watch.get(), "mAppTasks")).isEmpty());
		assertEquals("记账助手", DataUtil.getInstance(app).getTaskById(101).getTitle());
		watch.unbind();
	}

	@Test
	public void mainScreenOffersTheNewerVersionAndHandsItsDownloadToTheInstaller() throws Exception {
		ServerSession.signUp(app, null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog notice = ServerUser.dialogWith(R.id.update_msg);
		assertEquals("1.1版\n任务列表加载更快\n修复已知问题", text(notice.getWindow().getDecorView(), R.id.update_msg));
		notice.findViewById(R.id.tv_right).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/com.elnera.libao.apk"));
	}

	@Test
	public void meTabOpensTheSdkPageWhenTheListHoldsItsTask() throws Exception {
		AsoServer.start();
		ServerSession.signUp(app, null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View entry = main.findViewById(R.id.me_menu_baopin);
		waitFor(() -> entry.getVisibility() == View.VISIBLE);
		entry.performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(WebShowActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").startsWith("http://aso.dralavo.example/"));
	}
}
