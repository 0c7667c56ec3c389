/*
 * Wraps a remote score and session service for an Android app behind one lazily created shared
 * instance. Every score operation (query, add, subtract) and the web-page display first requests a
 * session through auth, then sends its own request from inside that callback. Results and failures
 * both go back through ASODataListerner.onResponse. init stores the site domain and credentials,
 * sends a client/init request, authenticates, and then starts ClientService. createApplication and
 * terminateApplication set and clear the shared application context and Constants.appName, and
 * init depends on both, so createApplication must run first.
 */
package cn.dralavo.manage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import cn.dralavo.base.AppContext;
import cn.dralavo.base.Constants;
import cn.dralavo.base.request.RequestListener;
import cn.dralavo.base.request.param.ApiException;
import cn.dralavo.base.tools.SystemUtil;
import cn.dralavo.sdk.SiteConfig;
import cn.dralavo.sdk.api.ApiClient;
import cn.dralavo.sdk.api.ClientApi;
import cn.dralavo.sdk.params.AdSessionResponse;
import cn.dralavo.sdk.params.AppConfigLite;
import cn.dralavo.sdk.params.AppDetailResponse;
import cn.dralavo.sdk.params.HeartbeatRequest;
import cn.dralavo.sdk.params.LightPingRequest;
import cn.dralavo.sdk.params.NullRequest;
import cn.dralavo.sdk.params.ScoreQuery;
import cn.dralavo.sdk.params.ScoreReport;
import cn.dralavo.sdk.params.ScoreRequest;
import cn.dralavo.sdk.params.ScoreResponse;
import cn.dralavo.sdk.params.ScoreSync;
import cn.dralavo.sdk.params.SimplePingRequest;
import cn.dralavo.sdk.service.ClientService;
import cn.dralavo.sdk.update.AppCheckScheduler;
import cn.dralavo.sdk.update.WebShowLauncher;
import cn.dralavo.sdk.webview.WebJsBridge;

/**
 * Single entry point: callers reach every operation through getInstance() rather than by
 * constructing their own object.
 */
public class ASO {

    /**
     * 定义支持的子系统类型 积分强 宝品 宝品强
     */
    public static final String SUB_SYSTEM_JIFENQIANG = "jifenqiang";//积分墙
    public static final String SUB_SYSTEM_BAOPIN = "baopin";//宝品
    public static final String SUB_SYSTEM_BAOPINQIANG = "baopinqiang";//宝品墙;

    /**
     * Held in a static field, so the instance lives as long as the class stays loaded and is
     * shared by every caller in the process.
     */
    private static ASO mInstance;

    /**
     * Creates the instance on the first call. Every later call returns that same object, so the
     * SUB_SYSTEM_* settings and listeners applied through it are process-wide.
     */
    public static ASO getInstance() {
        if (mInstance == null) {
            mInstance = new ASO();
        }
        return mInstance;
    }

