/*
 * Top-level category page. It has a spacer sized to the status bar, a search bar that opens
 * GameSearchActivity, and a TabLayout bound to a ViewPager. initData builds one tab, titled 游戏分类,
 * holding the fragment FragmentFactory returns for category_game. initTabLayout then gives each
 * tab a custom view and styles the first tab as selected. The tab listener makes the selected
 * title 17dp bold and unselected titles 15dp normal. onDestroy detaches the adapter and clears the
 * fragment list.
 */
package com.valrevo.box.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valrevo.box.R;
import com.valrevo.box.activity.GameSearchActivity;
import com.valrevo.box.adapter.VPFAdapter;
import com.valrevo.box.manager.FragmentFactory;
import com.valrevo.box.utils.StatusBarUtils;

import java.util.ArrayList;

/**
 * 游戏分类
 */
public class CategoryMainFragment extends BaseFragment {


    private TabLayout tabLayout;
    private ViewPager vp_category;

    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * This private field hides BaseFragment's public view_status_bar. The base field is never
     * assigned for this class.
     */
    private View view_status_bar;

    public CategoryMainFragment() {
    }


    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_main_category;
    }

    @Override
    public void initView() {
        view_status_bar = (View) rootView.findViewById(R.id.view_status_bar);
        // The cast requires the spacer's parent to be a ConstraintLayout. The spacer's height
        // becomes the status bar height, which pushes the content below it.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view_status_bar.getLayoutParams();
        if (null != params) {
            params.height = StatusBarUtils.getStatusBarHeight(mContext);
            view_status_bar.setLayoutParams(params);

        }

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        vp_category = (ViewPager) rootView.findViewById(R.id.vp_category);

    }

    @Override
    public void initData() {
        String[] mCategoryTabs = new String[]{"游戏分类"};
        // Tab titles and fragments pair by index, so each added fragment needs a title at the same
        // index in mCategoryTabs.
        fragments.add(FragmentFactory.getFragemnt("category_game"));

        // The child fragment manager is used because the pages are nested inside this fragment.
        VPFAdapter vpfAdapter = new VPFAdapter(getChildFragmentManager(), fragments, mContext, mCategoryTabs);
        vp_category.setAdapter(vpfAdapter);
        // A limit of 1 keeps one neighbouring page on each side, which has no effect with a single
        // page.
        vp_category.setOffscreenPageLimit(1);
        // Tabs are created here from the adapter, so initTabLayout must run afterwards or getTabAt
        // returns null.
        tabLayout.setupWithViewPager(vp_category);

        initTabLayout(vpfAdapter, mCategoryTabs);
    }

    @Override
    public void initViewListener() {
        rootView.findViewById(R.id.ll_search_toolbar).setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(onTabSelectedListener);
    }

    @Override
    public void setViewClick(int id) {
        if (id == R.id.ll_search_toolbar) {
            startActivity(new Intent(mContext, GameSearchActivity.class));
        }
    }

    @Override
    public void onDestroy() {
        // vp_category is assumed to be set, so this relies on initView having run.
        vp_category.setAdapter(null);
        fragments.clear();
        super.onDestroy();
    }

    private void initTabLayout(VPFAdapter adapter, String[] mCategoryTabs) {
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.item_tablayout_arc3);//必须先设置layout
            // Only the first tab starts selected, matching the pager's initial page 0.
            tab.getCustomView().findViewById(R.id.tv_tab_title).setSelected(i == 0);
            tab.getCustomView().findViewById(R.id.iv_underline).setSelected(i == 0);
            TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title);
            tv.setText(mCategoryTabs[i]);
            tv.setSelected(i == 0);
        }
        // The first tab is styled as selected by hand because the selection listener is only added
        // later, in initViewListener.
        TextView tv_tab_title = (TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tv_tab_title);
        tv_tab_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        tv_tab_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv_tab_title.invalidate();
    }

    /**
     * Every handler reads the custom view set in initTabLayout, so that step must have run for
     * each tab.
     */
    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            tab.getCustomView().findViewById(R.id.tv_tab_title).setSelected(true);
            TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv.invalidate();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            tab.getCustomView().findViewById(R.id.tv_tab_title).setSelected(false);
            TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv.invalidate();
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }
}
