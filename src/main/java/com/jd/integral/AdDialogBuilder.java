/*
 * Builds a full-screen translucent dialog that shows an ad's page in a web view. A bottom toolbar
 * holds back, forward, refresh, share and exit buttons, and a spinning loading image sits centered
 * over the page. The constructor loads the toolbar and loading image from bitmaps in the assets
 * folder "jd/integral/" and prepares a slide-up animation and an endless spin animation.
 * createDialog then creates the web view and lays everything out, so it must run before loadUrl or
 * updateNavigationButtons, which both use that web view. The click listeners and the web listener
 * receive this builder and act through its package-visible fields.
 */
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
	/**
	 * Set once in the constructor from the ad's download URL; the share button's listener appends
	 * it to its message.
	 */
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
	/**
	 * Screen density scale; every size in this class is 40 dp multiplied by it, e.g. 80 px at
	 * density 2.0.
	 */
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
		// An asset that fails to load is only logged here, and toolbar or loadingView then stays
		// null.
		try {
			toolbar = createToolbar();
			loadingView = createLoadingImage();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Type 1 means relative to self: the Y offset goes from 1.0 to 0.0 of the container's own
		// height, so it slides up from below over 800 ms and slows toward the end.
		slideInAnimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 1.0F,
				1, 0.0F);
		slideInAnimation.setDuration(800L);
		slideInAnimation.setInterpolator(AnimationUtils.loadInterpolator(
				context, android.R.anim.decelerate_interpolator));
		// Turns once about the view's own center every 1.5 s at constant speed; a repeat count of
		// -1 keeps it spinning until the animation is cleared.
		spinAnimation = new RotateAnimation(0.0F, 360F, 1, 0.5F, 1, 0.5F);
		spinAnimation.setDuration(1500L);
		spinAnimation.setInterpolator(new LinearInterpolator());
		spinAnimation.setRepeatCount(-1);
	}

	/**
	 * Gives each button a fixed 40 dp square inside a wrapper with weight 1.0, so the five slots
	 * share the bar's width equally and gravity 17 centers each button in its slot.
	 */
	private LinearLayout wrapButton(ImageButton button) {
		LinearLayout wrapper = new LinearLayout(context);
		button.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				(int) (40F * density), (int) (40F * density)));
		wrapper
				.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
						-1, -1, 1.0F));
		wrapper.setGravity(17);
		wrapper.addView(button);
		return wrapper;
	}

	/**
	 * Reads a bitmap from the assets folder jd/integral/ and closes the stream even if decoding
	 * throws; a missing asset throws IOException from open.
	 */
	private BitmapDrawable loadAsset(String name) throws IOException {
		String path = (new StringBuilder(String.valueOf("jd/integral/")))
				.append(name).toString();
		InputStream in = context.getAssets().open(path);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
		return new BitmapDrawable(bitmap);
	}

	/**
	 * Called after each page finishes; disables back or forward when the web view has no history
	 * in that direction.
	 */
	final void updateNavigationButtons() {
		previewButton.setEnabled(webView.canGoBack());
		nextButton.setEnabled(webView.canGoForward());
	}

	/**
	 * Starts hidden (8 is GONE); createDialog and onPageStarted make it visible.
	 */
	private ImageView createLoadingImage() throws IOException {
		loadingView = new ImageView(context);
		loadingView.setBackgroundDrawable(loadAsset("jd_loading.png"));
		loadingView.setVisibility(8);
		return loadingView;
	}

	private JdWebView createWebView() {
		webView = new JdWebView(context, webViewListener);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1, 1.0F);
		webView.setLayoutParams(params);
		return webView;
	}

	/**
	 * Horizontal bar (orientation 0) of five equal slots over a banner background, in the order
	 * back, forward, refresh, share, exit.
	 */
	private View createToolbar() throws IOException {
		LinearLayout buttonBar = new LinearLayout(context);
		buttonBar.setOrientation(0);

		buttonBar.setGravity(17);
		buttonBar.setBackgroundDrawable(loadAsset("jd_banner.png"));
		buttonBar.addView(createPreviewButton());
		buttonBar.addView(createNextButton());
		buttonBar.addView(createRefreshButton());
		buttonBar.addView(createShareButton());
		buttonBar.addView(createExitButton());
		return buttonBar;
	}

	private LinearLayout createPreviewButton() throws IOException {
		previewButton = new ImageButton(context);
		// The one-state entry is added first because a StateListDrawable uses the first entry that
		// matches, and the empty state set added next matches any state; in the reverse order the
		// off image would always show.
		StateListDrawable states = new StateListDrawable();
		int enabledState[] = new int[1];
		enabledState[0] = 0x101009e;
		states.addState(enabledState, loadAsset("jd_preview.png"));
		int otherStates[] = new int[0];
		states.addState(otherStates, loadAsset("jd_preview_off.png"));
		previewButton.setBackgroundDrawable(states);
		previewButton.setOnClickListener(new BackClickListener(this));
		return wrapButton(previewButton);
	}

	private LinearLayout createNextButton() throws IOException {
		nextButton = new ImageButton(context);
		StateListDrawable states = new StateListDrawable();
		int enabledState[] = new int[1];
		enabledState[0] = 0x101009e;
		states.addState(enabledState, loadAsset("jd_next.png"));
		int otherStates[] = new int[0];
		states.addState(otherStates, loadAsset("jd_next_off.png"));
		nextButton.setBackgroundDrawable(states);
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
		android.widget.RelativeLayout.LayoutParams containerParams = new android.widget.RelativeLayout.LayoutParams(
				-1, -1);
		container.setLayoutParams(containerParams);
		container.addView(createWebView());
		((android.widget.RelativeLayout.LayoutParams) webView.getLayoutParams()).bottomMargin = (int) (40F * density);
		android.widget.RelativeLayout.LayoutParams loadingParams = new android.widget.RelativeLayout.LayoutParams(
				(int) (40F * density), (int) (40F * density));
		// Rule 13 centers the loading image in the container; it is shown and spun at once and
		// stays until the first page finishes.
		loadingParams.addRule(13);
		container.addView(loadingView, loadingParams);
		loadingView.setVisibility(0);
		loadingView.startAnimation(spinAnimation);
		android.widget.RelativeLayout.LayoutParams toolbarParams = new android.widget.RelativeLayout.LayoutParams(
				-1, (int) (40F * density));
		// Rule 12 pins the 40 dp toolbar to the container's bottom, the strip that the web view's
		// margin leaves free.
		toolbarParams.addRule(12);
		container.addView(toolbar, toolbarParams);
		container.startAnimation(slideInAnimation);
		dialog = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);
		WindowManager.LayoutParams windowParams = dialog.getWindow()
				.getAttributes();
		dialog.getWindow().setBackgroundDrawable(null);
		dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_InputMethod;
		windowParams.dimAmount = 0.5F;
		// Flag value 2 dims whatever is behind the window by dimAmount 0.5; both values are set on
		// the same attributes object that getAttributes returned.
		windowParams.flags = 2;
		dialog.setContentView(container);
		dialog.setOnDismissListener(new DismissListener(this));
		return dialog;
	}

	/**
	 * Valid only after createDialog, which creates webView; before that call webView is null.
	 */
	public void loadUrl(String url) {
		webView.loadUrl(url);
	}
}
