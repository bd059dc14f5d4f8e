// Stand-in for RxEasyHttp's com.zhouyou.http.exception.ApiException, which no registry serves.
// What reaches a callback's onError: either an API answer that is not ok (the body's code and msg)
// or a failure of the request itself, with a negative code: -1 network (no connection, timeout),
// -2 HTTP status not 2xx, -3 body not readable as the expected JSON, -4 anything else.
package com.zhouyou.http.exception;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;

import retrofit2.HttpException;

public class ApiException extends Exception {
    private static final int NETWORK_ERROR = -1;
    private static final int HTTP_ERROR = -2;
    private static final int PARSE_ERROR = -3;
    private static final int UNKNOWN = -4;

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    private ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** Turns any failure of a request into an ApiException (see the file comment for codes). */
    public static ApiException handleException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof HttpException) {
            HttpException http = (HttpException) e;
            return new ApiException(HTTP_ERROR, "服务器错误 " + http.code() + " " + http.message(), e);
        }
        if (e instanceof IOException) {
            return new ApiException(NETWORK_ERROR, "网络连接失败: " + e.getMessage(), e);
        }
        if (e instanceof JsonParseException || e instanceof JSONException) {
            return new ApiException(PARSE_ERROR, "数据解析错误: " + e.getMessage(), e);
        }
        return new ApiException(UNKNOWN, "未知错误: " + e, e);
    }
}
