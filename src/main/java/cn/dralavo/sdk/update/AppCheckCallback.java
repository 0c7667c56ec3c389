package cn.dralavo.sdk.update;

import cn.dralavo.base.task.Filter;

final class AppCheckCallback implements Filter {
    @Override
    public final boolean test(Object state) {
        AppCheckScheduler.handler.sendEmptyMessage(1);
        return false;
    }
}
