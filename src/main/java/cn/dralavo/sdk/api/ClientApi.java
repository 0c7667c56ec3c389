/*
 * Thin wrappers, one per client endpoint, that forward to ApiClient.request. None of them pass an
 * extra params map or a progress callback. Each passes a fresh response object for parsing, so
 * concurrent calls share no result state.
 */
package cn.dralavo.sdk.api;

import cn.dralavo.base.request.RequestHandle;
import cn.dralavo.base.request.RequestListener;
import cn.dralavo.sdk.params.AdSessionResponse;
import cn.dralavo.sdk.params.AppDetailResponse;
import cn.dralavo.sdk.params.HeartbeatRequest;
import cn.dralavo.sdk.params.NullRequest;
import cn.dralavo.sdk.params.ScoreQuery;
import cn.dralavo.sdk.params.ScoreReport;
import cn.dralavo.sdk.params.ScoreRequest;
import cn.dralavo.sdk.params.ScoreResponse;
import cn.dralavo.sdk.params.ScoreSync;
import cn.dralavo.sdk.params.SimplePingRequest;

/**
 * 客户端接口。
 */
public class ClientApi {

    /**
     * 调用client/show接口
     */
    public static RequestHandle show(SimplePingRequest request, RequestListener callers)
    {
        // Every wrapper here can return null when SiteConfig disables the endpoint, after the
        // listener has been told with code 100.
        return ApiClient.request("client/show", request, null, null, callers, new AppDetailResponse(), true);
    }

    /**
     * 客户端认证，无需登录
     */
    public static RequestHandle auth(HeartbeatRequest request, RequestListener callers)
    {
        // Only this call passes false for needLogin. It is therefore signed without the access
        // token and does not fail when no pid or token is set yet.
        return ApiClient.request("client/auth", request, null, null, callers, new AdSessionResponse(), false);
    }
    /**
     * 获取积分
     */
    public static RequestHandle getScore(NullRequest request, RequestListener callers)
    {
        return ApiClient.request("client/get_score", request, null, null, callers, new ScoreQuery(), true);
    }

    /**
     * 累计积分
     */
    public static RequestHandle addScore(ScoreRequest request, RequestListener callers)
    {
        return ApiClient.request("client/add_score", request, null, null, callers, new ScoreResponse(), true);
    }

    /**
     * 扣除积分
     */
    public static RequestHandle subtractScore(ScoreReport request, RequestListener callers)
    {
        return ApiClient.request("client/subtract_score", request, null, null, callers, new ScoreSync(), true);
    }
}
