/*
 * Converts whatever a request threw into an ApiException that carries an ErrorCode, a technical
 * message and a Chinese message for the user. The exception types are tested in a fixed order, and
 * the first branch that matches decides the code. The technical message comes from the throwable
 * itself.
 */
package com.jalvanex.ithome.error;

import com.google.gson.JsonParseException;
import com.jalvanex.ithome.entities.ErrorCode;

import org.json.JSONException;

import java.io.FileNotFoundException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import retrofit2.HttpException;

/**
 * Maps whatever a request threw to an {@link ApiException} with an {@link ErrorCode}.
 */
public class ErrorMapper {

    public static ApiException toApiException(Throwable t) {
        // An ApiException is returned unchanged, so mapping an already mapped error keeps its
        // first code and messages.
        if (t instanceof ApiException) {
            return (ApiException) t;
        }
        int code;
        String userMessage;
        // SocketTimeoutException is a subclass of InterruptedIOException, so this branch catches
        // both before the connection branch is reached.
        if (t instanceof SocketTimeoutException || t instanceof InterruptedIOException) {
            code = ErrorCode.TIMEOUT;
            userMessage = "网络连接超时";
        } else if (t instanceof UnknownHostException || t instanceof ConnectException
                || t instanceof NoRouteToHostException || t instanceof SSLException) {
            code = ErrorCode.NET_CONNECT;
            userMessage = "网络连接失败，请检查网络";
        } else if (t instanceof HttpException) {
            // A 404 maps to NOT_FOUND_404, any status of 500 or more maps to SERVER_ERROR, and
            // other failed statuses such as 401 or 403 map to OTHER.
            int status = ((HttpException) t).code();
            if (status == 404) {
                code = ErrorCode.NOT_FOUND_404;
                userMessage = "内容不存在";
            } else if (status >= 500) {
                code = ErrorCode.SERVER_ERROR;
                userMessage = "服务器错误";
            } else {
                code = ErrorCode.OTHER;
                userMessage = "请求失败";
            }
        } else if (t instanceof FileNotFoundException) {
            code = ErrorCode.NOT_FOUND_404;
            userMessage = "内容不存在";
        } else if (t instanceof JsonParseException || t instanceof JSONException) {
            code = ErrorCode.SERVER_ERROR;
            userMessage = "数据解析失败";
        } else {
            code = ErrorCode.OTHER;
            userMessage = "加载失败";
        }
        // A null throwable reuses userMessage. A throwable without a message falls back to its
        // class name, so a bare ConnectException gives "ConnectException".
        String message = t == null ? userMessage : (t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName());
        return new ApiException(code, message, userMessage, t);
    }
}
