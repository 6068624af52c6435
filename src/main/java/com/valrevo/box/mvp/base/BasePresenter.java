/*
 * Lets a presenter be bound to and released from its view.
 */
package com.valrevo.box.mvp.base;

/**
 * Presenter层基类接口，需要创建Presenter的用这个
 */

public interface BasePresenter<V extends BaseView> {
    void attachView(V v);

    void detachView();
}
