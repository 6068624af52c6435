/*
 * Maps any Throwable from a request to a ResponeThrowable with a numeric code and display text.
 * The branches are tested in order and the first match wins. Anything that matches no branch
 * becomes UNKNOWN.
 */
package com.valrevo.box.http.utils;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 网络请求异常统一转换为错误码和提示信息
 */
public class ExceptionHandle {

    //未知错误
    private static final int UNKNOWN = 1000;
    //解析错误
    private static final int PARSE_ERROR = 1001;
    //网络错误
    private static final int NETWORD_ERROR = 1002;
    //协议出错
    private static final int HTTP_ERROR = 1003;
    //证书出错
    private static final int SSL_ERROR = 1005;
    //连接超时
    private static final int TIMEOUT_ERROR = 1006;

    /**
     * e must not be null: a null matches no branch, and the final constructor calls getMessage on
     * it. For example, a read timeout arrives as SocketTimeoutException and yields TIMEOUT_ERROR,
     * 1006.
     */
    public static ResponeThrowable handleException(Throwable e) {
        ResponeThrowable ex;
        if (e instanceof HttpException) {
            // HTTP 状态码错误（401、404、500 等）统一提示网络错误
            ex = new ResponeThrowable(e, HTTP_ERROR);
            ex.message = "网络错误";
        } else if (e instanceof ResultException) {
            // 服务器返回的业务错误，直接使用服务器的 code 和 message
            ResultException resultException = (ResultException) e;
            ex = new ResponeThrowable(e, resultException.getCode());
            ex.message = resultException.getMessage();
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof MalformedJsonException
                || e instanceof ParseException) {
            ex = new ResponeThrowable(e, PARSE_ERROR);
            ex.message = "解析错误";
        } else if (e instanceof SocketTimeoutException
                || (e instanceof InterruptedIOException && "timeout".equals(e.getLocalizedMessage()))) {
            // An InterruptedIOException counts as a timeout only when its message is exactly
            // "timeout"; any other one falls through to UNKNOWN.
            ex = new ResponeThrowable(e, TIMEOUT_ERROR);
            ex.message = "连接超时";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            ex = new ResponeThrowable(e, NETWORD_ERROR);
            ex.message = "连接失败";
        } else if (e instanceof SSLException) {
            ex = new ResponeThrowable(e, SSL_ERROR);
            ex.message = "证书验证失败";
        } else {
            ex = new ResponeThrowable(e, UNKNOWN);
            ex.message = "未知错误";
        }
        return ex;
    }

    /**
     * 转换后的异常，code 为错误码，message 为提示信息
     */
    public static class ResponeThrowable extends Exception {
        public int code;
        /**
         * Kept separate from getMessage(), which returns the cause's toString() because of the
         * Exception(Throwable) constructor. Callers must read this field to get the display text.
         */
        public String message;

        public ResponeThrowable(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
            this.message = throwable.getMessage();
        }
    }
}
