/*
 * Turns the fragment's items into list rows, where each item is an ArrayList of AdItem forming one
 * card. Each call builds a new card with createItemList. It then finds each entry's image and four
 * text views by id and fills them with the ad image, title, subtitle, points and a status label
 * whose colours depend on the status.
 */
package com.allevia.ad.publish;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevia.ad.publish.model.AdItem;
import com.allevia.ad.publish.request.ColorPalette;
import com.allevia.ad.publish.request.DeviceHelper;
import com.allevia.ad.publish.request.DrawableFactory;
import com.allevia.ad.publish.request.ImageLoader2;

import java.util.ArrayList;

class OfferListAdapter extends BaseAdapter {
   final OfferListFragment fragment;

   OfferListAdapter(OfferListFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public int getCount() {
      return this.fragment.items.size();
   }

   @Override
   public Object getItem(int arg) {
      return this.fragment.items.get(arg);
   }

   @Override
   public long getItemId(int arg) {
      return (long)arg;
   }

   @Override
   public View getView(int position, View view, ViewGroup viewGroup) {
      // The passed view is never reused. The lookups below rely on createItemList giving entry i
      // the ids i*5+1 to i*5+5.
      View convertView = this.fragment.createItemList((ArrayList)this.fragment.items.get(position));
      ArrayList array = (ArrayList)this.fragment.items.get(position);

      for(int i = 0; i < array.size(); ++i) {
         AdItem adInfo = (AdItem)array.get(i);
         // For example, entry 1 uses ids 6 to 10: image 6, title 7, summary 8, points 9, label 10.
         ImageView imageView = (ImageView)convertView.findViewById(i * 5 + 1);
         TextView title = (TextView)convertView.findViewById(i * 5 + 2);
         TextView summary = (TextView)convertView.findViewById(i * 5 + 3);
         TextView points = (TextView)convertView.findViewById(i * 5 + 4);
         TextView clickPoints = (TextView)convertView.findViewById(i * 5 + 5);
         // The image address is a fixed server prefix plus the /upload/adImg/ path plus the item's
         // image name.
         ImageLoader2.getInstance().display(this.fragment.activity, imageView, "http://media.example:80" + "/upload/adImg/" + adInfo.getImage());
         title.setText(adInfo.getTitle());
         summary.setText(adInfo.getSubtitle());
         // Status 1 gets orange backgrounds and one label text. Every other status gets green
         // backgrounds and a different label.
         if(adInfo.getStatus() == 1) {
            points.setTextColor(ColorPalette.colorWhite);
            DeviceHelper.setBackgroundCompat(points, DrawableFactory.createSolidRoundDrawable(this.fragment.activity, ColorPalette.colorOrange));
            // Prepending an empty string turns the points value into text.
            points.setText("" + adInfo.getPoints());
            clickPoints.setText("可签到");
            clickPoints.setTextColor(ColorPalette.colorWhite);
            DeviceHelper.setBackgroundCompat(clickPoints, DrawableFactory.createSolidRoundDrawable(this.fragment.activity, ColorPalette.colorOrange));
         } else {
            points.setTextColor(ColorPalette.colorWhite);
            DeviceHelper.setBackgroundCompat(points, DrawableFactory.createSolidRoundDrawable(this.fragment.activity, ColorPalette.colorGreen));
            points.setText("" + adInfo.getPoints());
            clickPoints.setText("等待中");
            clickPoints.setTextColor(ColorPalette.colorWhite);
            DeviceHelper.setBackgroundCompat(clickPoints, DrawableFactory.createSolidRoundDrawable(this.fragment.activity, ColorPalette.colorGreen));
         }
      }

      return convertView;
   }
}
