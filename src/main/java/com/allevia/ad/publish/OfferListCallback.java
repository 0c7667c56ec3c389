package com.allevia.ad.publish;

import android.widget.Toast;

import com.allevia.ad.publish.interf.OnItemsListener;
import com.allevia.ad.publish.request.DeviceHelper;

import java.util.ArrayList;

/**
 * Handles the task-list reply and refreshes both tabs.
 */
class OfferListCallback implements OnItemsListener {
   final OfferActivity activity;

   OfferListCallback(OfferActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onItems(String code, ArrayList items) {
      if(code.equals("200")) {
         // Lists are re-read from the task manager; the items argument is not used.
         this.activity.recommendTasks = this.activity.taskManager.getRecommends();
         this.activity.deepTasks = this.activity.taskManager.getSigns();
         this.activity.recommendFragment.reload();
         this.activity.deepFragment.reload();
         // Total points are shown only when "show_total" is 1, suffixed with "fee_name" or "积分" by
         // default.
         if(this.activity.preferences.getInt("show_total", 0) == 1) {
            this.activity.pointsText.setText(this.activity.preferences.getLong("showtotal", 0L) + this.activity.preferences.getString("fee_name", "积分"));
         }

         // The red dot is visible (0) only while there are deep tasks.
         if(this.activity.deepTasks.size() > 0) {
            this.activity.redDot.setVisibility(0);
         } else {
            this.activity.redDot.setVisibility(8);
         }

         this.activity.listLayout.setVisibility(0);
         this.activity.taskService.refresh();
      } else {
         // A failure shows its status message as a short toast (0).
         Toast.makeText(this.activity, DeviceHelper.getStatusMessage(code), 0).show();
      }

      // On both paths the error and loading layouts end up hidden.
      this.activity.errorText.setText(DeviceHelper.getStatusMessage(code));
      this.activity.errorLayout.setVisibility(8);
      this.activity.loadingLayout.setVisibility(8);
   }
}
