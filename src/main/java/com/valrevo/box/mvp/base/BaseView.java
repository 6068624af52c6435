/*
 * What a presenter may ask of any view: loading state, screen size.
 */
package com.valrevo.box.mvp.base;

/**
 * View层基类接口
 */

public interface BaseView {

    void showLoading();

    void dimissLoading();

    int getScreenWidth();

    int getScreenHeight();

}
