/*
 * Share callback, stored on WebJsBridge by ASO.setShareListener, receiving share details with the
 * activity and web view.
 */
package cn.dralavo.manage;

import android.app.Activity;
import android.webkit.WebView;

public interface ASOShareListener {
    void onClickShare(String title, String desc, String link, String imgUrl, String channel, Activity activity,WebView webview);
}
