package cn.dralavo.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.dralavo.sdk.update.VersionChecker;
import cn.dralavo.uis.dialog.LoadingDialogManager;

/**
 * The SDK's settings screen: checks for a new version when it opens and on its button.
 */
public class SettingActivity extends Activity {
    static LoadingDialogManager loadingDialog;

    /**
     * dialog, when given, is the loading indicator that the first check dismisses.
     */
    public static void start(Activity activity, LoadingDialogManager dialog) {
        loadingDialog = dialog;
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button check = new Button(this);
        check.setText("检查新版本");
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVersion();
            }
        });
        setContentView(check);
        checkVersion();
    }

    void checkVersion() {
        LoadingDialogManager loading = loadingDialog != null ? loadingDialog : new LoadingDialogManager(this);
        loadingDialog = null;
        VersionChecker.checkVersion(this, true, false, new VersionCheckListener(loading, this));
    }
}
