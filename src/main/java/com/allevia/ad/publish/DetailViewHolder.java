/*
 * Holds the five text views of one detail row so DetailActivity.bindItem can fill them.
 */
package com.allevia.ad.publish;

import android.widget.TextView;

class DetailViewHolder {
   final DetailAdapter adapter;
   TextView actionView;
   TextView pointsView;
   TextView statusView;
   TextView subtitleView;
   TextView titleView;

   DetailViewHolder(DetailAdapter adapter) {
      this.adapter = adapter;
   }
}
