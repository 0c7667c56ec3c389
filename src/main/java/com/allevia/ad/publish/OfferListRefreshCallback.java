/*
 * Runs after the task request that "finishchange" starts. Whatever the code, it reinitializes the
 * activity's data and refreshes the task service.
 */
package com.allevia.ad.publish;

import com.allevia.ad.publish.interf.OnItemsListener;

import java.util.ArrayList;

class OfferListRefreshCallback implements OnItemsListener {
   final OfferBroadcastReceiver receiver;

   OfferListRefreshCallback(OfferBroadcastReceiver receiver) {
      this.receiver = receiver;
   }

   @Override
   public void onItems(String code, ArrayList items) {
      this.receiver.activity.initData();
      this.receiver.activity.taskService.refresh();
   }
}
