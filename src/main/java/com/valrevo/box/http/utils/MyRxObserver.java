/*
 * Base RxJava observer for requests. It forwards each onNext value to onSuccess. It turns any
 * error into an ExceptionHandle.ResponeThrowable and passes both to the subclass's two-argument
 * onError. Subscription only logs and completion does nothing, so subclasses supply just onSuccess
 * and that onError.
 */
package com.valrevo.box.http.utils;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class MyRxObserver<T> implements Observer<T> {

    public MyRxObserver() {
    }

    public abstract void onError(Throwable e, ExceptionHandle.ResponeThrowable responeThrowable);

    public abstract void onSuccess(T data);

    @Override
    public void onSubscribe(Disposable d) {
        Log.i("tag", "RxObserver.onStart()");
    }

    @Override
    public void onNext(T value) {
        onSuccess(value);
    }

    @Override
    public void onError(Throwable throwable) {
        Log.e("tag", "RxObserver.throwable =" + throwable.toString());
        Log.e("tag", "RxObserver.throwable =" + throwable.getMessage());

        ExceptionHandle.ResponeThrowable responeThrowable;
        // ExceptionHandle classifies every Exception. Any other Throwable, such as an Error, gets
        // code 1000, whether or not its localized message is "timeout".
        if (throwable instanceof Exception) {
            responeThrowable = ExceptionHandle.handleException(throwable);
        } else if ("timeout".equals(throwable.getLocalizedMessage())) { //Throwable.getLocalizedMessage()获取的是请求超时的标志"timeout",超时错误另外处理
            responeThrowable = new ExceptionHandle.ResponeThrowable(throwable, 1000);
        } else {
            responeThrowable = new ExceptionHandle.ResponeThrowable(throwable, 1000);
        }
        // The subclass callback runs before the NetWorkErrorHander logging, so an exception thrown
        // inside it skips that logging and the stack trace print.
        onError(throwable,responeThrowable);

        //设置异常信息
        NetWorkErrorHander.setHttpErrorInfo(throwable, responeThrowable);
        throwable.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
