/*
 * Callbacks for app start-up: one begins initialization and one reports whether it succeeded.
 */
package com.valrevo.box.mvp.view;

import com.valrevo.box.mvp.base.BaseView;

public interface InitAppView extends BaseView {
    void initApp();

    void initAppResult(boolean success);
}
