/*
 * Routes broadcast actions to OfferActivity. "adchange" reloads its data and refreshes the task
 * service. "downchange" only refreshes the service. "finishchange" requests tasks again, and that
 * callback reinitializes the activity. "allowgettask" opens the authorize dialog unless the
 * activity already flags the permission dialog as shown.
 */
package com.allevia.ad.publish;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allevia.ad.publish.request.Logger2;
import com.allevia.ad.publish.request.OfferTaskManager;

class OfferBroadcastReceiver extends BroadcastReceiver {
   final OfferActivity activity;

   OfferBroadcastReceiver(OfferActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      Logger2.info("onReceive =" + intent.getAction());
      if(intent.getAction().equals("adchange")) {
         this.activity.refreshData();
         this.activity.taskService.refresh();
      } else if(intent.getAction().equals("downchange")) {
         this.activity.taskService.refresh();
      } else if(intent.getAction().equals("finishchange")) {
         OfferTaskManager.getInstance(context).requestTasks(new OfferListRefreshCallback(this));
      } else if(intent.getAction().equals("allowgettask") && !this.activity.permissionDialogShown) {
         this.activity.showAuthorizeDialog();
      }

   }
}
