/*
 * Shows the user's games as three tabs, each a MyGamesFragment built with its own type code.
 * initData builds the fragments and titles in matching order, hands them to a VPFAdapter on the
 * ViewPager and links the TabLayout to the pager. The back button closes the screen.
 */
package com.valrevo.box.activity;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valrevo.box.R;
import com.valrevo.box.adapter.VPFAdapter;
import com.valrevo.box.fragment.MyGamesFragment;

import java.util.ArrayList;
import java.util.List;

public class MyGamesActivity extends BaseActivity {

    private TabLayout tabLayout;
    private TextView tv_title;
    private ViewPager viewPager;
    private ImageView img_return;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_games;
    }

    @Override
    public void initView() {
        img_return = (ImageView) findViewById(R.id.img_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        viewPager = (ViewPager) findViewById(R.id.vp);
        tabLayout = (TabLayout) findViewById(R.id.tab);
    }

    @Override
    public void initData() {
        tv_title.setText("我的游戏");
        // Titles are matched to fragments by position, so this array and the list below must stay
        // in the same order.
        String[] tabTiles = {"收藏", "正在玩", "下载过"};
        List<Fragment> mFragmentList = new ArrayList<>();
        // Type codes 1, 2 and 3 go to the first, second and third tab in that order.
        MyGamesFragment favGamesFm = new MyGamesFragment(1);
        MyGamesFragment unplayGamesFm = new MyGamesFragment(2);
        MyGamesFragment downedGamesFm = new MyGamesFragment(3);
        mFragmentList.add(favGamesFm);
        mFragmentList.add(unplayGamesFm);
        mFragmentList.add(downedGamesFm);

        final VPFAdapter vpfAdapter = new VPFAdapter(getSupportFragmentManager(), mFragmentList, this, tabTiles);
        viewPager.setAdapter(vpfAdapter);

        // Must run after the pager has its adapter, since the TabLayout builds its tabs from the
        // pager's pages.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void initListener() {
        img_return.setOnClickListener(this);
        // The listener's callbacks are all empty, so registering it has no effect on paging.
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    @Override
    public void setViewClick(int id) {
        switch (id) {
            case R.id.img_return:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void dimissLoading() {

    }

    @Override
    public void showLoading() {

    }
}
