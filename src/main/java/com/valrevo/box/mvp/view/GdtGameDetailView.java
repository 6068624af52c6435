/*
 * Receives a game's info and its picture list; it does not extend BaseView.
 */
package com.valrevo.box.mvp.view;

import com.valrevo.box.bean.GameInfoBean;

import java.util.List;

public interface GdtGameDetailView {

    void setGameInfo(GameInfoBean.GameInfo gameInfo);

    void setGamePicList(List<String> gamePicList);

}
