/*
 * Opens ad tasks by channel name through one shared manager instance. Tasks are looked up in
 * taskMap. A known channel gets the shared TaskContext attached, while an unknown one shows a
 * dialog whose buttons use the listener classes. taskMap must already hold the channel's DataSet,
 * because the shown code never adds a new channel.
 */
package cn.dralavo.sdk.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.dralavo.base.data.DataSet;
import cn.dralavo.base.tools.LogUtil2;
import cn.dralavo.uis.dialog.LoadingDialogManager;

import java.util.HashMap;

public final class TaskManager {
    public static TaskManager instance = new TaskManager();

    public HashMap taskMap = new HashMap(10);
    TaskCache taskCache = new TaskCache();
    TaskContext taskContext = new TaskContext();
    /**
     * Handed to SettingActivity by PositiveClickListener; it stays null until something assigns
     * it.
     */
    public LoadingDialogManager dialog = null;


    /**
     * Returns false when adChannel is null or ad_pid is missing. It returns true once a dialog was
     * shown, a task was bound, or an error was reported. ad must be non-null whenever adChannel is
     * non-null.
     */
    public final boolean openTask(final Activity activity, String adChannel, Bundle ad) {
        boolean isAsinc = false;

        if (adChannel != null) {
            String staff = ad.getString("ad_pid");
            if (staff == null) {
                Toast.makeText(activity, "未知用户，请重新打开", 1000).show();
            } else {
                new StringBuilder("open ").append(adChannel).append(" by ").append(staff);
                try {
                    DataSet task = (DataSet) taskMap.get(adChannel);
                    if (task == null) {
                        Log.d("mytest", "敷方法" + null);
                        task = null;
                    }
                    if (task != null) {
                        taskMap.put(adChannel, task);
                    }

                    // For an unknown channel, the dialog offers to open settings or go back, the
                    // miss is logged with the channel name, and the method returns true.
                    if (task == null) {
                        final PositiveClickListener positiveClickListener = new PositiveClickListener(this, activity);
                        final NegativeClickListener negativeClickListener = new NegativeClickListener(this);
                        String description = ad.getString("ad_channel_description");

                        String hint = "不支持该广告渠道\"" + (description == null ? "" : description) + "\"";
                        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                        dialog.setTitle(hint).setMessage("是否检查新版本").setPositiveButton("确定", positiveClickListener)
                                .setNegativeButton("返回", negativeClickListener).show();
                        LogUtil2.logError("" + hint + "(" + adChannel + ")");
                        return true;
                    }// 目标没有问题，开始setContext
                    // Every opened task shares the same taskContext object.
                    task.info = taskContext;
                } catch (Exception error) {
                    Log.d("mytest", "Exception" + error);
                    Toast.makeText(activity, "打开广告任务区时发生错误，请更新到最新版本", 1000).show();
                }
                isAsinc = true;
            }
        }
        return isAsinc;
    }


}
