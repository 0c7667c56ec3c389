/*
 * Splash screen: it picks the target activity from stored preferences, may add a home-screen
 * shortcut on first run, then plays a three-second fade-in. When the fade ends, it finishes this
 * screen and starts the target. The animation starts only when a network is connected; otherwise a
 * dialog offers retry or exit. CheckLocal runs before the animation is loaded and CheckNetWork
 * after it, because the animation's end uses mIntent and CheckNetWork starts mFadeInScale.
 */
package com.elnera.ui;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.elnera.dao.DBHelper;
import com.elnera.libao.R;
import com.elnera.util.CommonUtil;
import com.elnera.util.DialogUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_first)
public class FirstActivity extends BaseActivity {
	/**
	 * Filled in by CheckLocal and started when the fade-in ends.
	 */
	private Intent mIntent = new Intent();
	private Animation mFadeInScale;
	@ViewInject(R.id.loading_image)private ImageView mImage;
	private int times;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 getWindow().setFlags(
	                WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		CheckLocal();
		mFadeInScale = AnimationUtils.loadAnimation(this,
				R.anim.welcome_fade_in_scale);
		// Fixes the fade at 3000 ms, replacing the duration set in the animation resource.
		mFadeInScale.setDuration(3000);
		mFadeInScale.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				finish();
				startActivity(mIntent);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		// Creates the database helper singleton while the splash is showing.
		DBHelper.getInstance(this);
		CheckNetWork();
	}

	// 创建一个快捷方式函数，此函数的实现思路如下：创建一个intent对象，通过系统资源初始化快捷方式的各参数，
	// 并且告诉系统是否存在同名重复，如果不存在则插入快捷键
	public void addShortCut() {
		// 初始化intent对象并设定该对象的Action，表示添加Action
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// 获得快捷键的名字，记得在string.xml里自定义
		String title =this.getResources().getString(R.string.app_name);
		// 设定快捷方式的名字
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

		// 初始化快捷方式的图标
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(
				getApplicationContext(), R.drawable.app_icon);
		// 给快捷方式设定图标
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconRes);
		// 设定重复的属性
		shortcut.putExtra("duplicate", false);
		// 设定快捷方式触发后响应的动作，跳转到FirstActivity
		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				this, R.drawable.app_icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		// The shortcut relaunches this splash screen as a launcher entry.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mainIntent.setClass(this, FirstActivity.class);

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mainIntent);
		sendBroadcast(shortcut);
	}

	/**
	 * Stores the device id on every launch. A stored count of 0, with no existing shortcut, adds
	 * one. An empty uid routes to UserModeActivity; otherwise MainActivity receives the count as
	 * the time extra.
	 */
	public void CheckLocal() {
		times=getPref().getTimes();
		String uid=getPref().getUid();
		getPref().setDeviceId(CommonUtil.getLocaldeviceId(this));
		if(times==0&&!isAddShortCut()){
			addShortCut();
		}
		if (uid.equals("")) {
			mIntent.setClass(this, UserModeActivity.class);
		} else {
			mIntent.putExtra("time", times);
			mIntent.setClass(this, MainActivity.class);
		}

	}

	public void CheckNetWork() {
		if (!CommonUtil.isNetworkConnected(this)) {
			DialogUtil.showNoTitleDialog(this,
					getString(R.string.network_failed),
					getString(R.string.try_again), getString(R.string.exit),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Retry checks again and shows a fresh dialog if still offline. Exit
							// finishes without starting the next screen.
							CheckNetWork();

						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							finish();

						}
					});

		} else {
			mImage.startAnimation(mFadeInScale);
		}

	}
	
	/**
	 * Looks in the launcher's favorites provider for a row titled with the app name, using an
	 * authority chosen by SDK level. A null or empty cursor means no shortcut, and the cursor is
	 * closed either way.
	 */
	public boolean isAddShortCut() {
		boolean isInstallShortcut = false;
		ContentResolver cr = getContentResolver();
		final String AUTHORITY;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			AUTHORITY = "com.android.launcher2.settings";
		} else {
			AUTHORITY = "com.android.launcher.settings";
		}
		final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
		Cursor c = cr.query(CONTENT_URI, new String[] {
				"title", "iconResource" 
		}, "title=?",
				new String[] {
			getString(R.string.app_name)
		},
				null);
		if (c != null && c.getCount() > 0) {
			isInstallShortcut = true;
		}
		if (c != null) {
			c.close();
		}

		return isInstallShortcut;
	}

}
