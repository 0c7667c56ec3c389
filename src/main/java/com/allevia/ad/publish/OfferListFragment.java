/*
 * Shows the activity's deep tasks as a list of bordered cards, one card per group of ads, with
 * every view built in code. The lifecycle order matters. onAttach stores the OfferActivity,
 * onCreateView builds the root layout and ListView, and onActivityCreated loads the items and
 * attaches the OfferListAdapter. The activity later calls reload to swap in fresh data. A tap
 * opens DetailActivity for the first ad of the tapped group, but only when its stored detail is
 * found.
 */
package com.allevia.ad.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.allevia.ad.publish.model.AdDetail;
import com.allevia.ad.publish.model.AdItem;
import com.allevia.ad.publish.request.ColorPalette;
import com.allevia.ad.publish.request.DensityUtil;
import com.allevia.ad.publish.request.DeviceHelper;
import com.allevia.ad.publish.request.DrawableFactory;
import com.allevia.ad.publish.storage.AdDao2;

import java.util.ArrayList;

public class OfferListFragment extends Fragment implements AdapterView.OnItemClickListener {
   /**
    * Set in onAttach. It is null before attach, which reload checks for.
    */
   OfferActivity activity;
   private OfferListAdapter adapter;
   private FrameLayout gridContainer;
   /**
    * Each element is an ArrayList of AdItem that forms one card. The whole list is replaced from
    * the activity rather than edited.
    */
   ArrayList items = new ArrayList();
   private ListView listView;
   private LinearLayout rootLayout;

