/*
 * Entry point for SDK API calls. Each call is first checked against SiteConfig's enabled test. The
 * request Bundle then records whether login is required, and everything goes to
 * RequestExecutor.send with the shared signing builder.
 */
package cn.dralavo.sdk.api;

import android.os.Bundle;

import cn.dralavo.base.callback.ProgressListener;
import cn.dralavo.base.request.RequestExecutor;
import cn.dralavo.base.request.RequestHandle;
import cn.dralavo.base.request.RequestListener;
import cn.dralavo.base.request.param.ApiException;
import cn.dralavo.base.request.param.ApiResponse;
import cn.dralavo.base.request.param.BundleUtils;
import cn.dralavo.sdk.SiteConfig;

import java.util.Map;

public final class ApiClient extends RequestExecutor {

    /** 参数生成器 */
    public static SignedParamsBuilder paramsBuilder = new SignedParamsBuilder();

    public static RequestHandle request(String apiName, BundleUtils request, Map params,
                                        ProgressListener callback, RequestListener listener,
                                        ApiResponse callResult, boolean needLogin) {
        Bundle bundle = null;
        // A disabled API never reaches the network: the listener, if there is one, gets code 100
        // and the caller receives null.
        if (!SiteConfig.isApiEnabled(apiName)) {
            if (listener != null)
                listener.onAPIError(new ApiException(100, "无法调用接口"));
        } else {
            if (request != null)
                bundle = request.getBundle();
            if (bundle == null)
                bundle = new Bundle();
            // SignedParamsBuilder reads this key to decide whether pid and token are required and
            // signed.
            bundle.putBoolean("-needLogin", needLogin);
            return send(paramsBuilder, apiName, bundle, params, callback, listener, callResult);
        }

        return null;
    }
}
