/*
 * Progress callbacks for ASO.init: start and loading, then either success or failure.
 */
package cn.dralavo.manage;

/**
 * 初始化回调
 *
 */
public interface ASOLoadListener {
    public void onStart();

    public void onLoading();

    public void onSuccess();

    public void onFail(String msg);
}
