package cn.dralavo.sdk.check;

import cn.dralavo.base.Constants;
import cn.dralavo.base.thread.StoppableThread;

/**
 * app检测线程
 */
public final class CheckAppsThread extends StoppableThread {
    @Override
    protected final void runNew() throws InterruptedException {
        this.setName("JfqCheckAppsThread");

        //noinspection InfiniteLoopStatement
        while (true) {
            if (Constants.isDebug) {
                //每隔1分钟检测一次
                sleep(60 * 1000L);
            } else {
                //每隔3个小时检测一次
                sleep(3 * 60 * 60 * 1000L);
            }
        }
    }
}
