/*
 * Implemented by the screen that TradeRecordPresenter drives: it gets the record bean, and
 * refreshList after a collect or cancel succeeds.
 */
package com.valrevo.box.mvp.view;

import com.valrevo.box.bean.trade.TradeRecordBean;
import com.valrevo.box.mvp.base.BaseView;

public interface TradeRecordView extends BaseView {

    void setRecordList(TradeRecordBean recordList);

    void refreshList();
}
