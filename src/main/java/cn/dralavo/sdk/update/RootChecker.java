package cn.dralavo.sdk.update;

import android.os.Build;

import java.io.File;

/**
 * Root检测类
 * <p>第一次调用 isRooted() 时，会检测是否已root，并将结果缓存，以后将直接返回，不会重复检测。</p>
 */
public class RootChecker {
    private static String TAG = RootChecker.class.getName();
    private static Boolean cachedRootResult = null;

    /**
     * 是否已经root
     *
     * @return 是true ，否 false
     */
    public static boolean isRooted() {
        if (cachedRootResult != null) {
            return cachedRootResult.booleanValue();
        }

        boolean isRooted = false;
        String tags;

        //检测tag标签
        tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            isRooted = true;
        } else {
            if (hasSuperuserApk()) {
                isRooted = true;
            } else if (hasSuBinary()) {
                isRooted = true;
            }
        }
        cachedRootResult = Boolean.valueOf(isRooted);

        return isRooted;
    }

    /**
     * 检测superuser.apk
     *
     * @return 是true ，否 false
     */
    private static boolean hasSuperuserApk() {
        try {
            if (new File("/system/app/Superuser.apk").exists()) {
                return true;
            }
        } catch (Exception e) {
            // pass
        }
        return false;
    }

    /**
     * 检测su命令
     *
     * @return 是true ，否 false
     */
    private static boolean hasSuBinary() {
        try {
            new ShellExecutor();
            java.util.List found = ShellExecutor.execute(RootCommand.check_su_binary);
            if (found != null && !found.isEmpty()) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }
}
