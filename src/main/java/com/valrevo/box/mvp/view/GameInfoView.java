/*
 * Receives a game's details, sets up and fills its child fragments, and reports collect results
 * keyed by game id.
 */
package com.valrevo.box.mvp.view;

import com.valrevo.box.bean.GameInfoBean;
import com.valrevo.box.mvp.base.BaseView;

public interface GameInfoView extends BaseView {

    void setGameInfo(GameInfoBean.GameInfo gameInfo);

    void initFragment();

    void setChildFragmentData(GameInfoBean.GameInfo gameInfo);

    void collectGameResult(String gameId, boolean isCollect);
}
