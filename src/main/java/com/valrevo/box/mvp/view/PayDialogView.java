/*
 * Payment dialog callbacks for the pay method list, the order info from DoOrderBean and whether
 * the payment succeeded.
 */
package com.valrevo.box.mvp.view;

import com.valrevo.box.bean.pay.DoOrderBean;
import com.valrevo.box.bean.pay.PayListBean;
import com.valrevo.box.mvp.base.BaseView;

public interface PayDialogView extends BaseView {

    void setPayList(PayListBean.DataInfo payList);

    void setPayResult(boolean isSuccess);

    void setDoOrderInfo(DoOrderBean doOrderInfo);
}
