/*
 * Callback for score calls, receiving either a result or an "error"-prefixed string.
 */
package cn.dralavo.manage;

/**
 * 回调
 *
 */
public interface ASODataListerner {
    public void onResponse(Object... t);
}
