/*
 * Has the same three callbacks as PayDialogView for the recharge screen: pay list, order info and
 * payment result.
 */
package com.valrevo.box.mvp.view;

import com.valrevo.box.bean.pay.DoOrderBean;
import com.valrevo.box.bean.pay.PayListBean;
import com.valrevo.box.mvp.base.BaseView;

public interface RechargeView extends BaseView {

    void setPayList(PayListBean.DataInfo payList);

    void setPayResult(boolean isSuccess);

    void setDoOrderInfo(DoOrderBean doOrderInfo);
}
