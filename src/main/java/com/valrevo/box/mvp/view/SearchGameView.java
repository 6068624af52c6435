/*
 * Receives hot search words and recommended entries, is told to run a search, and then receives
 * the matching games as a GameListBean.
 */
package com.valrevo.box.mvp.view;

import com.valrevo.box.bean.GameListBean;
import com.valrevo.box.bean.SearchRankingBean;
import com.valrevo.box.mvp.base.BaseView;

import java.util.List;

public interface SearchGameView extends BaseView {

    void setSearchHeat(List<String> searchHeatList);

    void setSearchRecommend(List<SearchRankingBean.RecommendDataBean> searchRecommendDataList);

    void searchGames();

    void setSearchGames(GameListBean gameListBean);
}
