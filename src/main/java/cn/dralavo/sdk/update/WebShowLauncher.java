package cn.dralavo.sdk.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.dralavo.base.tools.ActivityUtil;
import cn.dralavo.sdk.activity.WebShowActivity;

/**
 * 外部Web页面Activity启动类。
 */
public final class WebShowLauncher extends ActivityUtil {

    /**
     * 打开Web页面
     *
     * @param activity 父activity
     * @param isFinish 是否结束当前Activity
     * @param jsonStr  页面url
     */
    public static void openWebPage(Context activity, boolean isFinish, String jsonStr) {
        Activity act;
        Bundle bundle;
        Intent intent;

        bundle = new Bundle();
        if (jsonStr != null) {
            bundle.putString("url", jsonStr);
        }

        if (activity instanceof Activity) {
            bundle.putString("val", String.valueOf(((Activity) activity).getWindow().getAttributes().flags));
        }
        intent = null;
        if (activity != null) {
            //实例化Intent，传入context和目标Activity的class
            intent = new Intent(activity, WebShowActivity.class);
            //将bundle对象添加进intent中
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            //发送intent
            activity.startActivity(intent);
            if (activity instanceof Activity) {
                act = (Activity) activity;
                if (isFinish) {
                    act.finish();
                }
                ActivityUtil.overrideAnimation(act, spareAnimC, spareAnimD);
            }
        }
    }
}
