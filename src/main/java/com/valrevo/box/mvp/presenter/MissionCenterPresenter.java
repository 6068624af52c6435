/*
 * Backs the mission center. onDevelopInit loads the mission summary along with sign-in dates and
 * reward lists, and getTaskList loads regular and extra tasks. Three receive methods claim a task,
 * sign-in or active reward and pass the result back to the view. All five requests join the
 * CompositeDisposable created in attachView, so attachView must come first, and detachView cancels
 * those still running.
 */
package com.valrevo.box.mvp.presenter;

import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.DevelopFinishBean;
import com.valrevo.box.bean.DevelopInitBean;
import com.valrevo.box.bean.DevelopTaskListBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.base.BasePresenter;
import com.valrevo.box.mvp.base.BaseView;
import com.valrevo.box.mvp.http.ActivitiesModul;
import com.valrevo.box.mvp.view.MissionCenterView;

import io.reactivex.disposables.CompositeDisposable;

public class MissionCenterPresenter implements BasePresenter {

    private MissionCenterView missionCenterView;
    /**
     * Replaced by each attachView, then cleared and disposed by detachView.
     */
    private CompositeDisposable disposable;

    @Override
    public void attachView(BaseView view) {
        disposable = new CompositeDisposable();
        this.missionCenterView = (MissionCenterView) view;
    }

    @Override
    public void detachView() {
        if (this.missionCenterView != null) {
            this.missionCenterView = null;
        }

        // A second detachView finds the container already disposed and stops here.
        if (disposable.isDisposed()) {
            return;
        }

        // clear cancels pending requests. After dispose, requests started later are disposed as
        // soon as they subscribe.
        disposable.clear();
        disposable.dispose();
    }

    public void onDevelopInit() {
        // Dismissed on both the failure and the success path.
        missionCenterView.showLoading();
        ActivitiesModul.getInstance().onDevelopInit()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<DevelopInitBean>() {
                    @Override
                    public void onFail(BaseBean bean) {
                        missionCenterView.dimissLoading();
                    }

                    @Override
                    public void onSuccess(DevelopInitBean bean) {
                        missionCenterView.dimissLoading();
                        // The full bean goes to the view first, and the three lists below are then
                        // pushed one by one.
                        missionCenterView.setMissionData(bean);

                        //设置签到数据
                        if (bean.getData().getDateArray().size() > 0) {
                            missionCenterView.setSignDate(bean.getData().getDateArray());
                        }

                        //设置签到奖励数据
                        if (bean.getData().getSignInRewardList().size() > 0) {
                            missionCenterView.setSignInReward(bean.getData().getSignInRewardList());
                        }

                        // As with the two checks above, an empty list is skipped rather than sent,
                        // so the view keeps whatever it showed for that section before.
                        if (bean.getData().getActiveRewardList().size() > 0) {
                            missionCenterView.setActiveReward(bean.getData().getActiveRewardList());
                        }
                    }
                });
    }

    public void getTaskList() {
        ActivitiesModul.getInstance().getTaskList()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<DevelopTaskListBean>() {
                    @Override
                    public void onSuccess(DevelopTaskListBean bean) {
                        // An empty task list or extra task list is not forwarded, which leaves the
                        // view's previous list in place. The two lists are checked independently.
                        if (bean.getData().getTaskList().size() > 0) {
                            missionCenterView.setTaskList(bean.getData().getTaskList());
                        }

                        if (bean.getData().getExtraTaskList().size() > 0) {
                            missionCenterView.setExtraTaskList(bean.getData().getExtraTaskList());
                        }
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }

    public void receiveTaskReward(int tasdId) {
        ActivitiesModul.getInstance().receiveTaskReward(tasdId)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<DevelopFinishBean>() {
                    @Override
                    public void onSuccess(DevelopFinishBean bean) {
                        // The task id goes back with the result so the view can match the reward
                        // to its task. The sign-in and active reward results below carry no id.
                        missionCenterView.receiveTaskRewardResult(bean, tasdId);
                    }

                    // A failed claim is silent, and the view gets no result call.
                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }

    public void receiveSignInReward(int signInId) {
        ActivitiesModul.getInstance().receiveSignInReward(signInId)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<DevelopFinishBean>() {
                    @Override
                    public void onSuccess(DevelopFinishBean bean) {
                        missionCenterView.receiveSignInRewardResult(bean);
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }

    public void receiveActiveReward(int activeId) {
        ActivitiesModul.getInstance().receiveActiveReward(activeId)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .doOnSubscribe(disposable::add)
                .subscribe(new RxObserver<DevelopFinishBean>() {
                    @Override
                    public void onSuccess(DevelopFinishBean bean) {
                        missionCenterView.receiveActiveRewardResult(bean);
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }
}
