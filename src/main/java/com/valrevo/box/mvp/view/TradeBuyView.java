/*
 * Receives the data entries of a TradeListBean to display.
 */
package com.valrevo.box.mvp.view;

import com.valrevo.box.bean.trade.TradeListBean;
import com.valrevo.box.mvp.base.BaseView;

import java.util.List;

public interface TradeBuyView extends BaseView {

    void setList(List<TradeListBean.DataBean> data);

}
