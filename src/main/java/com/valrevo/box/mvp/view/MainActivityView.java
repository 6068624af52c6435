/*
 * Main screen callback that reports whether the bind53df request succeeded.
 */
package com.valrevo.box.mvp.view;

import com.valrevo.box.mvp.base.BaseView;

public interface MainActivityView extends BaseView {

    void bind53dfResult(boolean isSuccess);
}
