/*
 * An empty subclass of DataBase, used as the context attached to tasks.
 */
package cn.dralavo.sdk.task;

import cn.dralavo.base.data.DataBase;

public final class TaskContext extends DataBase {

    public TaskContext() {
    }

}
