/*
 * Hosts download management as two tabs, game updates and install management, with each fragment
 * kept in a field. The page-change listener watches for a move back to the first tab and then asks
 * DownloadUpdateFragment to refresh through changeData. Tabs are linked to the pager after the
 * adapter is set, so their labels come from the titles array.
 */
package com.valrevo.box.activity;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valrevo.box.R;
import com.valrevo.box.adapter.VPFAdapter;
import com.valrevo.box.fragment.DownloadInstallFragment;
import com.valrevo.box.fragment.DownloadUpdateFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理界面
 */
public class DownloadManageActivity extends BaseActivity {

    private ViewPager viewPager;

    private TabLayout tabLayout;

    private TextView tv_title;
    private ImageView img_return;

    /**
     * Kept as fields so the page listener can reach the update fragment that initData created.
     */
    private DownloadUpdateFragment downloadUpdateFragment;
    private DownloadInstallFragment installFragment;

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Only a move to index 0 triggers a refresh; selecting the install tab calls nothing.
            if (position == 0) {
                // Guards against the field not yet being set when a page change arrives.
                if (downloadUpdateFragment != null) {
                    downloadUpdateFragment.changeData();
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_dowanload_manage;
    }

    @Override
    public void initView() {
        img_return = findViewById(R.id.img_return);
        tv_title = findViewById(R.id.tv_title);
        viewPager = findViewById(R.id.vp);
        tabLayout = findViewById(R.id.tab);
    }

    @Override
    public void initData() {
        tv_title.setText("下载管理");

        String[] titles = new String[2];
        titles[0] = "游戏更新";
        titles[1] = "安装管理";

        List<Fragment> fragments = new ArrayList<>();
        downloadUpdateFragment = new DownloadUpdateFragment();
        installFragment = new DownloadInstallFragment();

        fragments.add(downloadUpdateFragment);
        fragments.add(installFragment);

        // No offscreen limit is set, so the ViewPager default of 1 applies, which with two pages
        // still keeps both fragments.
        viewPager.setAdapter(new VPFAdapter(getSupportFragmentManager(), fragments, this, titles));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initListener() {
        img_return.setOnClickListener(this);
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    @Override
    public void setViewClick(int id) {
        switch (id) {
            case R.id.img_return:
                finish();
                break;
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }
}
