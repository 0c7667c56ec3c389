/*
 * Handles the result code of a download request from the detail screen. On "200" it records the
 * activity's ad with the current formatted time and broadcasts "downchange". Any other code only
 * logs its status message.
 */
package com.allevia.ad.publish;

import android.content.Intent;

import com.allevia.ad.publish.interf.OnCodeListener;
import com.allevia.ad.publish.request.DeviceHelper;
import com.allevia.ad.publish.request.Logger2;
import com.allevia.ad.publish.request.OfferTaskManager;

import java.util.Calendar;

class DetailDownloadCallback implements OnCodeListener {
   final DetailActivity activity;

   DetailDownloadCallback(DetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onCode(String code) {
      if(code.equals("200")) {
         Logger2.info("onDownSuccess");
         OfferTaskManager.getInstance(this.activity).addDownload(this.activity.adInfo, DeviceHelper.formatTime(Calendar.getInstance()));
         // OfferBroadcastReceiver answers this action by refreshing the task service.
         this.activity.sendBroadcast(new Intent("downchange"));
      } else {
         Logger2.error("onDownSuccess:" + DeviceHelper.getStatusMessage(code));
      }
   }
}
