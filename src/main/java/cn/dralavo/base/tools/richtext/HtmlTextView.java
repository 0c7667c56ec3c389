/*
 * TextView subclass carrying image, tag and link Filter slots, all null by default, whose two
 * constructors only forward to TextView.
 */
package cn.dralavo.base.tools.richtext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.dralavo.base.task.Filter;

public class HtmlTextView extends TextView {
    Filter imageGetter = null;
    Filter tagHandler = null;
    Filter linkHandler = null;

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
