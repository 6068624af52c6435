/*
 * Supplies only the fragment_main_community layout. Every lifecycle and click hook here is empty,
 * so the screen shows that layout without any data or listeners.
 */
package com.valrevo.box.fragment;

import com.valrevo.box.R;

public class CommunityMainFragment extends BaseFragment {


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
    public int getFragmentLayoutId() {
        return R.layout.fragment_main_community;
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
}
