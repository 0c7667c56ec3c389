/*
 * Menu click listener for a WebShowActivity: the item titled 保存图片 saves the activity's selected
 * image through WebJsBridge.
 */
package cn.dralavo.sdk.activity;

import android.view.MenuItem;

import cn.dralavo.sdk.webview.WebJsBridge;

final class SaveImageMenuListener implements MenuItem.OnMenuItemClickListener {
    final WebShowActivity activity;

    SaveImageMenuListener(WebShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        boolean isClick = true;
        CharSequence title = item.getTitle();
        if ("保存图片".equals(title)) // 保存图片
            WebJsBridge.saveWebFile(this.activity, this.activity.selectedImage);
        else
            isClick = false;
        // Returning false for any other title leaves the click unconsumed, so other handlers can
        // take it.
        return isClick;
    }
}
