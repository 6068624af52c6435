/*
 * Shows three ranking tabs in a ViewPager2. initData creates a GameRankListFragment for each of
 * types 1, 2 and 3, wraps them in an FSAdapter and links the TabLayout through TabLayoutMediator,
 * whose strategy labels each tab from tabTitles by position. tabTitles and fragmentList must keep
 * the same order and length, or a tab would get the wrong title or the lookup would go out of
 * bounds.
 */
package com.valrevo.box.fragment;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.valrevo.box.R;
import com.valrevo.box.adapter.FSAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏排行榜
 */
public class GameRankFragment extends BaseFragment {
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private List<Fragment> fragmentList;


    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_game_rank;
    }

    @Override
    public void initView() {
        viewPager = rootView.findViewById(R.id.vp);
        tabLayout = rootView.findViewById(R.id.tab);
    }

    @Override
    public void initData() {
        String[] tabTitles = new String[]{"热门榜", "新游榜", "下载榜"};
        fragmentList = new ArrayList<>();
        // Types 1, 2 and 3 go to pages 0, 1 and 2, labelled by tabTitles at the same index.
        GameRankListFragment hotGameRankFragment = new GameRankListFragment(1);
        GameRankListFragment newGameRankFragment = new GameRankListFragment(2);
        GameRankListFragment dowloadGameRankFragment = new GameRankListFragment(3);
        fragmentList.add(hotGameRankFragment);
        fragmentList.add(newGameRankFragment);
        fragmentList.add(dowloadGameRankFragment);
        viewPager.setAdapter(new FSAdapter(mActivity, fragmentList));
        // attach is called after setAdapter; TabLayoutMediator throws IllegalStateException if the
        // ViewPager2 has no adapter when attached.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                tab.setText(tabTitles[position]);
            }
        }).attach();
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
}
