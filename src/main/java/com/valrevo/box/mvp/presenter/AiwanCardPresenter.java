/*
 * Loads the Aiwan card screen. onAiwankaInit fetches the init data and pushes the invest list to
 * the view. It then fills the rule and detail sections from the init response, or, when an item is
 * selected, through a second request in getDetailInfo. Both requests retry through
 * RxJavaRetryWhere and deliver on the main thread. attachView must run before either request,
 * because it sets the view and the composite that they use.
 */
package com.valrevo.box.mvp.presenter;

import com.valrevo.box.bean.AiwanDetailBean;
import com.valrevo.box.bean.AiwanInitBean;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.base.BasePresenter;
import com.valrevo.box.mvp.base.BaseView;
import com.valrevo.box.mvp.http.ActivitiesModul;
import com.valrevo.box.mvp.view.AiwanCardView;

import io.reactivex.disposables.CompositeDisposable;

public class AiwanCardPresenter implements BasePresenter {

    private CompositeDisposable disposable;
    private AiwanCardView aiwanCardView;

    @Override
    public void attachView(BaseView view) {
        // Created fresh on each attach, since a disposed CompositeDisposable immediately disposes
        // anything added to it later.
        disposable = new CompositeDisposable();
        this.aiwanCardView = (AiwanCardView) view;
    }

    @Override
    public void detachView() {
        if (aiwanCardView != null) {
            aiwanCardView = null;
        }
        // Returns early when the composite is already disposed, so a second detach does nothing
        // more.
        if (disposable.isDisposed()) {
            return;
        }
        disposable.clear();
        disposable.dispose();
    }

    /**
     * currentItemId is used as an index into the invest list, not as an id. A value of 0 or less
     * fills the screen from the details carried by the init response itself.
     */
    public void onAiwankaInit(int currentItemId){
        aiwanCardView.showLoading();
        // The subscription is added to the composite when it subscribes, so detachView cancels an
        // init request that is still in flight.
        ActivitiesModul.getInstance().onAiwankaInit()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<AiwanInitBean>() {
                    @Override
                    public void onFail(BaseBean baseBean) {
                        aiwanCardView.dimissLoading();
                    }

                    @Override
                    public void onSuccess(AiwanInitBean aiwanInitBean) {
                        aiwanCardView.dimissLoading();
                        // A response without data leaves the screen as it was, apart from the
                        // loading indicator that has already been hidden.
                        if (aiwanInitBean.getData() == null) {
                            return;
                        }
                        // The invest list is passed to the view only when it is non-null and has
                        // entries.
                        if ((null != aiwanInitBean.getData().getInvestList()) && (aiwanInitBean.getData().getInvestList().size() > 0)) {
                            aiwanCardView.setAiwankaList(aiwanInitBean.getData().getInvestList());
                        }
                        // 选择的是已购买爱玩卡项目的其他充值项目，进行数据展示
                        if(currentItemId > 0){
                            // Example: currentItemId 2 reads the third invest entry and requests
                            // details with that entry's id.
                            getDetailInfo(aiwanInitBean.getData().getInvestList().get(currentItemId).getId());
                        }else{
                            // Rule data and the other-details list come straight from the init
                            // response. Each is set only when it is present, and the list only
                            // when it is non-empty.
                            if (null != aiwanInitBean.getData().getDetails().getFirst()) {
                                aiwanCardView.setRuleData(aiwanInitBean.getData().getDetails().getFirst());
                            }
                            if ((null != aiwanInitBean.getData().getDetails().getOther()) && (aiwanInitBean.getData().getDetails().getOther().size() > 0)) {
                                aiwanCardView.setDetailsList(aiwanInitBean.getData().getDetails().getOther());
                            }
                        }
                    }
                });
    }

    public void getDetailInfo(int detailId){
        // Unlike the init request, this subscription is not added to the composite and shows no
        // loading indicator.
        ActivitiesModul.getInstance().getDetailInfo(detailId)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<AiwanDetailBean>() {
                    @Override
                    public void onSuccess(AiwanDetailBean aiwanDetailBean) {
                        if (aiwanDetailBean.getData() == null) {
                            return;
                        }
                        aiwanCardView.setRuleData(aiwanDetailBean.getData().getFirst());
                        // The details list is replaced only when it has entries, so an empty list
                        // leaves whatever the view already shows.
                        if (aiwanDetailBean.getData().getOther().size() > 0) {
                            aiwanCardView.setDetailsList(aiwanDetailBean.getData().getOther());
                        }
                    }

                    // Failures are ignored, and no loading indicator needs hiding because this
                    // method never shows one.
                    @Override
                    public void onFail(BaseBean baseBean) {

                    }
                });
    }
}
