/*
 * A plain ProgressDialog subclass that adds no behaviour of its own.
 */
package com.minovan.plugin;

import android.app.ProgressDialog;
import android.content.Context;

public class PluginProgressDialog extends ProgressDialog {
	public PluginProgressDialog(Context context) {
		super(context);
	}
}
