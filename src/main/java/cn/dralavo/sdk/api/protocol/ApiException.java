/*
 * Carries a numeric API error code and message; toString turns 0 and the fixed codes -201 to -205
 * into Chinese texts, and otherwise falls back to the message and then to "unknown", always
 * printing the code alongside.
 */
package cn.dralavo.sdk.api.protocol;

import cn.dralavo.base.tools.FormatUtil;

/**
 * API异常。
 */
public final class ApiException extends cn.dralavo.base.request.param.ApiException {

    public ApiException(int code, String message) {
        super(code, message);
    }

    @Override
    public final String toString() {
        String errorText;

        errorText = null;
        switch (code) {
            case 0:
                errorText = "未知错误码";
                break;
            case -201:
                errorText = "服务器未返回响应数据";
                break;
            case -203:
                errorText = "服务器未返回任何数据";
                break;
            case -204:
                errorText = "数据格式错误";
                break;
            case -202:
                errorText = "API版本错误";
                break;
            case -205:
                errorText = "该API需要登录后才可调用";
                break;
        }
        // Known codes ignore the message, so code 0 with a server message still prints the fixed
        // code-0 text.
        if (errorText == null)
            errorText = message;
        if (errorText == null)
            errorText = "unknown";
        return FormatUtil.format("错误码：%1$d，错误消息：%2$s", new Object[]{code, errorText});
    }

}
