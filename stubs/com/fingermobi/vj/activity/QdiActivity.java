package com.fingermobi.vj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Fingermobi SDK's task screen: a plain screen that names the SDK.
 */
public class QdiActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Fingermobi");
		setContentView(text);
	}
}