    /**
     * 获取积分
     */
    public void getScore(final ASODataListerner listener) {
        SiteConfig.getStoreTimestamp();
        // always authenticate first
        Long timePoint = 0L;
        if (timePoint != 0L) {

            ClientApi.getScore(new NullRequest(), new RequestListener<ScoreQuery>() {
                @Override
                public void onAPIError(ApiException exception) {
                    listener.onResponse("error" + exception.getMessage());
                    Log.d("mytest", String.valueOf(exception));
                    Log.d("mytest", String.valueOf(exception));
                }

                @Override
                public void onFault(Throwable e) {
                    listener.onResponse("error" + e.getMessage());
                    Log.d("mytest", String.valueOf(e));
                    Log.d("mytest", String.valueOf(e));
                }

                @Override
                public void onComplete(ScoreQuery response) {
                    if (listener != null) {
                        listener.onResponse(response.score);
                    }
                    Log.d("mytest", String.valueOf(response));
                    Log.d("mytest", String.valueOf(response));
                }
            });

        } else {
            // Two requests run in sequence. The score query is sent only from this callback's
            // onComplete, so an auth error or fault ends the call with a single "error"-prefixed
            // onResponse and no score request.
            auth(new RequestListener<AdSessionResponse>() {
                @Override
                public void onAPIError(ApiException exception) {
                    listener.onResponse("error" + exception.getMessage());
                    Log.d("mytest", String.valueOf(exception));
                    Log.d("mytest", String.valueOf(exception));
                }

                @Override
                public void onFault(Throwable e) {
                    listener.onResponse("error" + e.getMessage());
                }

                @Override
                public void onComplete(AdSessionResponse response) {
                    // The session response is only logged. Neither token nor pid is passed to the
                    // following request from here.
                    Log.d("mytest", response.token + "token");
                    Log.d("mytest", response.pid + "pid");

                    // NullRequest is sent with no fields set, so the query carries nothing from
                    // the caller.
                    ClientApi.getScore(new NullRequest(), new RequestListener<ScoreQuery>() {
                        @Override
                        public void onAPIError(ApiException exception) {
                            listener.onResponse("error" + exception.getMessage());
                            Log.d("mytest", String.valueOf(exception));
                            Log.d("mytest", String.valueOf(exception));
                        }

                        @Override
                        public void onFault(Throwable e) {
                            listener.onResponse("error" + e.getMessage());
                            Log.d("mytest", String.valueOf(e));
                            Log.d("mytest", String.valueOf(e));
                        }

                        @Override
                        public void onComplete(ScoreQuery response) {
                            if (listener != null) {
                                // Success and failure share one callback. A failure is "error"
                                // followed by the exception message, so a message of "timeout"
                                // arrives as "errortimeout", and a null message arrives as
                                // "errornull" through Java string concatenation.
                                listener.onResponse(response.score);
                            }

                            Log.d("mytest", String.valueOf(response));
                            Log.d("mytest", String.valueOf(response));
                        }
                    });

                }
            });
        }

    }

    /**
     * 增加积分
     */
    public void addScore(final int score, final String msg, final ASODataListerner listener) {
        SiteConfig.getStoreTimestamp();
        // always authenticate first
        Long timePoint = 0L;
        if (timePoint != 0L) {

            ScoreRequest scoreRequest = new ScoreRequest();
            scoreRequest.score = score;
            scoreRequest.msg = msg;

            ClientApi.addScore(scoreRequest, new RequestListener<ScoreResponse>() {
                @Override
                public void onAPIError(ApiException exception) {
                    listener.onResponse("error" + exception.getMessage());
                    Log.d("mytest", String.valueOf(exception));
                    Log.d("mytest", String.valueOf(exception));
                }

                @Override
                public void onFault(Throwable e) {
                    listener.onResponse("error" + e.getMessage());
                    Log.d("mytest", String.valueOf(e));
                    Log.d("mytest", String.valueOf(e));
                }

                @Override
                public void onComplete(ScoreResponse response) {
                    listener.onResponse(response.score);
                    Log.d("mytest", String.valueOf(response));
                    Log.d("mytest", String.valueOf(response));
                }
            });

        } else {
            // Same auth-then-request chain as getScore. The score and msg arguments are captured
            // as finals and only used once the session callback completes.
            auth(new RequestListener<AdSessionResponse>() {
                @Override
                public void onAPIError(ApiException exception) {
                    listener.onResponse("error" + exception.getMessage());
                    Log.d("mytest", String.valueOf(exception));
                    Log.d("mytest", String.valueOf(exception));
                }

                @Override
                public void onFault(Throwable e) {
                    listener.onResponse("error" + e.getMessage());
                }

                @Override
                public void onComplete(AdSessionResponse response) {
                    Log.d("mytest", response.token + "token");
                    Log.d("mytest", response.pid + "pid");

                    // The request is built inside the callback from the captured score and msg. No
                    // range check is applied, so zero or negative values are sent unchanged.
                    ScoreRequest scoreRequest = new ScoreRequest();
                    scoreRequest.score = score;
                    scoreRequest.msg = msg;

                    // The final onResponse receives response.score as returned by the service, not
                    // the amount passed in. For example, adding 10 reports whatever total or value
                    // the service puts in score.
                    ClientApi.addScore(scoreRequest, new RequestListener<ScoreResponse>() {
                        @Override
                        public void onAPIError(ApiException exception) {
                            listener.onResponse("error" + exception.getMessage());
                            Log.d("mytest", String.valueOf(exception));
                            Log.d("mytest", String.valueOf(exception));
                        }

                        @Override
                        public void onFault(Throwable e) {
                            listener.onResponse("error" + e.getMessage());
                            Log.d("mytest", String.valueOf(e));
                            Log.d("mytest", String.valueOf(e));
                        }

                        @Override
                        public void onComplete(ScoreResponse response) {
                            if (listener != null) {
                                listener.onResponse(response.score);
                            }
                            Log.d("mytest", String.valueOf(response));
                            Log.d("mytest", String.valueOf(response));
                        }
                    });

                }
            });
        }

    }