   // Child views get ids index * 5 + 1..5 so the adapter can find each entry's views.
   private View createItemView(int index) {
      // Sizes -1 and -2 match the list width and wrap the content height. Orientation 0 places the
      // image, text block and points column side by side.
      LinearLayout main = new LinearLayout(this.activity);
      main.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
      int padding = DensityUtil.dp(this.activity, 8.0F);
      main.setPadding(padding, padding, padding, padding);
      main.setOrientation(0);
      ImageView imageView = new ImageView(this.activity);
      // The ids index*5+1 to index*5+5 are the contract with OfferListAdapter.getView.
      imageView.setId(index * 5 + 1);
      imageView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dp(this.activity, 50.0F), DensityUtil.dp(this.activity, 50.0F)));
      main.addView(imageView);
      LinearLayout titleLayout = new LinearLayout(this.activity);
      LinearLayout detailLayout = new LinearLayout(this.activity);
      detailLayout.setOrientation(1);
      int padding2 = -1;
      // Weight 1 lets the text block take the row's free width. The -1 value is reused as the size
      // before padding2 becomes a padding.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(padding2, padding2);
      params.weight = 1.0F;
      detailLayout.setLayoutParams(params);
      padding2 = DensityUtil.dp(this.activity, 8.0F);
      detailLayout.setPadding(padding2, 0, padding2, 0);
      // Gravity 16 centres the title and description vertically.
      detailLayout.setGravity(16);
      TextView title = new TextView(this.activity);
      title.setId(index * 5 + 2);
      // setTextSize(float) reads its number as sp, so the pixel count of 6dp becomes the size in
      // sp.
      title.setTextSize((float)DensityUtil.dp(this.activity, 6.0F));
      // OfferListAdapter overwrites all four texts of each entry in getView.
      title.setText("邮箱大师");
      title.setSingleLine();
      title.setEllipsize(TextUtils.TruncateAt.END);
      TextView desc = new TextView(this.activity);
      desc.setId(index * 5 + 3);
      desc.setTextSize((float)DensityUtil.dp(this.activity, 4.0F));
      desc.setTextColor(ColorPalette.colorGrayText);
      desc.setText("第一天注册，并试玩5分钟");
      desc.setSingleLine();
      desc.setEllipsize(TextUtils.TruncateAt.END);
      // The title gets its own horizontal layout and sits above the description.
      titleLayout.addView(title);
      detailLayout.addView(titleLayout);
      detailLayout.addView(desc);
      main.addView(detailLayout);
      LinearLayout charge = new LinearLayout(this.activity);
      charge.setOrientation(1);
      // Gravity 21 is right plus centre-vertical, which pins points and label to the row's right
      // edge.
      charge.setGravity(21);
      charge.setLayoutParams(new LinearLayout.LayoutParams(-2, -1));
      TextView points = new TextView(this.activity);
      points.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
      points.setId(index * 5 + 4);
      points.setText("+5000");
      points.setSingleLine(true);
      points.setTextSize((float)DensityUtil.dp(this.activity, 4.0F));
      points.setGravity(17);
      points.setTextColor(ColorPalette.colorWhite);
      points.setPadding(DensityUtil.dp(this.activity, 5.0F), 0, DensityUtil.dp(this.activity, 5.0F), 0);
      TextView clickPoints = new TextView(this.activity);
      // The layout params set on the next line are replaced further down by ones that add a 5dp
      // top margin.
      clickPoints.setId(index * 5 + 5);
      clickPoints.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
      clickPoints.setText("点击继续");
      clickPoints.setTextSize((float)DensityUtil.dp(this.activity, 4.0F));
      clickPoints.setTextColor(ColorPalette.colorLightGray);
      clickPoints.setPadding(DensityUtil.dp(this.activity, 5.0F), 0, DensityUtil.dp(this.activity, 5.0F), 0);
      padding2 = -2;
      params = new LinearLayout.LayoutParams(padding2, padding2);
      params.setMargins(0, DensityUtil.dp(this.activity, 5.0F), 0, 0);
      clickPoints.setLayoutParams(params);
      charge.addView(points);
      charge.addView(clickPoints);
      main.addView(charge);
      return main;
   }

   /**
    * Builds one card: a vertical column with a bordered background, one entry view per item, and a
    * 1dp separator inset 10dp on each side between consecutive entries. For three items that gives
    * entries 0, 1 and 2 with two separators and none after the last.
    */
   View createItemList(ArrayList array) {
      LinearLayout container = new LinearLayout(this.activity);
      container.setOrientation(1);
      DeviceHelper.setBackgroundCompat(container, DrawableFactory.createRectBorderDrawable(this.activity));

      for(int index = 0; index < array.size(); ++index) {
         View view = createItemView(index);
         // Each entry's own container gets id 0. The child ids 1 and up stay unique within the
         // card, so the adapter's findViewById on the card reaches the right views.
         view.setId(0);
         container.addView(view);
         if(index + 1 != array.size()) {
            View lineView = new View(this.activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, DensityUtil.dp(this.activity, 1.0F));
            params.setMargins(DensityUtil.dp(this.activity, 10.0F), 0, DensityUtil.dp(this.activity, 10.0F), 0);
            lineView.setLayoutParams(params);
            lineView.setBackgroundColor(ColorPalette.colorLightBackground);
            container.addView(lineView);
         }
      }

      return container;
   }

   /**
    * Builds a full-size vertical root holding a 10dp-padded FrameLayout. It must run before
    * initListView, which adds the ListView to gridContainer.
    */
   private void initRootLayout() {
      this.rootLayout = new LinearLayout(this.activity);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
      this.rootLayout.setLayoutParams(params);
      this.rootLayout.setOrientation(1);
      this.rootLayout.setBackgroundColor(ColorPalette.colorLightBackground);
      this.gridContainer = new FrameLayout(this.activity);
      FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(-1, -1);
      this.gridContainer.setLayoutParams(parentParams);
      int padding = DensityUtil.dp(this.activity, 10.0F);
      this.gridContainer.setPadding(padding, padding, padding, padding);
      this.rootLayout.addView(this.gridContainer);
   }

   private void initListView() {
      int margin = DensityUtil.dp(this.activity, 8.0F);
      this.listView = new ListView(this.activity);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
      params.setMargins(margin, margin, margin, margin);
      this.listView.setLayoutParams(params);
      this.listView.setBackgroundColor(ColorPalette.colorLightBackground);
      this.gridContainer.addView(this.listView);
      // The divider drawable with an 8dp height puts a gap between cards.
      this.listView.setDivider(DrawableFactory.createPlainRectDrawable(this.activity));
      this.listView.setDividerHeight(margin);
      this.listView.setVerticalScrollBarEnabled(false);
      this.listView.setOnItemClickListener(this);
   }

   /**
    * Called by OfferListCallback after new tasks arrive and skipped while detached. It needs the
    * adapter that onActivityCreated creates.
    */
   public void reload() {
      if(this.activity != null) {
         this.items = this.activity.getDeepTasks();
         this.adapter.notifyDataSetChanged();
      }

   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // Items are loaded before the adapter is created, so the adapter's first getCount already
      // sees them.
      this.items = this.activity.getDeepTasks();
      this.adapter = new OfferListAdapter(this);
      this.listView.setAdapter(this.adapter);
      this.adapter.notifyDataSetChanged();
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      this.activity = (OfferActivity)activity;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      initRootLayout();
      initListView();
      return this.rootLayout;
   }

   @Override
   public void onItemClick(AdapterView parent, View view, int position, long id) {
      // The position indexes a card, and only that card's first AdItem id is looked up in AdDao2.
      AdDetail adInfo = AdDao2.getInstance(this.activity).findById(((AdItem)((ArrayList)this.items.get(position)).get(0)).getId());
      // A missing stored record means nothing opens.
      if(adInfo != null) {
         Intent intent = new Intent(this.activity, DetailActivity.class);
         // The AdDetail travels as the "object" extra, which needs it to be Serializable or
         // Parcelable.
         intent.putExtra("object", adInfo);
         this.startActivity(intent);
      }

   }

   @Override
   public void onResume() {
      super.onResume();
   }
}
