package cn.dralavo.sdk.update;

import android.content.pm.PackageInfo;

import java.util.Comparator;

public final class InstallTimeComparator implements Comparator {

    /**
     * 安装时间排序比较器，用于列表排序
     *
     * @param arg0 比较器0参数
     * @param arg1 比较器1参数
     * @return 数据间的排序大小，1,0,-1
     */
    @Override
    public final int compare(Object arg0, Object arg1) {
        PackageInfo p0 = (PackageInfo) arg0;
        PackageInfo p1 = (PackageInfo) arg1;
        long t0 = 0;
        long t1 = 0;
        if (p0 != null) {
            t0 = p0.firstInstallTime;
        }
        if (p1 != null) {
            t1 = p1.firstInstallTime;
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
