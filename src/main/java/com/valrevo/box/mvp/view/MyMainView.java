/*
 * Receives the user info and news list for the personal page; it does not extend BaseView.
 */
package com.valrevo.box.mvp.view;

import com.valrevo.box.bean.UserInfoBean;
import com.valrevo.box.bean.news.NewsListBean;

public interface MyMainView {

    void setUserInfo(UserInfoBean.UserInfo data);

    void setNewsResult(NewsListBean newsListBean);
}
