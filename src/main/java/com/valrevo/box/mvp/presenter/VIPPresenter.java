/*
 * Loads the VIP page's initial data through ActivitiesModul and passes its data section to a
 * VIPView, with a loading indicator shown around the request. The subscription is not added to the
 * CompositeDisposable, so detachView does not cancel it; instead each callback checks whether the
 * view is still attached.
 */
package com.valrevo.box.mvp.presenter;

import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.vip.VipInitBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.base.BasePresenter;
import com.valrevo.box.mvp.base.BaseView;
import com.valrevo.box.mvp.http.ActivitiesModul;
import com.valrevo.box.mvp.view.VIPView;

import io.reactivex.disposables.CompositeDisposable;

public class VIPPresenter implements BasePresenter {

    /**
     * Created in attachView and cleared and disposed in detachView, although onVIPInit adds
     * nothing to it.
     */
    private CompositeDisposable disposable;

    private VIPView vipView;

    @Override
    public void attachView(BaseView view) {
        disposable = new CompositeDisposable();
        vipView = (VIPView) view;
    }

    @Override
    public void detachView() {
        if (vipView != null) {
            vipView = null;
        }

        if (disposable.isDisposed()) {
            return;
        }
        disposable.clear();
        disposable.dispose();
    }

    public void onVIPInit() {
        vipView.showLoading();
        ActivitiesModul.getInstance().onVIPInit()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.<VipInitBean>observableIO2Main())
                .subscribe(new RxObserver<VipInitBean>() {
                    @Override
                    public void onFail(BaseBean bean) {
                        // A reply that arrives after detachView nulled the view is dropped here
                        // rather than calling a method on null.
                        if (vipView == null) {
                            return;
                        }
                        vipView.dimissLoading();
                    }

                    @Override
                    public void onSuccess(VipInitBean bean) {
                        if (vipView == null) {
                            return;
                        }
                        vipView.dimissLoading();
                        // Passes on only getData(), not the whole bean.
                        vipView.setVipInitData(bean.getData());
                    }
                });
    }
}
