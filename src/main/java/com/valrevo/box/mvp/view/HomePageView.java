/*
 * Receives each home page section through its own setter: recommended games, banner ads, menu,
 * trial games, game list, news and activities, so each section can be filled as its data arrives.
 */
package com.valrevo.box.mvp.view;

import com.valrevo.box.bean.GameListInfo;
import com.valrevo.box.bean.IndexGameBean;
import com.valrevo.box.bean.home.HomeActivityBean;
import com.valrevo.box.bean.home.HomeMenuInfo;
import com.valrevo.box.bean.news.NewsListBean;
import com.valrevo.box.mvp.base.BaseView;

import java.util.List;

public interface HomePageView extends BaseView {

    void setRecommendGameData(IndexGameBean.HotBean hotBean);

    void setBannerAdData(List<GameListInfo> bannerList);

    void setMenuList(List<HomeMenuInfo> menuList);

    void setTrialGamesList(IndexGameBean.TryPlayListBean tryPlayList);

    void setGamesList(List<IndexGameBean.GameListBean> gameList);

    void setNewsResult(NewsListBean newsListBean);
    
    void setActivities(HomeActivityBean.DataBean items);

    /**
     * Lets the presenter stop the refresh animation separately from the data setters, for example
     * once a load has ended.
     */
    void cancelRefreshAnimation();
}
