package com.jd.integral;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jd.integral.webView.JdWebView;
import com.jd.integral.webView.WebViewListener;

import java.io.IOException;
import java.io.InputStream;

public class AdDialogBuilder {

	AdItem scoreInfo;
	Context context;
	Handler handler;
	JdWebView webView;
	String shareUrl;
	private View toolbar;
	private ImageButton previewButton;
	private ImageButton nextButton;
	private ImageButton refreshButton;
	private ImageButton shareButton;
	private ImageButton exitButton;
	private Dialog dialog;
	private RelativeLayout container;
	ImageView loadingView;
	private float density;
	private TranslateAnimation slideInAnimation;
	RotateAnimation spinAnimation;
	private WebViewListener webViewListener;

	public AdDialogBuilder(Activity activity, Handler handler, AdItem scoreInfo) {
		density = 1.0F;
		webViewListener = new DialogWebListener(this);
		this.scoreInfo = scoreInfo;
		context = activity;
		this.handler = handler;
		shareUrl = scoreInfo.getDownloadUrl();
		density = activity.getResources().getDisplayMetrics().density;
		try {
			toolbar = createToolbar();
			loadingView = createLoadingImage();
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
		slideInAnimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 1.0F,
				1, 0.0F);
		slideInAnimation.setDuration(800L);
		slideInAnimation.setInterpolator(AnimationUtils.loadInterpolator(
				context, android.R.anim.decelerate_interpolator));
		spinAnimation = new RotateAnimation(0.0F, 360F, 1, 0.5F, 1, 0.5F);
		spinAnimation.setDuration(1500L);
		spinAnimation.setInterpolator(new LinearInterpolator());
		spinAnimation.setRepeatCount(-1);
	}

	private LinearLayout wrapButton(ImageButton imagebutton) {
		LinearLayout linearlayout = new LinearLayout(context);
		imagebutton.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				(int) (40F * density), (int) (40F * density)));
		linearlayout
				.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
						-1, -1, 1.0F));
		linearlayout.setGravity(17);
		linearlayout.addView(imagebutton);
		return linearlayout;
	}

	private BitmapDrawable loadAsset(String s) throws IOException {
		String s2 = (new StringBuilder(String.valueOf("jd/integral/")))
				.append(s).toString();
		InputStream inputstream = context.getAssets().open(s2);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(inputstream);
		} finally {
			inputstream.close();
		}
		BitmapDrawable bitmapdrawable = new BitmapDrawable(bitmap);
		return bitmapdrawable;
	}

	final void updateNavigationButtons() {
		previewButton.setEnabled(webView.canGoBack());
		nextButton.setEnabled(webView.canGoForward());
	}

	private ImageView createLoadingImage() throws IOException {
		loadingView = new ImageView(context);
		loadingView.setBackgroundDrawable(loadAsset("jd_loading.png"));
		loadingView.setVisibility(8);
		return loadingView;
	}

	private JdWebView createWebView() {
		webView = new JdWebView(context, webViewListener);
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(-1, -1, 1.0F);
		webView.setLayoutParams(layoutparams);
		return webView;
	}

	private View createToolbar() throws IOException {
		LinearLayout linearlayout = new LinearLayout(context);
		linearlayout.setOrientation(0);

		linearlayout.setGravity(17);
		linearlayout.setBackgroundDrawable(loadAsset("jd_banner.png"));
		linearlayout.addView(createPreviewButton());
		linearlayout.addView(createNextButton());
		linearlayout.addView(createRefreshButton());
		linearlayout.addView(createShareButton());
		linearlayout.addView(createExitButton());
		return linearlayout;
	}

	private LinearLayout createPreviewButton() throws IOException {
		previewButton = new ImageButton(context);
		StateListDrawable statelistdrawable = new StateListDrawable();
		int ai[] = new int[1];
		ai[0] = 0x101009e;
		statelistdrawable.addState(ai, loadAsset("jd_preview.png"));
		int ai1[] = new int[0];
		statelistdrawable.addState(ai1, loadAsset("jd_preview_off.png"));
		previewButton.setBackgroundDrawable(statelistdrawable);
		previewButton.setOnClickListener(new BackClickListener(this));
		return wrapButton(previewButton);
	}

	private LinearLayout createNextButton() throws IOException {
		nextButton = new ImageButton(context);
		StateListDrawable statelistdrawable = new StateListDrawable();
		int ai[] = new int[1];
		ai[0] = 0x101009e;
		statelistdrawable.addState(ai, loadAsset("jd_next.png"));
		int ai1[] = new int[0];
		statelistdrawable.addState(ai1, loadAsset("jd_next_off.png"));
		nextButton.setBackgroundDrawable(statelistdrawable);
		nextButton.setOnClickListener(new ForwardClickListener(this));
		return wrapButton(nextButton);
	}

	private LinearLayout createRefreshButton() throws IOException {
		refreshButton = new ImageButton(context);
		refreshButton.setBackgroundDrawable(loadAsset("jd_refresh.png"));
		refreshButton.setOnClickListener(new RetryClickListener(this));
		return wrapButton(refreshButton);
	}

	private LinearLayout createShareButton() throws IOException {
		shareButton = new ImageButton(context);
		shareButton.setBackgroundDrawable(loadAsset("jd_out.png"));
		shareButton.setOnClickListener(new ShareClickListener(this));
		return wrapButton(shareButton);
	}

	private LinearLayout createExitButton() throws IOException {
		exitButton = new ImageButton(context);
		exitButton.setBackgroundDrawable(loadAsset("jd_exit.png"));
		exitButton.setOnClickListener(new ExitClickListener(this));
		return wrapButton(exitButton);
	}

	public Dialog createDialog() {
		container = new RelativeLayout(context);
		android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(
				-1, -1);
		container.setLayoutParams(layoutparams);
		container.addView(createWebView());
		((android.widget.RelativeLayout.LayoutParams) webView.getLayoutParams()).bottomMargin = (int) (40F * density);
		android.widget.RelativeLayout.LayoutParams layoutparams1 = new android.widget.RelativeLayout.LayoutParams(
				(int) (40F * density), (int) (40F * density));
		layoutparams1.addRule(13);
		container.addView(loadingView, layoutparams1);
		loadingView.setVisibility(0);
		loadingView.startAnimation(spinAnimation);
		android.widget.RelativeLayout.LayoutParams layoutparams2 = new android.widget.RelativeLayout.LayoutParams(
				-1, (int) (40F * density));
		layoutparams2.addRule(12);
		container.addView(toolbar, layoutparams2);
		container.startAnimation(slideInAnimation);
		dialog = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);
		WindowManager.LayoutParams layoutparams3 = dialog.getWindow()
				.getAttributes();
		dialog.getWindow().setBackgroundDrawable(null);
		dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_InputMethod;
		layoutparams3.dimAmount = 0.5F;
		layoutparams3.flags = 2;
		dialog.setContentView(container);
		dialog.setOnDismissListener(new DismissListener(this));
		return dialog;
	}

	public void loadUrl(String str) {
		webView.loadUrl(str);
	}
}
