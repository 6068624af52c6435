/*
 * Decides, for each error a stream emits, whether to resubscribe after a delay or end with an
 * error, in the shape RxJava's retryWhen expects. Socket errors and socket timeouts are retried
 * while the instance's attempt count is below its limit. JSON, HTTP and unknown-host errors end at
 * once with a rebuilt exception, and other errors pass through unchanged. The count lives on the
 * instance and is never reset, so each call chain needs its own instance to get a full retry
 * budget.
 */
package com.valrevo.box.http.utils;

import com.google.gson.stream.MalformedJsonException;
import com.valrevo.box.utils.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

/**
 * 实现重试机制：Socket 异常时按固定间隔重试，超过最大重试次数后返回错误
 */
public class RxJavaRetryWhere implements Function<Observable<? extends Throwable>, ObservableSource<?>> {

    /**
     * 最大重试次数
     */
    private int MAX_CONNECT_CONUNT = 3;

    /**
     * 当前重试次数
     */
    private int currentRetryCount = 0;

    /**
     * Field initializers run before any constructor body, so the defaults of 3 attempts and 500 ms
     * apply unless a constructor overwrites them, even though delay is declared further down.
     */
    public RxJavaRetryWhere(int maxConnectCount,long delay){
        this.MAX_CONNECT_CONUNT = maxConnectCount;
        this.delay = delay;
    }

    public RxJavaRetryWhere(int maxConnectCount){
        this.MAX_CONNECT_CONUNT = maxConnectCount;
    }

    public RxJavaRetryWhere(long delay){
        this.delay = delay;
    }

    public RxJavaRetryWhere(){}

    /**
     * 重试间隔时长
     */
    private long delay = 500;

    @Override
    public ObservableSource<?> apply(Observable<? extends Throwable> objectObservable) {
        return objectObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) {
                LogUtil.e("网络请求出现异常：" + throwable.toString() + "  重连次数：" + currentRetryCount);
                // The limit is checked before the error type, so once it is reached every error
                // ends the stream. With the defaults, three socket errors each trigger a retry 500
                // ms later, and the fourth error of any kind yields a Throwable reporting count 3.
                if (currentRetryCount < MAX_CONNECT_CONUNT) {
                    if (throwable instanceof SocketException) {
                        LogUtil.e("网络连接出现 SocketException");
                        currentRetryCount++;
                        // Emitting an item from the returned source is what makes retryWhen
                        // resubscribe; the delay spaces the attempts apart.
                        return Observable.just(1).delay(delay,TimeUnit.MILLISECONDS);
                    }else if (throwable instanceof SocketTimeoutException){
                        LogUtil.e("网络连接出现 SocketTimeoutException");
                        currentRetryCount++;
                        return Observable.just(1).delay(delay,TimeUnit.MILLISECONDS);
                    } else if (throwable instanceof MalformedJsonException) {
                        LogUtil.e("返回数据Json解析错误");
                        return Observable.error(new MalformedJsonException(throwable));
                    }  else if (throwable instanceof HttpException) {
                        LogUtil.e("服务器错误，无法请求接口");
                        return Observable.error(new HttpException(((HttpException) throwable).response()));
                    }  else if (throwable instanceof UnknownHostException){
                        LogUtil.e("无网络连接，请检查网络");
                        return Observable.error(new UnknownHostException());
                    } else if (throwable instanceof ResultException){
                        return Observable.error(throwable);
                    } else {
                        return Observable.error(throwable);
                    }
                } else {
                    LogUtil.e("重连次数超出最大次数");
                    return Observable.error(new Throwable("网络连接超出了最大重连次数，重连次数 = " + currentRetryCount));
                }
            }
        });
    }
}
