/*
 * Groups the login view, which gets a success flag and the raw code reply bean, and the register
 * view, whose callbacks carry no data.
 */
package com.valrevo.box.mvp.view;

import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.mvp.base.BaseView;

public interface LoginActivityView {

    interface Login extends BaseView {

        void loginResult(boolean success);

        void verificationCodeResult(BaseBean bean);
    }

    interface Regist extends BaseView {

        void verificationCodeResult();

        void registResult();
    }
}
