/*
 * Keeps navigation from clicked links inside the detail screen's WebView.
 */
package com.allevia.ad.publish;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class DetailWebViewClient extends WebViewClient {
   final DetailActivity activity;

   DetailWebViewClient(DetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onPageFinished(WebView webView, String url) {
      super.onPageFinished(webView, url);
   }

   @Override
   public boolean shouldOverrideUrlLoading(WebView webView, String url) {
      // Returning true marks the link as handled here, and loadUrl opens it in this same view.
      webView.loadUrl(url);
      return true;
   }
}
