/*
 * Callbacks for the phone-binding screen that report the check, change and verification-code
 * results.
 */
package com.valrevo.box.mvp.view;

import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.mvp.base.BaseView;

public interface BindPhoneView extends BaseView {

    void checkChangePhoneResult();

    void changePhoneResult();

    /**
     * Receives the code reply bean together with a countdown value.
     */
    void verificationCodeResult(BaseBean bean, int countdown);
}
