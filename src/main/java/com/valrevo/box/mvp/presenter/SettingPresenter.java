/*
 * Holds a SettingView and a CompositeDisposable through the attach and detach cycle. attachView
 * sets both, and detachView drops the view and disposes the container once, returning early if it
 * is already disposed.
 */
package com.valrevo.box.mvp.presenter;

import com.valrevo.box.mvp.base.BasePresenter;
import com.valrevo.box.mvp.base.BaseView;
import com.valrevo.box.mvp.view.SettingView;

import io.reactivex.disposables.CompositeDisposable;

public class SettingPresenter implements BasePresenter {
    private CompositeDisposable disposable;
    private SettingView settingView;

    @Override
    public void attachView(BaseView view) {
        disposable = new CompositeDisposable();
        settingView = (SettingView) view;
    }

    @Override
    public void detachView() {
        if (settingView != null) {
            settingView = null;
        }
        if (disposable.isDisposed()) {
            return;
        }
        disposable.clear();
        disposable.dispose();
    }

    public void realName(String name, String idCard) {
    }
}
