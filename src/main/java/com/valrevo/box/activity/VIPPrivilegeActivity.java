/*
 * Shows the VIP privileges as swipeable pages with matching tabs, one page per privilege in the
 * data VIPActivity passes in. initData fills a tab-title array and a fragment list in the same
 * order. It hands both to VPFAdapter, picks the start page from "CurrentFragment", and then links
 * the TabLayout to the ViewPager.
 */
package com.valrevo.box.activity;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valrevo.box.R;
import com.valrevo.box.adapter.VPFAdapter;
import com.valrevo.box.adapter.vip.CenterLayoutManager;
import com.valrevo.box.adapter.vip.VipPrivileTitleAdapter;
import com.valrevo.box.bean.vip.VipInitBean;
import com.valrevo.box.fragment.vip.VipPrivilegeFragment01;
import com.valrevo.box.fragment.vip.VipPrivilegeFragment02;

import java.util.ArrayList;
import java.util.List;

public class VIPPrivilegeActivity extends BaseActivity {

    private TextView tv_title;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private VipPrivileTitleAdapter vipPrivileTitleAdapter;
    private CenterLayoutManager centerLayoutManager;
    private VipInitBean.DataBean mVipInitData;
    private int mCurrentFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_privilege;
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        viewPager = findViewById(R.id.vp);
        tabLayout = findViewById(R.id.tab);
    }

    @Override
    public void initData() {
        // This extra is required, because the privilege list is read from it straight away.
        // VIPActivity only starts this screen once the data has loaded.
        mVipInitData = (VipInitBean.DataBean) getIntent().getSerializableExtra("VipInitData");
        // With no index given, the first page opens.
        mCurrentFragment = getIntent().getIntExtra("CurrentFragment", 0);

        tv_title.setText(getString(R.string.sybox_vip_privilege));
        int index = 0;
        // The titles and the fragments share an index, so tab i names page i.
        String[] tabTitles = new String[mVipInitData.getPrivilege().size()];
        List<Fragment> fragments = new ArrayList<>();
        for (VipInitBean.DataBean.PrivilegeBean privilege : mVipInitData.getPrivilege()) {
            tabTitles[index] = privilege.getName();
            // The page type depends on position, not on the privilege itself. The first two
            // privileges get VipPrivilegeFragment02 and every later one gets
            // VipPrivilegeFragment01.
            if (index == 0 || index == 1) {
                fragments.add(new VipPrivilegeFragment02(privilege));
            } else {
                fragments.add(new VipPrivilegeFragment01(privilege));
            }

            index++;
        }
        VPFAdapter vpfAdapter = new VPFAdapter(getSupportFragmentManager(), fragments, this, tabTitles);
        viewPager.setAdapter(vpfAdapter);
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby tabs does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(3);
        // The page is chosen before setupWithViewPager, which builds the tabs from the adapter and
        // selects the one matching the current item.
        viewPager.setCurrentItem(mCurrentFragment, true);
        tabLayout.setupWithViewPager(viewPager);
    }

    public void gotoChildFragmentByPosition(int position) {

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
            default:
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
