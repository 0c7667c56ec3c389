/*
 * An empty subclass of Placeholder that adds no members.
 */
package cn.dralavo.sdk.task;

import cn.dralavo.stub.Placeholder;

public final class TaskCache extends Placeholder {
}
