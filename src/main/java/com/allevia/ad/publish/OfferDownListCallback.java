package com.allevia.ad.publish;

import com.allevia.ad.publish.interf.OnTextListener;
import com.allevia.ad.publish.request.DeviceHelper;
import com.allevia.ad.publish.request.Logger2;

/**
 * Handles the download-list reply; "200" reloads the task data.
 */
class OfferDownListCallback implements OnTextListener {
   final OfferActivity activity;

   OfferDownListCallback(OfferActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onText(String text) {
      // text must be non-null.
      if(text.equals("200")) {
         this.activity.initData();
      } else {
         Logger2.error("getDownListData=" + DeviceHelper.getStatusMessage(text));
         // Any other code shows its status message in the error layout and hides the loading one.
         this.activity.errorText.setText(DeviceHelper.getStatusMessage(text));
         this.activity.errorLayout.setVisibility(0);
         this.activity.loadingLayout.setVisibility(8);
      }
   }
}
