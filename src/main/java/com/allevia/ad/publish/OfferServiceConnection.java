/*
 * Puts the bound service into OfferActivity.taskService on connect and clears it to null on
 * disconnect, so callers can meet null outside a live binding.
 */
package com.allevia.ad.publish;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class OfferServiceConnection implements ServiceConnection {
   final OfferActivity activity;

   OfferServiceConnection(OfferActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onServiceConnected(ComponentName name, IBinder service) {
      // The cast holds only when the service returns a TaskBinder.
      TaskBinder binder = (TaskBinder)service;
      this.activity.taskService = binder.getService();
   }

   @Override
   public void onServiceDisconnected(ComponentName name) {
      this.activity.taskService = null;
   }
}
