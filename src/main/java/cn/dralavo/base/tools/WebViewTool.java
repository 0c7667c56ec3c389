/*
 * Builds a javascript: URL that calls a page function with the given arguments and loads it into
 * the WebView.
 */
package cn.dralavo.base.tools;

import android.webkit.WebView;

import java.util.ArrayList;

public final class WebViewTool {
	//拼接 javascript:method(arg1,arg2,...) 并在 WebView 中执行
	public static void callJavascript(WebView wv, String method, ArrayList params) {
		StringBuffer sb = new StringBuffer();
		sb.append("javascript:").append(method).append("(");
		// params must not be null; an empty list produces a call with no arguments, e.g.
		// "javascript:f()".
		int len = params.size();
		for(int i = 0; i < len; ++i) {
			Object o = params.get(i);
			// Nulls become empty strings, strings are quoted with backslashes and single quotes
			// escaped so it's becomes 'it\'s', and other objects are appended unquoted through
			// toString.
			if (o == null) {
				sb.append("''");
			} else if (o instanceof String) {
				sb.append("'").append(((String) o).replace("\\", "\\\\").replace("'", "\\'")).append("'");
			} else {
				sb.append(o);
			}
			if(i + 1 != len) {
				sb.append(",");
			}
		}
		sb.append(")");
		wv.loadUrl(sb.toString());
	}
}
