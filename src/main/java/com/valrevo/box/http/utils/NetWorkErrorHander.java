/*
 * Static helpers that log network failures through LogUtil. setErrorInfo works from the raw
 * Throwable alone and adds either a timeout or a generic network message. setHttpErrorInfo and
 * setHttpErrorInfoNoToast also print the code and message of an ExceptionHandle.ResponeThrowable;
 * MyRxObserver calls setHttpErrorInfo after its subclass's onError. None of the methods show
 * anything to the user; each only writes error-level log entries.
 */
package com.valrevo.box.http.utils;

import com.valrevo.box.utils.LogUtil;

/**
 * Description:网络请求错误统一处理
 */

public class NetWorkErrorHander {

    /**
     * RxJava+Retrofit网络请求发生错误，最外层处理
     */
    public static void setErrorInfo(Throwable throwable) {

        LogUtil.e("RxJava+Retrofit网络请求发生错误，" + throwable.toString());

        LogUtil.e("网络请求出错 " + "errorStr : " + throwable.toString() + "\n" +
                "LocalizedMessage : " + throwable.getLocalizedMessage() + "\n" +
                "Cause : " + throwable.getCause() + "\n" +
                "StackTrace : " + throwable.getStackTrace());

        // A timeout is recognized only when the localized message equals "timeout" exactly. A null
        // message or any other text goes to the generic branch.
        if ("timeout".equals(throwable.getLocalizedMessage())) { //Throwable.getLocalizedMessage()获取的是请求超时的标志"timeout"
            LogUtil.e( "网络连接超时，请重试");
        } else { //其他网络异常
            LogUtil.e( "网络异常，请重试");
        }
    }

    /**
     * Http对HTTP状态码抛出的异常处理（固定的有限的几种异常）
     */
    public static void setHttpErrorInfo(Throwable throwable, ExceptionHandle.ResponeThrowable responeThrowable) {
        // responeThrowable must be non-null, since its code and message fields are read directly.
        LogUtil.e("Http异常 httpCode:" + responeThrowable.code + " httpMessage:" + responeThrowable.message);
        LogUtil.e("网络请求出错 " + "errorStr : " + throwable.toString() + "\n" +
                "LocalizedMessage : " + throwable.getLocalizedMessage() + "\n" +
                "Cause : " + throwable.getCause() + "\n" +
                "StackTrace : " + throwable.getStackTrace());

    }

    /**
     * Writes the same two log entries as setHttpErrorInfo.
     */
    public static void setHttpErrorInfoNoToast(Throwable throwable, ExceptionHandle.ResponeThrowable responeThrowable) {
        LogUtil.e("Http异常 httpCode:" + responeThrowable.code + " httpMessage:" + responeThrowable.message);
        LogUtil.e("网络请求出错 " + "errorStr : " + throwable.toString() + "\n" +
                "LocalizedMessage : " + throwable.getLocalizedMessage() + "\n" +
                "Cause : " + throwable.getCause() + "\n" +
                "StackTrace : " + throwable.getStackTrace());

    }
}
