package cn.dralavo.sdk.update;

import android.content.pm.PackageInfo;

import java.util.Comparator;

public final class InstallTimeComparator implements Comparator {

    /**
     * 安装时间排序比较器，用于列表排序
     *
     * @param first 比较器0参数
     * @param second 比较器1参数
     * @return 数据间的排序大小，1,0,-1
     */
    @Override
    public final int compare(Object first, Object second) {
        PackageInfo firstInfo = (PackageInfo) first;
        PackageInfo secondInfo = (PackageInfo) second;
        long t0 = 0;
        long t1 = 0;
        if (firstInfo != null) {
            t0 = firstInfo.firstInstallTime;
        }
        if (secondInfo != null) {
            t1 = secondInfo.firstInstallTime;
        }

        if (t0 > t1) {
            return -1;
        } else if (t0 < t1) {
            return 1;
        } else {
            return 0;
        }
    }
}
