/*
 * Base class for JSON API responses. parseResponse trims the raw text to the outermost braces,
 * checks the version and the errcode/errmsg pair, keeps the "data" object and calls the subclass's
 * parseData only when such an object exists. Subclasses read that object once through takeData,
 * which clears it. handleResponse then runs saveToDb either on the calling thread or, when the
 * request sets "-opennewfordb", on a new named thread.
 */
package cn.dralavo.sdk.api.request;

import android.os.Bundle;

import cn.dralavo.base.request.param.ApiResponse;
import cn.dralavo.sdk.api.protocol.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonRequest extends ApiResponse {

    public abstract void parseData() throws JSONException;

    public void saveToDb(final String apiName, final Bundle request) {
    }

    protected static final Integer zero = new Integer(0);

    /**
     * 协议版本号
     */
    protected int version;
    /**
     * Holds the response's "data" object from parsing until takeData hands it out.
     */
    protected JSONObject data;

    public JsonRequest() {
        version = -1;
        data = null;
    }

    /**
     * 解析响应数据，无data时返回true
     */
    private boolean parseResponse2(String response) {
        // 解析响应数据
        JSONObject res;
        String errmsg;
        int errcode;

        // extractJson passes a null response through unchanged, so null and empty input both end
        // here with -201.
        if (response == null || response.length() == 0)
            throw new ApiException(-201, null);

        res = null;
        errmsg = null;
        errcode = 0;
        try {
            res = new JSONObject(response);
        } catch (Exception e) {
            res = null;
            throw new ApiException(-204, null);
        }
        // 解析版本号
        version = res.optInt("version", -1);
        // A missing version (-1) or 0 is accepted; only a positive version other than 1, such as
        // 2, is rejected with -202.
        if (version > 0 && version != 1)
            throw new ApiException(-202, null);
        // 解析错误码和错误信息
        errmsg = res.optString("errmsg", null);
        errcode = res.optInt("errcode", 0);
        // A present errmsg fails the response even when errcode is 0.
        if (errcode != 0 || errmsg != null)
            throw new ApiException(errcode, errmsg);

        Object dataValue = res.opt("data");
        if (dataValue == null) {
            return true;
        }
        // A non-object "data" value, such as an array or string, is not stored.
        if ((dataValue instanceof JSONObject))
            this.data = ((JSONObject) dataValue);
        if (this.data == null) {
            return true;
        }
        return false;
    }

    // 截取首个"{"到最后一个"}"之间的JSON数据
    private static String extractJson(String response) {
        if (response == null) {
            return null;
        }
        try {
            // For "cb({\"a\":1});" i is 3 and j is 9, so substring(3, 10) returns the braced
            // object; text with no "{" is returned unchanged and later fails JSON parsing with
            // -204.
            int i = response.indexOf("{");
            if (i < 0) {
                return response;
            }

            int j = response.lastIndexOf("}");
            if ((j < 0) || (i > j)) {
                return response;
            }
            j += 1;
            if (j <= response.length())
                return response.substring(i, j);
        } catch (Exception e) {
        }
        return response;
    }

    @Override
    public final void parseResponse(String response) throws JSONException {
        // 生成JSONObject

        boolean noData = parseResponse2(extractJson(response));
        // 解析参数
        if (!noData)
            parseData();
    }

    @Override
    public final void handleResponse(String apiName, Bundle request) {
        // 异步action则单开线程保存数据，确保顺序保存数据.
        if (shouldOpenNewDb(request)) {
            // The save runs on its own thread, so handleResponse returns without waiting for it.
            Thread side = new Thread(new DbStoreTask(this, apiName, request));
            side.setName(new StringBuilder().append("API-").append(apiName).append("-StoreDB").toString());
            side.start();
        }
        else
            saveToDb(apiName, request);
    }

    /**
     * 是否开启新的线程保存数据.
     */
    protected boolean shouldOpenNewDb(Bundle request) {
        // A null request or an unset flag keeps saving on the calling thread.
        boolean openNew = false;
        if (request != null)
            openNew = request.getBoolean("-opennewfordb", false);
        return openNew;
    }

    protected final JSONObject takeData() {
        if (data == null)
            throw new ApiException(-203, null);
        // The field is cleared so the data is handed out once; a second call throws -203.
        JSONObject data = this.data;
        this.data = null;
        return data;
    }

}
