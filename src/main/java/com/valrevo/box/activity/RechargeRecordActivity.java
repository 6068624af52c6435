/*
 * Shows two record lists as swipeable tabs, titled as income and expense records, each backed by a
 * RechargeRecordFragment. initData builds the fragments, hands them to a VPFAdapter, and binds the
 * TabLayout to the ViewPager. It then replaces each generated tab's view with a custom left or
 * right layout. onDestroy detaches the adapter and empties the list before the base class tears
 * down.
 */
package com.valrevo.box.activity;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valrevo.box.R;
import com.valrevo.box.adapter.VPFAdapter;
import com.valrevo.box.fragment.RechargeRecordFragment;

import java.util.ArrayList;

/**
 * 充值记录和消费记录
 */
public class RechargeRecordActivity extends BaseActivity {
    /**
     * Page list shared with the adapter; position i must line up with titles[i], because
     * initTabLayout labels tab i from the titles array.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    private ImageView img_return;
    private TabLayout tabLayout;
    private ViewPager vp_gift;

    @Override
    public void initView() {
        img_return = (ImageView) findViewById(R.id.img_return);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        vp_gift = (ViewPager) findViewById(R.id.vp_gift);
    }

    @Override
    public void initData() {
        String[] titles = {"收入记录", "支出记录"};
        // The first tab's fragment is built with 1 and the second with 0, matched by position to
        // the two titles.
        Fragment rechargeRecord = new RechargeRecordFragment(1);
        Fragment consumerRecord = new RechargeRecordFragment(0);
        fragments.add(rechargeRecord);
        fragments.add(consumerRecord);
        VPFAdapter vpfAdapter = new VPFAdapter(getSupportFragmentManager(), fragments, this, titles);
        vp_gift.setAdapter(vpfAdapter);
        // setupWithViewPager creates one tab per adapter page, so initTabLayout must run after it
        // or getTabAt would return null.
        tabLayout.setupWithViewPager(vp_gift);
        initTabLayout(vpfAdapter, titles);
    }

    @Override
    public void initListener() {
        img_return.setOnClickListener(this);
    }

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
    public void onDestroy() {
        // The adapter is detached before the list is cleared, so the pager never reads a list
        // being emptied under it.
        vp_gift.setAdapter(null);
        fragments.clear();
        super.onDestroy();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_servers;
    }

    /**
     * Tab 0 gets the left layout and every later tab the right one; with two pages that is one of
     * each. Only tab 0's text1 starts selected, matching the pager's initial page. titles needs at
     * least adapter.getCount() entries.
     */
    private void initTabLayout(VPFAdapter adapter, String[] titles) {
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (i == 0) {
                tabAt.setCustomView(R.layout.item_tablayout_left);
            } else {
                tabAt.setCustomView(R.layout.item_tablayout_right);
            }
            //设置tab默认选中
            tabAt.getCustomView().findViewById(R.id.text1).setSelected(i == 0);
            ((TextView) tabAt.getCustomView().findViewById(R.id.text1)).setText(titles[i]);

        }
    }
}
