/*
 * Handles the status code of the download-list request for OfferActivity. "200" goes on to
 * initData. Any other code is logged and shown to the user in place of the loading view.
 */
package com.allevia.ad.publish;

import com.allevia.ad.publish.interf.OnTextListener;
import com.allevia.ad.publish.request.DeviceHelper;
import com.allevia.ad.publish.request.Logger2;

class OfferDownListCheckCallback implements OnTextListener {
   final OfferActivity activity;

   OfferDownListCheckCallback(OfferActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onText(String text) {
      if(text.equals("200")) {
         this.activity.initData();
      } else {
         Logger2.error("getDownListData=" + DeviceHelper.getStatusMessage(text));
         // The error layout shows the status message; the loading layout is hidden (8 is GONE).
         this.activity.errorText.setText(DeviceHelper.getStatusMessage(text));
         // Visibility 0 is VISIBLE, so the error layout takes the loading layout's place.
         this.activity.errorLayout.setVisibility(0);
         this.activity.loadingLayout.setVisibility(8);
      }
   }
}
