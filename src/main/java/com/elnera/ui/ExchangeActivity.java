/*
 * Exchange screen that swaps one of three fragments into the exchange_content container when its
 * menu tab is tapped, and shows the matching underline image while hiding the other two. onCreate
 * wires the click listeners, shows the stored exchange score and opens the menu_zfb tab first.
 * onClick sends tab taps to checkforid and opens the notice and record links as web pages.
 * ScoreChange rereads the score from preferences so the label can be refreshed after the stored
 * value changes.
 */
package com.elnera.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnera.frament.ChargeFragment;
import com.elnera.frament.QbiFragment;
import com.elnera.frament.ZfbFragment;
import com.elnera.libao.R;
import com.elnera.util.CommonUtil;
import com.elnera.util.HttpUtil;
import com.elnera.util.PreferenceUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_exchange)
public class ExchangeActivity extends BaseFragmentActivity {
	
	@ViewInject(R.id.menu_zfb)private LinearLayout lin_zfb;
	@ViewInject(R.id.menu_qbi)private LinearLayout lin_qq;
	@ViewInject(R.id.menu_donate)private LinearLayout lin_donate;
	@ViewInject(R.id.menu_line1)private ImageView line1;
	@ViewInject(R.id.menu_line2)private ImageView line2;
	@ViewInject(R.id.menu_line3)private ImageView line3;
	@ViewInject(R.id.exchang_notice)private TextView notice;
	@ViewInject(R.id.exchang_record)private TextView record;
	@ViewInject(R.id.exchange_score)private TextView exscore;
	
    private FragmentTransaction transaction;
	private ArrayList<Integer> ids=new ArrayList<Integer>() ;


	/**
	 * Each call starts a new transaction that replaces whatever fragment is in exchange_content
	 * with a fresh instance, so returning to a tab rebuilds it rather than restoring its earlier
	 * state. Unknown ids do nothing. The pairing is not by number: menu_zfb lights menu_line2 and
	 * menu_qbi lights menu_line1.
	 */
	private void checkforid(int id){
		switch (id) {
		
		case R.id.menu_zfb:
			 transaction= getSupportFragmentManager().beginTransaction();
		      transaction.replace(R.id.exchange_content, new ZfbFragment());
		      transaction.commit();
		      setLineShow(R.id.menu_line2); 
			break;
		case R.id.menu_qbi:
			 transaction= getSupportFragmentManager().beginTransaction();
		      transaction.replace(R.id.exchange_content, new QbiFragment());
		      transaction.commit();
		      setLineShow(R.id.menu_line1);
			break;
		case R.id.menu_donate:
			 transaction= getSupportFragmentManager().beginTransaction();
		     transaction.replace(R.id.exchange_content, new ChargeFragment());
		     transaction.commit();
		     setLineShow(R.id.menu_line3); 
			break;

		default:
			break;
		}
	}
	
	/**
	 * Exactly one of the three underline images is left visible. An id other than the three
	 * menu_line ids leaves every image as it was.
	 */
	private void setLineShow(int imageid){
		switch (imageid) {
		
		case R.id.menu_line2:
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.VISIBLE);
			line3.setVisibility(View.GONE);
			break;
		case R.id.menu_line1:
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			break;
		case R.id.menu_line3:
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			line3.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.exchange);
		lin_qq.setOnClickListener(this);
		lin_zfb.setOnClickListener(this);
		lin_donate.setOnClickListener(this);
		record.setOnClickListener(this);
		notice.setOnClickListener(this);
		exscore.setText(getPref().getExchange());
        ids.clear();
		ids.add(R.id.menu_zfb);
		ids.add(R.id.menu_qbi);
		ids.add(R.id.menu_donate);
		// The first tab is opened during creation, so the content area is filled before the screen
		// is first shown.
		checkforid(R.id.menu_zfb);
	}
	
	
	  @Override  
	    protected void onResumeFragments() {  
	        super.onResumeFragments();  
	        exscore.requestFocus();
	    } 
	
	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the ids below are dispatched. Any other id
		// is ignored here.
		super.onClick(v);
	   switch (v.getId()) {
	case R.id.exchang_notice:
		CommonUtil.ToWebActivity(this, getString(R.string.exchange_notice), HttpUtil.getUrlGoAhead(this));	
		break;
	case R.id.exchang_record:
		CommonUtil.ToWebActivity(this, getString(R.string.exchangerecord), HttpUtil.getUrlExchangeList(this));	
		break;
	 case R.id.menu_zfb:
		 checkforid(R.id.menu_zfb);
		break;
	 case R.id.menu_qbi:
		 checkforid(R.id.menu_qbi);
		break;	
	case R.id.menu_donate:
		checkforid(R.id.menu_donate);
	   break;
	}
		
	}


	/**
	 * Reads through PreferenceUtil rather than getPref(). It touches a view, so it has to be
	 * called on the UI thread.
	 */
	public void ScoreChange(){
		exscore.setText(PreferenceUtil.getInstance(ExchangeActivity.this).getExchange());
	}
	
}
