/*
 * Shows a help screen for a reward that was not received. Its feedback row opens FeedbackActivity,
 * and other clicks go to the base class handler.
 */
package com.elnera.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.elnera.libao.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_noreward)
public class NoRewardActivity extends BaseActivity{
	@ViewInject(R.id.feedback)
	private LinearLayout feedbacklin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(getString(R.string.notgetreward));
		feedbacklin.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		super.onClick(v);
		// The base call runs first for every view; only the feedback row is handled here.
		switch(v.getId()){
		case R.id.feedback:
			Intent mIntent = new Intent(NoRewardActivity.this, FeedbackActivity.class);
			startActivity(mIntent);
			break;
		default:
			break;
	}
	}

}
