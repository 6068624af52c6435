/*
 * Receives a traded account's details and its game info, and reports the collect status and the
 * cancel result.
 */
package com.valrevo.box.mvp.view;

import com.valrevo.box.bean.GameInfoBean;
import com.valrevo.box.bean.trade.TradeDetailsBean;
import com.valrevo.box.mvp.base.BaseView;

public interface TradeAccountDetailView extends BaseView {

    void setAccountInfo(TradeDetailsBean.DataBean data);

    void collectResult(int status);

    void setGameInfo(GameInfoBean.GameInfo gameInfo);

    void cancelResult();
}
