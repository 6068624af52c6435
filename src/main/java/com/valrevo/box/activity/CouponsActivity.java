/*
 * Shows the user's vouchers in three tabs, each a CouponsFragment built with status 1, 2 or 3. The
 * fragments and the titles array are passed to VPFAdapter in the same order, so title i labels
 * fragment i. The top text button opens ExplainActivity in text mode with the voucher rule key.
 */
package com.valrevo.box.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valrevo.box.R;
import com.valrevo.box.adapter.VPFAdapter;
import com.valrevo.box.fragment.CouponsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台代金券界面
 */
public class CouponsActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private TextView tv_title, tv_text;
    private ImageView img_return;

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_coupons;
    }

    @Override
    public void initView() {
        img_return = findViewById(R.id.img_return);
        tv_title = findViewById(R.id.tv_title);
        tv_text = findViewById(R.id.tv_text);
        viewPager = findViewById(R.id.vp);
        tabLayout = findViewById(R.id.tab);
    }

    @Override
    public void initData() {
        tv_title.setText("我的代金券");

        tv_text.setText("使用说明");
        // Made visible so the usage-notes entry can be tapped; setViewClick routes its clicks to
        // showInstructions.
        tv_text.setVisibility(View.VISIBLE);

        String[] titles = new String[3];
        titles[0] = "可使用";
        titles[1] = "已使用";
        titles[2] = "已过期";

        List<Fragment> coupons_fragments = new ArrayList<>();

        // 1: 可使用, 2: 已使用, 3: 已过期
        CouponsFragment couponsFragment_1 = new CouponsFragment(1);
        CouponsFragment couponsFragment_2 = new CouponsFragment(2);
        CouponsFragment couponsFragment_3 = new CouponsFragment(3);

        coupons_fragments.add(couponsFragment_1);
        coupons_fragments.add(couponsFragment_2);
        coupons_fragments.add(couponsFragment_3);

        viewPager.setAdapter(new VPFAdapter(getSupportFragmentManager(), coupons_fragments, this, titles));
        // A limit of 3 covers all three pages, so no fragment is destroyed when moving between
        // tabs.
        viewPager.setOffscreenPageLimit(3);
        // Needs the adapter set first so the tabs pick up the three titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initListener() {
        img_return.setOnClickListener(this);
        tv_text.setOnClickListener(this);

        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    @Override
    public void setViewClick(int id) {
        switch (id) {
            case R.id.img_return:
                finish();
                break;
            case R.id.tv_text:
                showInstructions();
                break;
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }

    private void showInstructions() {
        Intent intent = new Intent(this, ExplainActivity.class);
        // ExplainActivity reads these three extras: the title, the dictionary key whose text it
        // loads, and load type 1, which picks its HTML text view over its web view.
        intent.putExtra("explain_title", "使用说明");
        intent.putExtra("explain_rule_key", "voucherRule");
        intent.putExtra("explain_load_type", 1);
        startActivity(intent);
    }
}
