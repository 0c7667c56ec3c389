/*
 * Shows a task's info page in a WebView and lets the user share the task to WeChat Moments.
 * onCreate reads the DataTask from the "object" intent extra and loads its info URL. It then sets
 * up the UMeng controller and the WeChat handlers from the task's title, details URL, summary and
 * icon, and asks the server for a short link that is stored in mUrl. The share button acts only
 * once mUrl is set: it records the task id in MyApplication, downloads the icon on a background
 * thread and hands the text and image to ShareToWeixinZone.
 */
package com.elnera.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.elnera.app.MyApplication;
import com.elnera.libao.R;
import com.elnera.model.DataTask;
import com.elnera.util.HttpUtil;
import com.elnera.util.JsonUtil;
import com.elnera.util.PkgUtil;
import com.elnera.util.ShareToWeixinZone;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_share)
public class ShareActivity extends BaseActivity{
	@ViewInject(R.id.webview)
	private WebView mWebView;
	@ViewInject(R.id.download)
	private Button getcodebtn;
	@ViewInject(R.id.guidelin)
	private LinearLayout guidelin;
	
	protected String apkUrl = "";

	private DataTask mTask;

	private UMSocialService mController;
	private UMImage mUmImage;

	private String web_url;
	private String result;

	private String mUrl;

	private String share_title;
	private String share_url;
	private String share_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.taskdetail);
		mWebView.setBackgroundColor(0);
		mWebView.setBackgroundResource(R.color.white);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The starting intent must carry a serialized DataTask under "object"; every later step in
		// onCreate reads mTask.
		mTask = (DataTask) getIntent().getSerializableExtra("object");
		apkUrl = mTask.getDlurl();
		web_url = HttpUtil.getUrlTastInfo(this, String.valueOf(mTask.getId()));
		mWebView.loadUrl(web_url);
		// The client is installed right after loadUrl; links tapped inside the page then open in
		// this WebView instead of an outside browser.
		mWebView.setWebViewClient(new webViewClient());
		getcodebtn.setOnClickListener(this);
		// 初始化
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// 设置分享内容
		mUmImage = new UMImage(this, mTask.getIcoImg());
		Log.i("xcp", "ShareActivity" + mTask.getIcoImg());

		share_title = mTask.getTitle();
		share_url = mTask.getDetailsUrl();
		share_content = mTask.getSummary();
		mController.setAppWebSite(share_url);
		mController.setShareContent(share_content);
		mController.setShareMedia(mUmImage);
		// The request is asynchronous: mUrl stays null until onSuccess finds "tinyurl", and errors
		// are only logged, so the button keeps showing the loading toast until a reply arrives.
		HttpUtil.requestShareTaskList(this, mTask.getId()+"", new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				Log.i("xcp", "[ShareActivity]cancel");
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Log.i("xcp", "[ShareActivity]error");
			}

			@Override
			public void onFinished() {
				Log.i("xcp", "[ShareActivity]finish");
			}

			@Override
			public void onSuccess(String result) {
				Log.i("xcp", "[ShareActivity]"+result);
				try {
					JSONObject obj = new JSONObject(result);
					mUrl = JsonUtil.getStr(obj, "tinyurl");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Both calls read share_title, share_url, share_content and mUmImage, so they must follow
		// the assignments above.
		addWXPlatform();
		setShareContent();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void addWXPlatform() {
		// 添加微信平台
		UMWXHandler wxHandler = PkgUtil.initWechat(this);
		wxHandler.setTitle(share_title);
		wxHandler.setTargetUrl(share_url);
		wxHandler.addToSocialSDK();
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = PkgUtil.initWechat(this);
		// A second handler is built the same way but with the circle flag set, which registers the
		// Moments target next to plain WeChat.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the download button acts here; clicks on other views end after the base class
		// handling.
		if (v.getId() != R.id.download) {
			return;
		}
		// A null mUrl means the short-link request has not succeeded yet, so sharing is held back.
		if (mUrl != null) {
			// WeChat's reply reaches WXEntryActivity, which reports the share of this task.
			MyApplication.getInstance().WHAT_SDK = 1;
			MyApplication.getInstance().taskId = String.valueOf(mTask.getId());
			// returnBitMap opens an HttpURLConnection, and Android forbids network access on the
			// main thread, so the icon download and the share run on a new thread.
			new Thread(new Runnable() {
				public void run() {
					Bitmap bitmap = returnBitMap(mTask.getIcoImg());
					// The bitmap is written to the media store to obtain a content Uri the share
					// call can take; when that fails, the text goes without the image.
					String imageUri = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null,
							null);
					ArrayList<Uri> imageUris = new ArrayList<Uri>();
					if (imageUri != null)
						imageUris.add(Uri.parse(imageUri));
					// The message puts the title, the user_click string and the short link on
					// three separate lines.
					ShareToWeixinZone.share(ShareActivity.this, mTask.getTitle() + "\n" + getString(R.string.user_click)
							 + "\n" + mUrl, imageUris);
				}
			}).start();
		} else {
			// The value 0 is Toast.LENGTH_SHORT.
			Toast.makeText(this, getString(R.string.loading_data), 0).show();
		}
	}
	
	/**
	 * 通知服务器分享结果
	 * @param taskId
	 */
	public void sendShareBack(String taskId) {
		HttpUtil.requestShareBack(this, taskId, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String arg0) {
			}
		});

	}

	/**
	 * 设置分享到朋友圈内容
	 */
	public void setShareContent() {
		// 支持微信朋友圈
		CircleShareContent circleMedia = new CircleShareContent();
		// The Moments content reuses the title, summary, icon and details URL already given to the
		// controller in onCreate.
		circleMedia.setShareContent(share_content);
		circleMedia.setTitle(share_title);
		circleMedia.setShareMedia(mUmImage);
		circleMedia.setTargetUrl(share_url);
		mController.setShareMedia(circleMedia);
	}

	class webViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the URL tells the WebView the app has handled the
			// navigation itself.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

	private void showGuideView() {
		View view = findViewById(R.id.head);
		// The bottom view's bottom edge is set to the combined height of the web view and the head
		// view before the guide is shown.
		int viewheight = mWebView.getHeight() + view.getHeight();
		View bottomView = findViewById(R.id.bottomview);
		bottomView.setBottom(viewheight);
		guidelin.setVisibility(View.VISIBLE);
	}

	// 把网络资源图片装载到bitmap中
	private Bitmap returnBitMap(String url) {
		Log.i("returnBitMap", "url=" + url);
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			// A malformed URL returns null at once; on an I/O error the method returns null unless
			// decoding had already produced a bitmap.
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// BitmapFactory.decodeStream returns null when the downloaded bytes are not a
			// decodable image.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
