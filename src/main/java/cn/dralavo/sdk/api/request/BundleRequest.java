/*
 * Abstract base for Bundle-backed requests; createBundle(3), for example, returns a Bundle with
 * initial capacity 7.
 */
package cn.dralavo.sdk.api.request;

import android.os.Bundle;

import cn.dralavo.base.request.param.BundleUtils;

public abstract class BundleRequest extends BundleUtils {
    /**
     * 创建预留额外容量的Bundle
     */
    public static Bundle createBundle(int requestSize) {
        return new Bundle(requestSize + 4);
    }
}
