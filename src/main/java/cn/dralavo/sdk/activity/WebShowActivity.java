package cn.dralavo.sdk.activity;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.webkit.WebView;

import cn.dralavo.sdk.webview.WebJsBridge;
import cn.dralavo.uis.activity.webview.WebViewBaseActivity;

/**
 * The page that ASO.show opens (extra "url"), with the JavaScript bridge and a save menu on
 * long-pressed images.
 */
public class WebShowActivity extends WebViewBaseActivity {
    String selectedImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webHelper.hideInputViews();
        webView.addJavascriptInterface(new WebJsBridge(this, webView), "WebJsBridge");
        registerForContextMenu(webView);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result != null && (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            selectedImage = result.getExtra();
            menu.add("保存图片").setOnMenuItemClickListener(new SaveImageMenuListener(this));
        }
    }
}
