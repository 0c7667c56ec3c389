/*
 * A LinearComposite row with the left icon removed and the right text hidden, leaving the main
 * text and the right icon.
 */
package cn.dralavo.uis.view.composite;

import android.content.Context;
import android.util.AttributeSet;

public class CompositeTextArrow extends LinearComposite {

	public CompositeTextArrow(Context context, AttributeSet attrs) {
		super(context, attrs);
		removeLeftIcon();
		getRightText().setVisibility(GONE);
	}

}
