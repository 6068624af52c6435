/*
 * Receives the Aiwan card screen's data: the card list from AiwanInitBean, plus the first entry of
 * AiwanDetailBean as rule data and its other entries as a details list.
 */
package com.valrevo.box.mvp.view;

import com.valrevo.box.bean.AiwanDetailBean;
import com.valrevo.box.bean.AiwanInitBean;
import com.valrevo.box.mvp.base.BaseView;

import java.util.List;

public interface AiwanCardView extends BaseView {

    void setAiwankaList(List<AiwanInitBean.InvestListInfo> aiwankaList);

    void setRuleData(AiwanDetailBean.FirstInfo firstInfo);

    void setDetailsList(List<AiwanDetailBean.OtherInfo> otherInfo);

}
