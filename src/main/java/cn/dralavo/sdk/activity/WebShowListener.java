/*
 * Request listener tied to a WebShowActivity. Its three callbacks, API error, completion and
 * fault, all return without doing anything, so outcomes passed to it have no effect.
 */
package cn.dralavo.sdk.activity;

import cn.dralavo.base.request.RequestListener;
import cn.dralavo.base.request.param.ApiException;
import cn.dralavo.base.request.param.ApiResponse;

final class WebShowListener extends RequestListener {
    final WebShowActivity activity;

    WebShowListener(WebShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAPIError(ApiException e) {
    }

    @Override
    public final void onComplete(ApiResponse response) {
    }

    @Override
    public final void onFault(Throwable e)  {
    }
}
