/*
 * Receives the unread and full news lists and reports read and delete results by list position.
 */
package com.valrevo.box.mvp.view;

import com.valrevo.box.bean.news.NewsListBean;
import com.valrevo.box.mvp.base.BaseView;

public interface NewsView extends BaseView {

    void setUnreadNews(NewsListBean newsListBean);

    void setNewsInfo(NewsListBean newsListBean);

    void readNewsResult(int position);

    void delNewsResult(int position);
}
