/*
 * A dialog button listener that does nothing, so only the dialog's own handling of the click
 * happens.
 */
package com.allevia.ad.publish;

import android.content.DialogInterface;

class OfferNoOpDialogListener implements DialogInterface.OnClickListener {
   final OfferActivity activity;

   OfferNoOpDialogListener(OfferActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
   }
}
