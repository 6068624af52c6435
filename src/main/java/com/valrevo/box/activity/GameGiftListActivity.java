/*
 * Shows one game's header (background, icon, name, subtitle) above a tab pager that holds that
 * game's gift list fragment. The game object read from the intent in initData feeds both the
 * header and the fragment arguments, so initData must finish reading it before initViewPager runs.
 * initData also writes into views bound in initView, so initView has to run first. The tab
 * listener wired in initListener restyles tab text using the custom tab views that initViewPager
 * installs.
 */
package com.valrevo.box.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.valrevo.box.R;
import com.valrevo.box.adapter.VPFAdapter;
import com.valrevo.box.bean.GameInfoBean;
import com.valrevo.box.fragment.GameGiftListFragment;
import com.valrevo.box.utils.GlideUtils;

import java.util.ArrayList;

/**
 * 游戏礼包列表
 */
public class GameGiftListActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {

    private TextView tv_toolbar_title, tv_game_name, tv_game_desc;
    private ImageView img_bg, img_game_icon;
    private LinearLayout ll_return;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Game passed under "jump_page_data_extra". initData dereferences it with no null check, so
     * every caller must put this extra.
     */
    private GameInfoBean.GameInfo mGameInfo;
    /**
     * Requested starting page from "jump_viewpager_flag", or 0 when absent. It is applied only
     * after the adapter is set.
     */
    private int currViewPagerPosition;

    @Override
    public int getLayoutId() {
        return R.layout.activity_game_gift_list;
    }

    @Override
    public void initView() {
        ll_return = findViewById(R.id.ll_return);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        img_bg = findViewById(R.id.img_bg);
        img_game_icon = findViewById(R.id.img_game_icon);
        tv_game_name = findViewById(R.id.tv_game_name);
        tv_game_desc = findViewById(R.id.tv_game_desc);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.vp);

    }

    @Override
    public void initData() {
        mGameInfo = (GameInfoBean.GameInfo) getIntent().getSerializableExtra("jump_page_data_extra");
        currViewPagerPosition = getIntent().getIntExtra("jump_viewpager_flag", 0);

        tv_toolbar_title.setText("礼包");
        // The top image loads only when a URL is present. It goes down the GIF path when the URL
        // ends in ".gif" or ".GIF" only, so "a.Gif" is loaded as a still picture with center crop.
        if (!TextUtils.isEmpty(mGameInfo.getTop_img())) {
            if (mGameInfo.getTop_img().endsWith(".gif") || mGameInfo.getTop_img().endsWith(".GIF")) {
                GlideUtils.loadGif(this, img_bg, mGameInfo.getTop_img());
            } else {
                GlideUtils.setHorizontalPicture(this,img_bg, mGameInfo.getTop_img(), ImageView.ScaleType.CENTER_CROP);
            }
        }
        // When the icon URL is empty, the icon view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(mGameInfo.getIcon())) {
            GlideUtils.setGameIcon(this, img_game_icon,mGameInfo.getIcon());
        }
        tv_game_name.setText(mGameInfo.getName());
        tv_game_desc.setText(mGameInfo.getTitle());

        initViewPager();
    }

    @Override
    public void initListener() {
        // The return row registers this activity as its listener, and setViewClick closes the
        // screen when it receives that id.
        ll_return.setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(onTabSelectedListener);
    }

    @Override
    public void setViewClick(int viewId) {
        if (viewId== R.id.ll_return){
            finish();
        }
    }

    /**
     * Only text size marks the selected tab: 16dip when selected and 15dip when not, with bold in
     * both cases. It reads the custom view set in initViewPager, so a tab without one would throw
     * here.
     */
    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            tab.getCustomView().findViewById(R.id.text1).setSelected(true);
            TextView mTextView = (TextView)tab.getCustomView().findViewById(R.id.text1);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mTextView.invalidate();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            tab.getCustomView().findViewById(R.id.text1).setSelected(false);
            TextView mTextView = (TextView)tab.getCustomView().findViewById(R.id.text1);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mTextView.invalidate();
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    /**
     * ViewPager
     */
    private void initViewPager() {
       // One title per fragment. The tab loop indexes this array up to the adapter's count, so
       // both lengths must stay equal.
       String []title= new String[]{ "游戏礼包"};

       // The fragment receives the game id as a string under "gameAlias", the game name, and "2"
       // as its page flag.
       GameGiftListFragment fragment = new GameGiftListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gameAlias", String.valueOf(mGameInfo.getId()));
        bundle.putString("gameName", String.valueOf(mGameInfo.getName()));
        bundle.putString("jump_page_flag", "2");
        fragment.setArguments(bundle);

        Bundle bundle1 = new Bundle();
        bundle1.putString("gameAlias", String.valueOf(mGameInfo.getId()));
       bundle.putString("gameName", String.valueOf(mGameInfo.getName()));
        bundle1.putString("jump_page_flag", "1");

        ArrayList<Fragment> mFragments = new ArrayList<>();
        mFragments.add(fragment);
        VPFAdapter vpfAdapter = new VPFAdapter(getSupportFragmentManager(), mFragments,this, title);
        viewPager.setAdapter(vpfAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views below must be
        // set after this call or they would be discarded.
        tabLayout.setupWithViewPager(viewPager);

        // Each tab gets the custom layout, and only index 0 starts with its text and icon marked
        // selected.
        for (int i = 0; i < vpfAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.item_tablayout_arc2);

            tab.getCustomView().findViewById(R.id.text1).setSelected(i == 0);
            tab.getCustomView().findViewById(R.id.iv).setSelected(i == 0);
            final TextView mTextView = tab.getCustomView().findViewById(R.id.text1);
            mTextView.setText(title[i]);
            mTextView.setSelected(i == 0);
        }
        // Gives the first tab the same 16dip bold text that onTabSelected applies, so it looks
        // selected from the start.
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        TextView mTextView = tab.getCustomView().findViewById(R.id.text1);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTextView.invalidate();

        // Runs last, once the adapter and tabs exist, so the jump lands on a real page.
        setViewPagerItem(currViewPagerPosition);
    }

    private void setViewPagerItem(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
