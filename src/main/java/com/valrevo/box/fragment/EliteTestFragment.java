/*
 * Inflates fragment_elite_test; every BaseFragment hook and SubscribeView callback has an empty
 * body, so the screen loads no data, handles no clicks and ignores subscribe results.
 */
package com.valrevo.box.fragment;

import com.valrevo.box.R;
import com.valrevo.box.mvp.view.CategoryMainView;

/**
 * 精英内测
 */
public class EliteTestFragment extends BaseFragment implements CategoryMainView.SubscribeView {


    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_elite_test;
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
    public void setViewClick(int id) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }

    @Override
    public void setNoData() {

    }

    @Override
    public void subscribeResult(boolean bool, String result, String gameAlias) {

    }
}