    /**
     * 减少积分
     */

    public void subtractScore(final int score, final ASODataListerner listener) {
        SiteConfig.getStoreTimestamp();
        // always authenticate first
        Long timePoint = 0L;
        if (timePoint != 0L) {

            ScoreReport scoreRequest = new ScoreReport();
            scoreRequest.score = score;

            ClientApi.subtractScore(scoreRequest, new RequestListener<ScoreSync>() {
                @Override
                public void onAPIError(ApiException exception) {
                    listener.onResponse("error" + exception.getMessage());
                    Log.d("mytest", String.valueOf(exception));
                    Log.d("mytest", String.valueOf(exception));
                }

                @Override
                public void onFault(Throwable e) {
                    listener.onResponse("error" + e.getMessage());
                    Log.d("mytest", String.valueOf(e));
                    Log.d("mytest", String.valueOf(e));
                }

                @Override
                public void onComplete(ScoreSync response) {
                    if (listener != null) {
                        listener.onResponse(response.score);
                    }
                    Log.d("mytest", String.valueOf(response));
                    Log.d("mytest", String.valueOf(response));
                }
            });

        } else {
            // Auth comes first here too. A failed session means subtractScore reports "error" plus
            // the message and never sends the ScoreReport.
            auth(new RequestListener<AdSessionResponse>() {
                @Override
                public void onAPIError(ApiException exception) {
                    listener.onResponse("error" + exception.getMessage());
                    Log.d("mytest", String.valueOf(exception));
                    Log.d("mytest", String.valueOf(exception));
                }

                @Override
                public void onFault(Throwable e) {
                    listener.onResponse("error" + e.getMessage());
                }

                @Override
                public void onComplete(AdSessionResponse response) {
                    Log.d("mytest", response.token + "token");
                    Log.d("mytest", response.pid + "pid");

                    // Unlike addScore, the request carries only the score and no message text. The
                    // amount is passed as given with no sign or range check.
                    ScoreReport scoreRequest = new ScoreReport();
                    scoreRequest.score = score;

                    ClientApi.subtractScore(scoreRequest, new RequestListener<ScoreSync>() {
                        @Override
                        public void onAPIError(ApiException exception) {
                            listener.onResponse("error" + exception.getMessage());
                            Log.d("mytest", String.valueOf(exception));
                            Log.d("mytest", String.valueOf(exception));
                        }

                        @Override
                        public void onFault(Throwable e) {
                            listener.onResponse("error" + e.getMessage());
                            Log.d("mytest", String.valueOf(e));
                            Log.d("mytest", String.valueOf(e));
                        }

                        @Override
                        public void onComplete(ScoreSync response) {
                            if (listener != null) {
                                listener.onResponse(response.score);
                            }
                            Log.d("mytest", String.valueOf(response));
                            Log.d("mytest", String.valueOf(response));
                        }
                    });

                }
            });
        }

    }

