/*
 * Drives the invest screen. onInvestInit loads the main invest info behind a loading indicator,
 * and getInvestList loads the detail list separately without one. Both requests join the
 * CompositeDisposable created in attachView, which detachView clears and disposes, so attachView
 * must be called before either request.
 */
package com.valrevo.box.mvp.presenter;

import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.invest.InvestInitBean;
import com.valrevo.box.bean.invest.InvestListBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.base.BasePresenter;
import com.valrevo.box.mvp.base.BaseView;
import com.valrevo.box.mvp.http.ActivitiesModul;
import com.valrevo.box.mvp.view.InvestView;
import com.valrevo.box.utils.LogUtil;

import io.reactivex.disposables.CompositeDisposable;

public class InvestPresenter implements BasePresenter {

    private InvestView investView;
    /**
     * Replaced on every attachView so the presenter can be reattached after detachView has
     * disposed the old one.
     */
    private CompositeDisposable disposable;

    @Override
    public void attachView(BaseView view) {
        disposable=new CompositeDisposable();
        this.investView=(InvestView)view;
    }

    @Override
    public void detachView() {
        if (this.investView!=null){
            this.investView=null;
        }

        if (disposable.isDisposed()){
            return;
        }

        disposable.clear();
        disposable.dispose();
    }

    public void onInvestInit() {
        // The indicator is dismissed on both outcomes, before the view receives the data on
        // success.
        investView.showLoading();
        ActivitiesModul.getInstance().onInvestInit()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<InvestInitBean>() {
                    @Override
                    public void onFail(BaseBean bean) {
                        investView.dimissLoading();
                    }

                    @Override
                    public void onSuccess(InvestInitBean bean) {
                        investView.dimissLoading();
                        // The whole bean is handed over, and the view reads the fields it needs
                        // from it.
                        investView.setInvestInfo(bean);
                    }
                });
    }

    public void getInvestList(){
        ActivitiesModul.getInstance().getInvestList()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<InvestListBean>() {
                    @Override
                    public void onFail(BaseBean bean) {
                        // A failed list load is only logged, and the view's current list is left
                        // as it is.
                        LogUtil.d("失败了");
                    }

                    @Override
                    public void onSuccess(InvestListBean bean) {
                        investView.setDetailsList(bean.getData());
                    }
                });
    }
}
