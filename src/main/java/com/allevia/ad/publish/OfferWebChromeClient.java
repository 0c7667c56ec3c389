/*
 * Shows JavaScript alerts from OfferActivity's WebView as long toasts (duration 1).
 */
package com.allevia.ad.publish;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

class OfferWebChromeClient extends WebChromeClient {
   final OfferActivity activity;

   OfferWebChromeClient(OfferActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
      Toast.makeText(this.activity, message, 1).show();
      // Confirming and returning true ends the alert without a native dialog, so the page goes on.
      result.confirm();
      return true;
   }
}