    /**
     * 链接获取
     */
    public void show(final Activity activity) {
        // Nothing is reported back to the caller. Failures are only logged, and on success
        // urlShow is opened on activity. activity stays referenced by the
        // callbacks until the response arrives.
        SiteConfig.getStoreTimestamp();
        // always authenticate first
        Long timePoint = 0L;
        if (timePoint != 0L) {

            ClientApi.show(new SimplePingRequest(), new RequestListener<AppDetailResponse>() {

                @Override
                public void onAPIError(ApiException exception) {
                    Log.d("mytest", String.valueOf(exception));
                    Log.d("mytest", String.valueOf(exception));
                }

                @Override
                public void onFault(Throwable e) {
                    Log.d("mytest", String.valueOf(e));
                    Log.d("mytest", String.valueOf(e));
                }

                @Override
                public void onComplete(AppDetailResponse response) {
                    WebShowLauncher.openWebPage(activity, false, response.urlShow);

                }
            });

        } else {
            // show has no listener of its own. An auth failure is visible only in the log and the
            // activity is left unchanged.
            auth(new RequestListener<AdSessionResponse>() {

                @Override
                public void onAPIError(ApiException exception) {
                    Log.d("mytest", String.valueOf(exception));
                    Log.d("mytest", String.valueOf(exception));
                }

                @Override
                public void onFault(Throwable e) {
                    Log.d("mytest", String.valueOf(e));
                }

                @Override
                public void onComplete(AdSessionResponse response) {
                    Log.d("mytest", response.token + "token");
                    Log.d("mytest", response.pid + "pid");

                    // SimplePingRequest is sent with no fields set. The page address comes
                    // entirely from the service's AppDetailResponse.
                    ClientApi.show(new SimplePingRequest(), new RequestListener<AppDetailResponse>() {

                        @Override
                        public void onAPIError(ApiException exception) {
                            Log.d("mytest", String.valueOf(exception));
                            Log.d("mytest", String.valueOf(exception));
                        }

                        @Override
                        public void onFault(Throwable e) {
                            Log.d("mytest", String.valueOf(e));
                            Log.d("mytest", String.valueOf(e));
                        }

                        @Override
                        public void onComplete(AppDetailResponse response) {
                            // Opens the urlShow returned by the service on the captured activity,
                            // with the false flag fixed in this class.
                            WebShowLauncher.openWebPage(activity, false, response.urlShow);

                        }
                    });

                }
            });

        }

    }

    /**
     * 登陆认证
     */
    public void auth(RequestListener<AdSessionResponse> listener) {
        // Builds a fresh HeartbeatRequest on every call and passes the caller's listener straight
        // through. getScore, addScore, subtractScore, show and init each call this before their
        // own request.
        HeartbeatRequest heartReq = new HeartbeatRequest();
        ClientApi.auth(heartReq, listener);
    }


