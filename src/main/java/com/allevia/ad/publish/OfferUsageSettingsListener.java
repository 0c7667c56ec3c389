/*
 * A dialog button listener that opens the system usage-access settings screen, where the user can
 * grant usage access to apps.
 */
package com.allevia.ad.publish;

import android.content.DialogInterface;
import android.content.Intent;

class OfferUsageSettingsListener implements DialogInterface.OnClickListener {
   final OfferActivity activity;

   OfferUsageSettingsListener(OfferActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      this.activity.startActivity(new Intent("android.settings.USAGE_ACCESS_SETTINGS"));
   }
}
