package com.elnera.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.elnera.app.MyApplication;
import com.elnera.frament.InviteFragmentNew;
import com.elnera.frament.MeFragment;
import com.elnera.frament.ShopFragment;
import com.elnera.frament.SshFragment;
import com.elnera.libao.R;
import com.elnera.receiver.TaskWatchService;
import com.elnera.util.CommonUtil;
import com.elnera.util.DataUtil;
import com.elnera.util.HttpUtil;
import com.elnera.util.JsonUtil;
import com.elnera.util.MyDialog;
import com.elnera.util.UpdateManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The main screen: the home, shop, invite and me tabs. It loads the task list, receives the app's
 * refresh broadcasts, keeps the task watcher bound and has it reload its tasks whenever their rows
 * change (freshtaskdone), offers a newer version, and leads a new user through the invite-code and
 * newcomer share dialogs.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseFragmentActivity {
	/** The user's share link, put after user_click in the share texts. */
	public static String mUrl;

	@ViewInject(R.id.pager)
	private ViewPager pager;
	@ViewInject(R.id.tab_rg_menu)
	private RadioGroup tabs;

	private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_exchange, R.id.tab_invite, R.id.tab_me};
	private SshFragment sshFragment = new SshFragment();
	private ShopFragment shopFragment = new ShopFragment();
	private InviteFragmentNew inviteFragment = new InviteFragmentNew();
	private MeFragment meFragment = new MeFragment();
	private Fragment[] fragments = {sshFragment, shopFragment, inviteFragment, meFragment};
	private TaskWatchService.MyBinder watcher;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 32) {
				new MyDialog(MainActivity.this).showSingleShare2(mHandler);
			} else if (msg.what == 31) {
				new MyDialog(MainActivity.this).showSingleShare();
			}
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.elnera.score")) {
				refreshUser();
			} else if (action.equals("com.elnera.applist")) {
				DataUtil.getInstance(MainActivity.this).getDataFromServr(null);
			} else if (action.equals("freshtaskdone") && watcher != null) {
				watcher.getService().reloadData();
			} else if (action.equals("com.elnera.toast")) {
				Toast.makeText(MainActivity.this, intent.getStringExtra("msg"), Toast.LENGTH_LONG).show();
			} else if (action.equals("showallow")) {
				startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
			}
		}
	};

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			watcher = (TaskWatchService.MyBinder) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUrl = HttpUtil.URL_SHARE_BASE + CommonUtil.getInviteCode(this);
		pager.setOffscreenPageLimit(fragments.length);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}

			@Override
			public void finishUpdate(ViewGroup container) {
				super.finishUpdate(container);
				if (shopFragment.isAdded()) {
					shopFragment.reloadData();
				}
				if (inviteFragment.isAdded()) {
					inviteFragment.reloadData();
				}
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tabs.check(TAB_IDS[position]);
			}
		});
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < TAB_IDS.length; i++) {
					if (TAB_IDS[i] == checkedId) {
						pager.setCurrentItem(i, false);
					}
				}
			}
		});
		tabs.check(R.id.tab_home);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elnera.score");
		filter.addAction("com.elnera.applist");
		filter.addAction("freshtaskdone");
		filter.addAction("com.elnera.toast");
		filter.addAction("showallow");
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		bindService(new Intent(this, TaskWatchService.class), connection, Context.BIND_AUTO_CREATE);
		DataUtil.getInstance(this).getDataFromServr(null);
		checkVersion();

		String loginmsg = getIntent().getStringExtra("loginmsg");
		if (loginmsg != null) {
			showShortToast(loginmsg);
		}
		if (getIntent().getBooleanExtra("isnew", false) && getPref().getBoolean("showinvite", true)) {
			new MyDialog(this).showInputCode(mHandler);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.getInstance().checkIfReload();
		reloadData();
		refreshUser();
	}

	/** Offers a newer version: isUpgrade, a forced update; isTipUpgrade, one the user may skip. */
	private void checkVersion() {
		HttpUtil.requestCheckVersion(this, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					boolean isControl = JsonUtil.getInt(json, JsonUtil.ISUPGRADE) == 1;
					if (isControl || JsonUtil.getInt(json, JsonUtil.ISTIPUPGRADE) == 1) {
						new UpdateManager(MainActivity.this, JsonUtil.getStr(json, JsonUtil.UPDATES),
								JsonUtil.getStr(json, JsonUtil.DLURL), isControl).showNoticeDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/** Reads the user's points, level and invite figures from the server, then refreshes the tabs. */
	private void refreshUser() {
		HttpUtil.requestOpenApp(this, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if (!json.has("errMsg")) {
						for (String key : new String[] {"total", "exchange", "introlvl", "inviteTotal", "inviteSize",
								"inviteTwoSize", "inviteCode"}) {
							if (json.has(key)) {
								getPref().setString(key, json.getString(key));
							}
						}
						reloadData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		unbindService(connection);
		super.onDestroy();
	}

	/** Refreshes the tabs; the shop and invite tabs are also refreshed whenever the pager adds them. */
	private void reloadData() {
		if (sshFragment.isAdded()) {
			sshFragment.reloadData();
		}
		if (shopFragment.isAdded()) {
			shopFragment.reloadData();
		}
		if (inviteFragment.isAdded()) {
			inviteFragment.reloadData();
		}
		if (meFragment.isAdded()) {
			meFragment.reloadData();
		}
	}

	public void setMainTab(int tab) {
		tabs.check(TAB_IDS[tab]);
	}

	public void sendEmptyMessage(int what) {
		mHandler.sendEmptyMessage(what);
	}
}