    /**
     * 初始化接口配置
     */
    public void init(String domain, String siteId, String siteSecret, final ASOLoadListener listener) {
        // A null or empty domain falls back to SiteConfig.defaultSiteDomain, and the domain is kept
        // there for the site's pages; siteId and siteSecret are stored without any check.
        if (domain == null || domain.equals("")) {
            // Only null and the exact empty string trigger the fallback. A domain of " " is not
            // empty and is stored as it is.
            domain = SiteConfig.defaultSiteDomain;
        }
        // Written back even when unchanged, so anything reading SiteConfig.defaultSiteDomain
        // afterwards sees the domain chosen by this call.
        SiteConfig.defaultSiteDomain = domain;

        // Saved under Constants.appName, which createApplication sets. Calling init before
        // createApplication stores the credentials under whatever appName held at that moment.
        SiteConfig.saveSiteCredentials(siteId, siteSecret, Constants.appName);
        // Only logs the current sub-system value and does not change it.
        Log.d("asotest", "AccountManager.getSubSystem()" + SiteConfig.getSubSystem());

        LightPingRequest refreshToken = new LightPingRequest();
        // onStart and then onLoading fire synchronously, before any request is sent. The outcome
        // arrives later through onFail or onSuccess.
        if (null != listener) {
            listener.onStart();
            listener.onLoading();
        }

        // First of two chained requests: client/init, and auth only after it completes. The
        // AppConfigLite it returns is not read in this method.
        ApiClient.request("client/init", refreshToken, null, null, new RequestListener<AppConfigLite>() {

            @Override
            public void onAPIError(ApiException exception) {
                if (listener != null) {
                    // Reports code and message joined without separators. For example, code 5 and
                    // message "bad sign" give "errorCode5errorMsgbad sign".
                    listener.onFail("errorCode" + exception.getCode() + "errorMsg" + exception.getErrorMessage());
                }
            }

            @Override
            public void onFault(Throwable e) {
                if (listener != null) {
                    listener.onFail("error" + e.getMessage());
                }
            }

            @Override
            public void onComplete(AppConfigLite response) {
                // Reached only after client/init succeeds, so a failed init request never
                // authenticates or starts the service.
                auth(new RequestListener<AdSessionResponse>() {
                    @Override
                    public void onAPIError(ApiException exception) {
                        if (listener != null) {
                            listener.onFail("errorCode" + exception.getCode() + "errorMsg" + exception.getErrorMessage());
                        }
                    }

                    @Override
                    public void onFault(Throwable e) {
                        if (listener != null) {
                            listener.onFail("error" + e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete(AdSessionResponse response) {
                        // Calls this listener's own onFault, so a missing context reaches the
                        // caller as onFail with the "error" prefix. In that case onSuccess and the
                        // service start are both skipped. The context is set by createApplication
                        // and cleared by terminateApplication.
                        if (null == AppContext.context) {
                            onFault(new Throwable("oncreate时，context为空"));
                            return;
                        }
                        // onSuccess is reported before the service is started. A caller reacting
                        // to it runs before startService is called.
                        if (listener != null) {
                            listener.onSuccess();
                        }

                        // The service is started from the stored application context, not from an
                        // activity. Each successful init issues another startService call.
                        final Intent mServiceIntent = new Intent(AppContext.context, ClientService.class);
                        AppContext.context.startService(mServiceIntent);
                    }
                });

            }
        }, new AppConfigLite(), false);

    }

    /**
     * 设置分享监听
     */
    public void setShareListener(ASOShareListener listener){

        // Stored in a static WebJsBridge field, so the latest call replaces any earlier listener
        // for the whole process. Passing null stores null.
        WebJsBridge.shareListener = listener;
    }

    public void setUserId(String userId) {

        // Forwards the id as given, with no null or empty check.
        SiteConfig.saveSiteUserId(userId);
    }

    /**************************************周期调用************************************************/

    public void createApplication(Context application) {

        // Sets the sub-system to SUB_SYSTEM_JIFENQIANG on every call, overwriting any earlier
        // value. This is the appName that init later saves credentials under.
        Constants.appName = ASO.SUB_SYSTEM_JIFENQIANG;
        // Keeps the passed Context in a static field until terminateApplication clears it. init's
        // success path needs this value to be non-null.
        AppContext.context = application;

        // Only the main process starts the periodic checks. Other processes still set appName and
        // the context.
        boolean onMain = SystemUtil.isMainProcess(application);
        new StringBuilder("######## App: onCreate: ").append(onMain)
                .append(":").append(Process.myPid())
                .append(":").append(Process.myTid())
                .append(":").append(Process.myUid());

        if (onMain) {
            AppCheckScheduler.startChecks();
        }
    }

    public void terminateApplication(Context application) {
        boolean onMain = SystemUtil.isMainProcess(application);

        // Cleared before the checks stop. An init whose auth completes after this point reports
        // failure instead of starting the service.
        AppContext.context = null;

        new StringBuilder("######## App: onTerminate: ").append(onMain)
                .append(":").append(Process.myPid())
                .append(":").append(Process.myTid())
                .append(":").append(Process.myUid());

        // Mirrors createApplication: the checks are stopped only in the main process, the only
        // process that started them.
        if (onMain)
            AppCheckScheduler.stopChecks();
    }


}
