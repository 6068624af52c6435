/*
 * Holds the view and a CompositeDisposable for the game detail fragment but issues no request;
 * attachView sets both, and detachView drops the view and disposes the composite unless it is
 * already disposed.
 */
package com.valrevo.box.mvp.presenter;

import com.valrevo.box.mvp.base.BasePresenter;
import com.valrevo.box.mvp.base.BaseView;
import com.valrevo.box.mvp.view.GdtGameDetailView;

import io.reactivex.disposables.CompositeDisposable;

public class GameDetailFragmentPresenter implements BasePresenter {

    private CompositeDisposable disposable;
    private GdtGameDetailView gdtGameDetailView;

    @Override
    public void attachView(BaseView view) {
        disposable = new CompositeDisposable();
        gdtGameDetailView = (GdtGameDetailView) view;
    }

    @Override
    public void detachView() {
        if (gdtGameDetailView != null) {
            gdtGameDetailView = null;
        }
        if (disposable.isDisposed()) {
            return;
        }
        disposable.clear();
        disposable.dispose();
    }
}
