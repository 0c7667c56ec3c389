package cn.dralavo.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.dralavo.manage.ASO;

/**
 * The home-screen shortcut's target (SiteConfig.addShortcut): opens the SDK's page.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ASO.getInstance().show(this);
        finish();
    }
}
