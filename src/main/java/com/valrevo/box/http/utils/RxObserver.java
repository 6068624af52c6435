/*
 * Base observer that forwards each value to onSuccess and turns any error into a BaseBean handed
 * to onFail, so subclasses implement only those two callbacks.
 */
package com.valrevo.box.http.utils;

import com.hjq.toast.Toaster;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.http.ResultCode;
import com.valrevo.box.utils.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class RxObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // Result errors keep their own code and message and are shown as a toast. Every other
        // error becomes Network_Failed with a fixed message, no toast and a printed stack trace.
        if (e instanceof ResultException){
            BaseBean bean = new BaseBean();
            ResultException resultException = (ResultException) e;
            bean.setCode(resultException.getCode());
            bean.setMessage(resultException.getMessage());
            LogUtil.e("onError code = " + bean.getCode() + " message = " + bean.getMessage());
            Toaster.show(bean.getMessage());
            onFail(bean);
        } else {
            BaseBean bean = new BaseBean();
            bean.setCode(ResultCode.Network_Failed);
            bean.setMessage("网络连接失败！");
            onFail(bean);
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
    }

    // 成功事件
    public abstract void onSuccess(T data);

    // 失败事件
    public abstract void onFail(BaseBean bean);
}
