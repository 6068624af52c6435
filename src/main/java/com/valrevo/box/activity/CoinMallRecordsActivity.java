/*
 * Shows exchange records in two tabs, each a CoinMallRecordFragment built with 0 or 1. The
 * fragments and titles are handed to VPFAdapter in matching order, and the TabLayout takes its
 * labels from that pager.
 */
package com.valrevo.box.activity;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valrevo.box.R;
import com.valrevo.box.adapter.VPFAdapter;
import com.valrevo.box.fragment.CoinMallRecordFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城兑换记录界面
 */
public class CoinMallRecordsActivity extends BaseActivity {

    private TextView tv_title;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_coinmall_record;
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        viewPager = findViewById(R.id.vp);
        tabLayout = findViewById(R.id.tab);
    }

    @Override
    public void initData() {
        tv_title.setText("商城兑换记录");

        String[] titles = new String[2];
        titles[0] = "平台币";
        titles[1] = "福利币";

        List<Fragment> fragments = new ArrayList<>();

        // The constructor argument selects the record set. Its index matches titles: 0 goes with
        // 平台币 and 1 with 福利币.
        CoinMallRecordFragment recordFragment = new CoinMallRecordFragment(0);
        CoinMallRecordFragment recordFragment_2 = new CoinMallRecordFragment(1);

        fragments.add(recordFragment);
        fragments.add(recordFragment_2);

        viewPager.setAdapter(new VPFAdapter(getSupportFragmentManager(), fragments, this, titles));
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(2);
        // Runs after setAdapter, so the tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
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
