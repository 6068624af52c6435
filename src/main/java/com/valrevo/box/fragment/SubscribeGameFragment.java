/*
 * Supplies the fragment_subscribe_game layout. It implements the base-fragment hooks and the
 * CategoryMainView.SubscribeView callbacks with empty bodies, so the screen shows only its static
 * layout and ignores subscribe results and no-data notices.
 */
package com.valrevo.box.fragment;

import com.valrevo.box.R;
import com.valrevo.box.mvp.view.CategoryMainView;

/**
 * 订阅游戏
 */

public class SubscribeGameFragment extends BaseFragment
        implements CategoryMainView.SubscribeView{
    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_subscribe_game;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initViewListener() {

    }

    @Override
    public void setViewClick(int viewId) {

    }

    @Override
    public void showLoading() {

    }



    @Override
    public void dimissLoading() {

    }

    @Override
    public void subscribeResult(boolean isSucc, String messgae, String gameId) {

    }

    @Override
    public void setNoData() {

    }

}
