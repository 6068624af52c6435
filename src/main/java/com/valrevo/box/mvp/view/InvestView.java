/*
 * Receives the invest screen's summary as an InvestInitBean and its record list as InvestListBean
 * data entries.
 */
package com.valrevo.box.mvp.view;

import com.valrevo.box.bean.invest.InvestInitBean;
import com.valrevo.box.bean.invest.InvestListBean;
import com.valrevo.box.mvp.base.BaseView;

import java.util.List;

public interface InvestView extends BaseView {

    void setInvestInfo(InvestInitBean investInfo);

    void setDetailsList(List<InvestListBean.DataBean> investRecordList);
}
