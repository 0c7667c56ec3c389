package com.allevia.ad.publish;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allevia.ad.publish.model.AdItem;

class DetailAdapter extends BaseAdapter {
   /**
    * Count, items and rows all come from the activity's records list, so the list reflects records
    * as they are on each redraw.
    */
   final DetailActivity activity;

   DetailAdapter(DetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public int getCount() {
      return this.activity.records.size();
   }

   @Override
   public Object getItem(int position) {
      return this.activity.records.get(position);
   }

   @Override
   public long getItemId(int position) {
      // The position doubles as the id, so ids shift when records are inserted or removed.
      return (long)position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      View row = this.activity.createItemView();
      AdItem item = this.activity.records.get(position);
      DetailViewHolder viewCache = new DetailViewHolder(this);
      // The row from createItemView must give its five TextViews the ids 0 through 4.
      viewCache.titleView = (TextView)row.findViewById(0);
      viewCache.subtitleView = (TextView)row.findViewById(1);
      viewCache.pointsView = (TextView)row.findViewById(2);
      viewCache.statusView = (TextView)row.findViewById(3);
      viewCache.actionView = (TextView)row.findViewById(4);
      // The activity fills the texts from the holder and this position's record.
      this.activity.bindItem(viewCache, item);
      return row;
   }
}
