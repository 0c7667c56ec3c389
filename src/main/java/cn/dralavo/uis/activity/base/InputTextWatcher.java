/*
 * Text watcher for InputBaseActivity that refreshes the character counter from onTextChanged,
 * which fires after every insert or delete; the before and after callbacks do nothing.
 */
package cn.dralavo.uis.activity.base;

import android.text.Editable;
import android.text.TextWatcher;

final class InputTextWatcher implements TextWatcher {
	final InputBaseActivity owner;

	InputTextWatcher(InputBaseActivity owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence str, int start, int lengthBefore,
			int afterLength) {
		this.owner.updateCounter();
	}
}
