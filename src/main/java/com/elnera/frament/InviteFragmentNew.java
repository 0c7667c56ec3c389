/*
 * Shows a user's referral figures and invite code from stored preferences, and lets them copy the
 * code or link, show a QR code, open two help pages or an invite-record screen, or share through a
 * dialog docked at the bottom. Views are injected from the layout and clicks are wired in
 * onCreateView. reloadData fills the text views from getPref() values, though nothing in this
 * class calls it. Pressing send starts a worker thread that downloads an image, inserts it into
 * the media store and, on the UI thread, puts its Uri into images, which the dialog's image
 * options read.
 */
package com.elnera.frament;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.app.MyApplication;
import com.elnera.libao.R;
import com.elnera.ui.MainActivity;
import com.elnera.ui.RecordActivityOld;
import com.elnera.util.CommonUtil;
import com.elnera.util.DialogUtil;
import com.elnera.util.MyDialog;
import com.elnera.util.ShareToWeiXinFriend;
import com.elnera.util.ShareToWeixinZone;
import com.elnera.util.ShareUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_invite_friend)
public class InviteFragmentNew extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.tv_total_money)
	private TextView tv_total_money;
	@ViewInject(R.id.tv_first_money)
	private TextView tv_first_money;
	@ViewInject(R.id.tv_first_man_count)
	private TextView tv_first_man_count;
	@ViewInject(R.id.tv_second_man_count)
	private TextView tv_second_man_count;
	@ViewInject(R.id.tv_introduction)
	private TextView tv_introduction;
	@ViewInject(R.id.tv_invitation_code)
	private TextView tv_invitation_code;
	@ViewInject(R.id.tv_invitaion_address)
	private TextView tv_invitaion_address;
	@ViewInject(R.id.btn_send)
	private Button btn_send;

	@ViewInject(R.id.btn_code)
	private TextView btn_code; //扫码

	@ViewInject(R.id.tv_copy1)
	private TextView tv_copy1;
	@ViewInject(R.id.tv_copy2)
	private TextView tv_copy2;

	@ViewInject(R.id.rl_why_invite)
	private RelativeLayout rl_why_invite;
	@ViewInject(R.id.rl_how_invite)
	private RelativeLayout rl_how_invite;

	//标题栏
	@ViewInject(R.id.invite_record)
	private TextView invite_record;
	/**
	 * Set once in onCreate and used as the Context by every handler, the dialogs and the download
	 * thread.
	 */
	private Activity mActivity;

	/**
	 * Holds at most one Uri, the stored share image. It is cleared on each send press, and while
	 * it is empty the image is not ready yet.
	 */
	private ArrayList<Uri> images = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The injected views must already be bound when super returns, because initClickListener
		// uses them straight after.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The fragment itself listens on all seven views, and onClick picks the action by view id.
		initClickListener();
		return view;
	}

	/**
	 * 初始化监听事件
	 */
	private void initClickListener() {
		invite_record.setOnClickListener(this);
		tv_copy1.setOnClickListener(this);
		tv_copy2.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		btn_code.setOnClickListener(this);
		rl_why_invite.setOnClickListener(this);
		rl_how_invite.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Each view is null-checked so the call is harmless before injection. The introduction and
	 * address blocks read text set by earlier blocks, so this order must be kept.
	 */
	public void reloadData() {
		if(tv_total_money != null){
			tv_total_money.setText(CommonUtil.NumTORMB(getPref().getString("inviteTotal", "0")));
		}
		if(tv_first_money != null){
			// A missing or empty introRadio falls back to a 20% label. A stored "30" gives "30%",
			// a newline, then the suffix.
			if (getPref().getString("introRadio","").equals("")){
				tv_first_money.setText("20%\n提成");
			} else {
				tv_first_money.setText(getPref().getString("introRadio","20")+ "%\n" +"提成");
			}
		}
		if(tv_first_man_count != null){
			tv_first_man_count.setText(getPref().getString("inviteSize", "0"));
		}
		if(tv_second_man_count != null){
			tv_second_man_count.setText(getPref().getString("inviteTwoSize", "0"));//二级好友
		}
		if (tv_introduction != null) {
			// Reuses tv_first_money's current text, so the percentage shown here always matches
			// the label above.
			tv_introduction.setText("A.免费发送3元红包给好友，好友安装成功，你可获得好友赚得收入的" + tv_first_money.getText().toString() + "奖励和随机红包一个");
		}
		if(tv_invitation_code != null){
			tv_invitation_code.setText(getPref().getString("inviteCode", "10004"));
		}
		if(tv_invitaion_address != null){
			// Built from the code shown just above, so the link follows the "inviteCode" pref or
			// its default.
			tv_invitaion_address.setText("http://www.rewards.example/r/" + tv_invitation_code.getText().toString());
		}

	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.invite_record: //邀请记录
				// RecordActivityOld receives extra "order" = 2, and how it uses the value is up to
				// that activity.
				Intent mIntent2 = new Intent(mActivity, RecordActivityOld.class);
				mIntent2.putExtra("order", 2);
				startActivity(mIntent2);
				break;
			case R.id.btn_send: //发送分享给好友
				// images is cleared here and refilled once a worker thread downloads, while the dialog opens
				// at once. The WeChat options show a loading toast until the download has added
				// its Uri.
				images.clear();
				setUri();
				MyApplication.getInstance().WHAT_SDK = 3;
				showShareDialog();
				break;

			case R.id.tv_copy1://拷贝邀请码:
				// The code is copied to the clipboard only when the dialog's single button is
				// pressed, after the success message has already been shown.
				DialogUtil.showSingleBtnDialog(mActivity, getString(R.string.notice),
						getString(R.string.feedback_copy_succ), getString(R.string.hasknown), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								CommonUtil.ClipStr(mActivity, tv_invitation_code.getText().toString());
							}
						});
				break;
			case  R.id.tv_copy2://拷贝邀请网址：
				DialogUtil.showSingleBtnDialog(mActivity, getString(R.string.notice),
						getString(R.string.feedback_copy_succ), getString(R.string.hasknown), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								CommonUtil.ClipStr(mActivity, tv_invitaion_address.getText().toString());
							}
						});
				break;
			case R.id.btn_code: //邀请二维码
				// Rebuilt from the shown code rather than read from tv_invitaion_address. It is
				// encoded as a 200x200 QR image, titled "ID:" plus the uid.
				String inviteurl = "http://www.rewards.example/r/" + tv_invitation_code.getText().toString();
				new MyDialog(mActivity).showMyCodeInvite("ID:" + getPref().getUid(),
						CommonUtil.createQRImage(inviteurl, 200, 200));
				break;

			case R.id.rl_why_invite:
				CommonUtil.ToWebActivity(mActivity, "为什么要邀请好友", "http://engine.rewards.example/share-why.html");
				break;
			case R.id.rl_how_invite:
				CommonUtil.ToWebActivity(mActivity, "如何邀请更多好友", "http://engine.rewards.example/share-method.html");
				break;
		}
	}

	private String share_title, share_url;
	/**
	 * Builds the share text and shows the dialog, then wires four option views to one listener and
	 * docks the window full-width at the bottom. The listeners are set after show(), but clicks
	 * can only arrive once this method returns on the UI thread.
	 */
	private void showShareDialog() {
		// The code for the link comes from CommonUtil.getInviteCode, not from the "inviteCode"
		// pref that reloadData displays.
		String urlnum = CommonUtil.getInviteCode(mActivity);
		share_url = "http://www.rewards.example/r/" + urlnum;
		share_title = mActivity.getString(R.string.share_title);
		// 引入窗口配置文件
		View v = LayoutInflater.from(mActivity).inflate(R.layout.layout_share_weixin_view, null);
		final Dialog dialog = new Dialog(mActivity, R.style.common_dialog);
		dialog.setContentView(v);
		// 显示该窗口
		dialog.show();

		View.OnClickListener mListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.view_share_wechat:
						// If the download has not finished, only a toast appears. The dialog still
						// closes below, so the user must press send again, which restarts the
						// download.
						if (images.size() == 0) {
							Toast.makeText(mActivity, mActivity.getString(R.string.loading_data), Toast.LENGTH_SHORT).show();
						} else {
							// The shared text is the title, a string resource and
							// MainActivity.mUrl, each on its own line.
							ShareToWeiXinFriend.shareImgs(mActivity, share_title + "\n" + getString(R.string.user_click) + "\n"
									+ MainActivity.mUrl, images);
						}
						break;
					case R.id.view_share_pengyou:
						if (images.size() == 0) {
							Toast.makeText(mActivity, mActivity.getString(R.string.loading_data), Toast.LENGTH_SHORT).show();
						} else {
							ShareToWeixinZone.share(mActivity, share_title + "\n" + getString(R.string.user_click) + "\n"
									+ MainActivity.mUrl, images);
						}
						break;
					case R.id.view_share_weibo:
						// The last two options do not use images, so they work before the download
						// completes.
						ShareUtil myShareUtil = new ShareUtil(mActivity);
						myShareUtil.showWeibo();
						break;
					case R.id.view_share_qq:
						ShareUtil newmyShareUtil = new ShareUtil(mActivity);
						newmyShareUtil.showQQ();
						break;
				}
				// Runs for every option, including the loading-toast branches.
				dialog.dismiss();
			}
		};

		ViewGroup mViewWechat = (ViewGroup) v.findViewById(R.id.view_share_wechat);
		ViewGroup mViewWeibo = (ViewGroup) v.findViewById(R.id.view_share_weibo);
		ViewGroup mViewPengyou = (ViewGroup) v.findViewById(R.id.view_share_pengyou);
		ViewGroup mViewQQ = (ViewGroup) v.findViewById(R.id.view_share_qq);

		mViewWechat.setOnClickListener(mListener);
		mViewWeibo.setOnClickListener(mListener);
		mViewQQ.setOnClickListener(mListener);
		mViewPengyou.setOnClickListener(mListener);

		Window window = dialog.getWindow();
		// Zero decor padding together with MATCH_PARENT width lets the dialog span the screen from
		// edge to edge.
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.gravity = Gravity.BOTTOM;
		window.setAttributes(layoutParams);
	}


	// 后台下载分享图片并存入相册，供微信分享使用
	private void setUri() {
		// The network and media-store work runs off the UI thread. Each send press inserts a new
		// gallery entry.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = returnBitMap("http://engine.rewards.example/images/icon_72.png");
				final String uri = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), bitmap, null, null);
				// Only a non-null Uri is posted. On a failed insert, images stays empty and the
				// image options keep showing the loading toast.
				if (uri != null)
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Clearing before adding on the UI thread keeps one Uri even when two
							// downloads finish, since their posts run one after the other.
							images.clear();
							images.add(Uri.parse(uri));
						}
					});

			}
		}).start();

	}


	/**
	 * Blocking download that returns null on failure. IOException is logged and leaves bitmap
	 * null, and BitmapFactory.decodeStream also returns null for data it cannot decode. Android
	 * forbids this network call on the main thread, so callers must be on a worker thread.
	 */
	private Bitmap returnBitMap(String url) {
		Log.i("returnBitMap", "url=" + url);
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;

	}
}
