/*
 * Web view callbacks for the ad dialog: requested links load in the same web view, the spinner
 * shows while a page loads, and a finished page whose URL matches the ad's title, used as a
 * pattern, reports an activation score for the ad's package.
 */
package com.jd.integral;

import com.jd.util.AdEvent;

class DialogWebListener implements com.jd.integral.webView.WebViewListener {

	final AdDialogBuilder builder;

	DialogWebListener(AdDialogBuilder adb) {
		builder = adb;
	}

	@Override
	public void onPageLoadRequested(String url) {
		builder.webView.loadUrl(url);

	}

	@Override
	public void onPageFinished(boolean success, String url) {
		String downloadUrl = builder.scoreInfo.getTitle();
		System.out.println("partenUrl:"+downloadUrl);
		// This check runs on every finished page, so each matching page load sends its own report.
		if(com.jd.util.PatternMatcher.matches2(downloadUrl, url)){
			ScoreRequester.addScore(builder.context, builder.scoreInfo.getPackageName(),
					AdEvent.ACTIVATE.getCode(), builder.scoreInfo, builder.handler, "", null);
		}
		
		builder.loadingView.clearAnimation();
		builder.loadingView.setVisibility(8);
		builder.updateNavigationButtons();

	}

	@Override
	public void onPageStarted(String url) {
		builder.loadingView.setVisibility(0);
		builder.loadingView.startAnimation(builder.spinAnimation);
	}

	@Override
	public void onPageTitleReceived(String title) {

	}
}
