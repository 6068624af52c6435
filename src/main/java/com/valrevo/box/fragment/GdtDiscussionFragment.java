/*
 * Fragment that inflates the fragment_gdt_discuss layout; every other BaseFragment hook it
 * overrides is empty, so it only shows that static layout.
 */
package com.valrevo.box.fragment;

import com.valrevo.box.R;
import com.valrevo.box.view.MyViewPager;

public class GdtDiscussionFragment extends BaseFragment {

    private MyViewPager myViewPager;
    private int vp_position;

    /**
     * The system recreates fragments through this constructor, in which case the pager stays null
     * and the position stays 0.
     */
    public GdtDiscussionFragment() {}

    public GdtDiscussionFragment(MyViewPager myViewPager, int vp_position){
        this.myViewPager=myViewPager;
        this.vp_position = vp_position;
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_gdt_discuss;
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
}
