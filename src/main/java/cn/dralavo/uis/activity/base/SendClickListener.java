/*
 * Click handler attached to InputBaseActivity's send button, holding that activity as owner;
 * onClick takes no action.
 */
package cn.dralavo.uis.activity.base;

import android.view.View;

final class SendClickListener implements View.OnClickListener {
	final InputBaseActivity owner;

	SendClickListener(InputBaseActivity owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
	}
}
