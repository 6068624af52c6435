/*
 * Shows one game's detail page, keyed by the "gameAlias" intent extra. initData attaches the
 * presenter, registers with RxBus and asks for the game info. The presenter answers through
 * setGameInfo, which fills the header, tags and badges, rebuilds the pager with its detail
 * fragment, hands the data to that fragment and sets up the download button. Clicks are handled by
 * view id in setViewClick. The coupon and gift screens return through result launchers, and both a
 * RESULT_OK from them and a LoginEvent fetch the data again. onDestroy releases the helper,
 * detaches the presenter and unregisters from RxBus.
 */
package com.valrevo.box.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.lxj.xpopup.XPopup;
import com.valrevo.box.R;
import com.valrevo.box.adapter.VPFAdapter;
import com.valrevo.box.bean.ClassifyInfo;
import com.valrevo.box.bean.GameInfoBean;
import com.valrevo.box.fragment.GdtDetailsFragment;
import com.valrevo.box.fragment.GdtDiscussionFragment;
import com.valrevo.box.hander.event.LoginEvent;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.mvp.presenter.GameDetailPresenter;
import com.valrevo.box.mvp.view.GameInfoView;
import com.valrevo.box.utils.DownloadOneHelper;
import com.valrevo.box.utils.GlideUtils;
import com.valrevo.box.utils.IPadUtils;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.utils.ResourceIdUtil;
import com.valrevo.box.utils.StringUtils;
import com.valrevo.box.view.MyViewPager;
import com.valrevo.box.view.dialog.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 游戏详情
 */
public class GameDetailsActivity extends BaseActivity implements GameInfoView {

    /**
     * Both launchers only fetch the game info again when the launched screen returns RESULT_OK;
     * any other result code leaves the page as it is.
     */
    private ActivityResultLauncher<Intent> couponLauncher;
    private ActivityResultLauncher<Intent> giftLauncher;
    /**
     * Stays null until the first setGameInfo call, so the download click and onResume both check
     * it before use; each later fetch replaces it with a new instance bound to btn_download.
     */
    private DownloadOneHelper downloadOneHelper;
    private AppBarLayout app_bar_layout;
    private Toolbar toolbar;
    private TextView tv_toolbar_title;

    private ImageView img_return;
    private ImageView img_share;
    private ImageView img_game_detail_bg;
    private ImageView img_game_icon;

    private TextView tv_game_name;
    private TextView tv_game_size;
    private TextView tv_game_download_num;
    private TextView tv_type_01;
    private TextView tv_type_02;
    private TextView tv_type_03;
    private TextView tv_collect_game;

    private ConstraintLayout cl_game_activities;
    private TextView tv_share;

    private LinearLayout ll_new_activities;
    private TextView tv_new_activities;
    private LinearLayout ll_new_gift;
    private TextView tv_new_gift;
    private LinearLayout ll_new_coupon;
    private TextView tv_new_coupon;

    private TabLayout tab_game_details;

    private MyViewPager vp_game_details;

    private GdtDetailsFragment gdtDetailsFragment;
    private GdtDiscussionFragment gdtDiscussionFragment;

    private ConstraintLayout cl_game_coupons;
    private ConstraintLayout cl_game_gift;
    private Button btn_download;
    private NestedScrollView nv_scroll;

    /**
     * Read once from the intent and reused for every fetch, for the collect call and as the extra
     * passed to the activities and coupon screens.
     */
    private String gameAlias;

    /**
     * Null until the first response arrives; the share, collect and gift paths check it so taps
     * made before loading finishes do nothing.
     */
    private GameInfoBean.GameInfo mGameInfo;
    private GameDetailPresenter gameDetailPresenter;
    /**
     * Starting page index from the "currentItem" extra, 0 when absent; initFragment applies it
     * each time the pager is rebuilt.
     */
    private int currentItem;


    /**
     * On each page change the pager height is reset for that page, and the outer scroll view jumps
     * back to the top for positions 0 and 1.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            LogUtil.d("onPageSelected " + position);
            vp_game_details.resetHeight(position);

            if (position == 0) {
                nv_scroll.fullScroll(View.FOCUS_UP);
            } else if (position == 1) {
                nv_scroll.fullScroll(View.FOCUS_UP);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    @Override
    public int getLayoutId() {
       return R.layout.activity_game_details;
    }

    @Override
    public void initView() {
        app_bar_layout = findViewById(R.id.app_bar_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar_game_title);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        img_return = findViewById(R.id.img_return);
        img_game_detail_bg = findViewById(R.id.img_game_detail_bg);
        img_game_icon = findViewById(R.id.img_game_icon);
        tv_game_name = findViewById(R.id.tv_game_name);
        tv_game_size = findViewById(R.id.tv_game_size);
        tv_game_download_num = findViewById(R.id.tv_game_download_num);

        tv_type_01 = findViewById(R.id.tv_type_01);
        tv_type_02 = findViewById(R.id.tv_type_02);
        tv_type_03 = findViewById(R.id.tv_type_03);
        tv_collect_game = findViewById(R.id.tv_collect_game);

        cl_game_activities = findViewById(R.id.cl_game_activities);
        cl_game_gift = findViewById(R.id.cl_game_gift);
        cl_game_coupons = findViewById(R.id.cl_game_coupons);
        ll_new_activities = findViewById(R.id.ll_new_activities);
        tv_new_activities = findViewById(R.id.tv_new_activities);
        ll_new_gift = findViewById(R.id.ll_new_gift);
        tv_new_gift = findViewById(R.id.tv_new_gift);
        ll_new_coupon = findViewById(R.id.ll_new_coupon);
        tv_new_coupon = findViewById(R.id.tv_new_coupon);

        tab_game_details = findViewById(R.id.tab);
        nv_scroll = findViewById(R.id.sv_scroll);

        vp_game_details = findViewById(R.id.vp);
        img_share = findViewById(R.id.img_share);
        tv_share = findViewById(R.id.tv_share);
        btn_download = findViewById(R.id.btn_download);
    }

    @Override
    public void initData() {
        gameDetailPresenter = new GameDetailPresenter();
        gameDetailPresenter.attachView(this);
        // Registration here is paired with the unregister call in onDestroy; loginSuccCallback
        // depends on it.
        RxBus.get().register(this);
        currentItem = getIntent().getIntExtra("currentItem", 0);
        gameAlias = getIntent().getStringExtra("gameAlias");
        if (TextUtils.isEmpty(gameAlias)) {
            Toaster.show("游戏不存在，请联系客服！");
            finish();
        }
        gameDetailPresenter.getGameInfo(gameAlias);
        // Both launchers are registered during setup so they already exist when a click calls
        // launch on them.
        couponLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    refreshView();
                }
            }
        });
        giftLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    refreshView();
                }
            }
        });
    }

    @Override
    public void initListener() {

        // Alpha is the collapsed fraction of the app bar. For example, an offset of -150 with a
        // total scroll range of 300 gives 0.5, so the toolbar background takes half the theme
        // colour's alpha and the title is half visible; fully collapsed gives 1.
        app_bar_layout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            float alpha = Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange();
            toolbar.setBackgroundColor(changeAlpha(getResources().getColor(R.color.sybox_theme), alpha));
            tv_toolbar_title.setAlpha(alpha);
        });

        img_return.setOnClickListener(this);
        img_game_detail_bg.setOnClickListener(this);
        // The header image height is adapted only when both iPad checks pass.
        if (IPadUtils.isIPad(this) && IPadUtils.isIPad2(this)) {
            //IPad 适配高度
            IPadUtils.adaptationIPadViewHeight(img_game_detail_bg,1080, 645);
        }
        tv_collect_game.setOnClickListener(this);
        cl_game_activities.setOnClickListener(this);
        cl_game_gift.setOnClickListener(this);
        cl_game_coupons.setOnClickListener(this);

        vp_game_details.addOnPageChangeListener(onPageChangeListener);

        img_share.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        btn_download.setOnClickListener(this);
    }

    @Override
    public void setViewClick(int id) {
        switch (id) {
            case R.id.img_return://返回
                finish();
                break;
            case R.id.img_share://分享
            // Both share views fall through to the same dialog.
            case R.id.tv_share://分享
                showShareDialog();
                break;
            case R.id.tv_collect_game://收藏和取消收藏游戏
                // Collecting needs a login. The current is_collect value is sent so the presenter
                // can toggle it, and the outcome comes back through collectGameResult.
                if (DataManager.getInstance().isLoginState()) {
                    if (mGameInfo != null) {
                        gameDetailPresenter.collectGame(gameAlias, mGameInfo.getIs_collect());
                    }
                } else {
                    Toaster.show(getResources().getString(R.string.sybox_toast_not_login));
                    LoginActivity.gotoLoginActivity(GameDetailsActivity.this);
                }
                break;
            // The activities screen opens without any login check and gets only the alias.
            case R.id.cl_game_activities:
                Intent intent = new Intent(GameDetailsActivity.this, ActivitiesActivity.class);
                intent.putExtra("gameAlias", gameAlias);
                startActivity(intent);
                break;
            case R.id.cl_game_coupons://优惠券
                // Coupons need a login; the launcher is used so a RESULT_OK return refreshes the
                // badge counts.
                if (DataManager.getInstance().isLoginState()) {
                    Intent intent1 = new Intent(GameDetailsActivity.this, GameCouponsListActivity.class);
                    intent1.putExtra("gameAlias", gameAlias);
                    couponLauncher.launch(intent1);
                } else {
                    Toaster.show(getResources().getString(R.string.sybox_toast_not_login));
                    LoginActivity.gotoLoginActivity(GameDetailsActivity.this);
                }
                break;
            case R.id.cl_game_gift://礼包
                // The gift screen gets the whole game info object rather than the alias, so the
                // click is ignored until that object has loaded.
                if (DataManager.getInstance().isLoginState()) {
                    if (mGameInfo != null) {
                        Intent intent1 = new Intent(GameDetailsActivity.this, GameGiftListActivity.class);
                        intent1.putExtra("jump_page_data_extra", mGameInfo);
                        giftLauncher.launch(intent1);
                    }
                } else {
                    Toaster.show(getResources().getString(R.string.sybox_toast_not_login));
                    LoginActivity.gotoLoginActivity(GameDetailsActivity.this);
                }
                break;
            case R.id.btn_download:
                if (downloadOneHelper != null) {
                    downloadOneHelper.downloadOnClick();
                }
                break;
        }
    }

    @Override
    public void initFragment() {
        // One tab title for one fragment; the adapter receives the titles and the fragment list
        // together.
        String[] titlearr = new String[]{"详情"};
        // Runs on every setGameInfo, so each fetch builds a fresh fragment and adapter and
        // replaces the previous ones.
        gdtDetailsFragment = new GdtDetailsFragment(vp_game_details, 0);
        Bundle bundle = new Bundle();
        bundle.putString("gameAlias", gameAlias);
        // setGameInfo assigns mGameInfo before calling this method, so the bundle carries the
        // latest data.
        bundle.putSerializable("GameInfoBean.GameInfo", mGameInfo);
        gdtDetailsFragment.setArguments(bundle);
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(gdtDetailsFragment);
        VPFAdapter vpfAdapter = new VPFAdapter(getSupportFragmentManager(), fragmentList, this, titlearr);
        vp_game_details.setAdapter(vpfAdapter);
        vp_game_details.setOffscreenPageLimit(4);
        vp_game_details.setCurrentItem(currentItem, true);
        // Height is reset here only for a non-zero start index, since changing pages later is
        // handled by onPageChangeListener.
        if (currentItem != 0) {
            //重设vp高度
            vp_game_details.resetHeight(currentItem);
        }
        // The tabs are built from the adapter's page titles, so this must run after setAdapter.
        tab_game_details.setupWithViewPager(vp_game_details);
    }

    @Override
    public void setChildFragmentData(GameInfoBean.GameInfo gameInfo) {
       // Returns early if the fragment has not been created yet or onDestroy has already cleared
       // it.
       if (gdtDetailsFragment == null) {
           return;
       }
       gdtDetailsFragment.setGameInfo(gameInfo);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }

    @Override
    public void setGameInfo(GameInfoBean.GameInfo gameInfo) {
        // Stored first, because initFragment, refreshBottomBtn and the click handlers all read
        // mGameInfo.
        mGameInfo = gameInfo;

        tv_toolbar_title.setText(gameInfo.getName());
        img_game_detail_bg.setVisibility(View.VISIBLE);
        // Only the ".gif" and ".GIF" endings are loaded as animation; any other name, including a
        // mixed-case ending, goes through the static picture loader with centre crop.
        if (gameInfo.getTop_img().endsWith(".gif") || gameInfo.getTop_img().endsWith(".GIF")) {
            GlideUtils.loadGif(this, img_game_detail_bg, gameInfo.getTop_img());
        } else {
            GlideUtils.setHorizontalPicture(this, img_game_detail_bg, gameInfo.getTop_img(), ImageView.ScaleType.CENTER_CROP);
        }
        downloadOneHelper = new DownloadOneHelper(this, gameInfo, btn_download);
        LogUtil.d("getName = " + gameInfo.getName());
        GlideUtils.setGameIcon(this, img_game_icon, gameInfo.getIcon());

        tv_game_name.setText(gameInfo.getName());
        tv_game_size.setText(StringUtils.getSizeByBit(gameInfo.getPackage_size()));
        tv_game_download_num.setText(gameInfo.getDownload_num());

        // At most three classify tags are shown, in list order, and entries past index 2 are
        // ignored. Tag views without a matching entry keep their earlier text and visibility. Text
        // is always drawn in white, and only bg_color decides the background.
        List<ClassifyInfo> classifyInfos = gameInfo.getClassify();
        if (classifyInfos != null && classifyInfos.size() > 0) {
            for (int i = 0; i < classifyInfos.size(); i++) {
                ClassifyInfo classifyInfo = classifyInfos.get(i);
                String name = classifyInfo.getName();
                String textColor = classifyInfo.getText_color();
                if (textColor != null && textColor.startsWith("#")) {
                    textColor.length();
                }
                String bgColor = classifyInfo.getBg_color();


                if (i == 0) {
                    tv_type_01.setText(name);
                    tv_type_01.setTextColor(Color.parseColor("#FFFFFF"));
                    tv_type_01.setBackground(ResourceIdUtil.getGameTypeDrawable(bgColor));
                    tv_type_01.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    tv_type_02.setText(name);
                    tv_type_02.setTextColor(Color.parseColor("#FFFFFF"));
                    tv_type_02.setBackground(ResourceIdUtil.getGameTypeDrawable(bgColor));
                    tv_type_02.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    tv_type_03.setText(name);
                    tv_type_03.setTextColor(Color.parseColor("#FFFFFF"));
                    tv_type_03.setBackground(ResourceIdUtil.getGameTypeDrawable(bgColor));
                    tv_type_03.setVisibility(View.VISIBLE);
                }

            }
        }

        // A value of 1 shows the collected label; any other value shows the plain collect label.
        if (gameInfo.getIs_collect() == 1) {
            tv_collect_game.setText("已收藏");
        } else {
            tv_collect_game.setText("收藏");
        }

        // Badges are hidden for zero or negative counts and capped in text: 7 shows "7", while 150
        // shows "99+". The same rule applies to the gift and coupon counts below.
        if (gameInfo.getActivity_num() > 0) {
            ll_new_activities.setVisibility(View.VISIBLE);
            tv_new_activities.setText(gameInfo.getActivity_num() > 99 ? "99+" :
                                          String.valueOf(gameInfo.getActivity_num()));
        } else {
            ll_new_activities.setVisibility(View.GONE);
        }

        if (gameInfo.getGift_num() > 0) {
            ll_new_gift.setVisibility(View.VISIBLE);
            tv_new_gift.setText(gameInfo.getGift_num() > 99 ? "99+" :
                                          String.valueOf(gameInfo.getGift_num()));
        } else {
            ll_new_gift.setVisibility(View.GONE);
        }

        if (gameInfo.getVoucher_num() > 0) {
            ll_new_coupon.setVisibility(View.VISIBLE);
            tv_new_coupon.setText(gameInfo.getVoucher_num() > 99 ? "99+" :
                                          String.valueOf(gameInfo.getVoucher_num()));
        } else {
            ll_new_coupon.setVisibility(View.GONE);
        }

        // Order matters: the fragment must exist before it receives data, and the bottom button
        // needs both mGameInfo and the new download helper.
        initFragment();
        setChildFragmentData(gameInfo);
        refreshBottomBtn();

    }

    @Override
    public void collectGameResult(String msg, boolean iscollect) {
        // The label comes straight from the presenter's message. Updating is_collect locally means
        // the next tap sends the new state without fetching again; this path is only reached after
        // a click that required mGameInfo to be non-null.
        tv_collect_game.setText(msg);
        if (iscollect) {
            mGameInfo.setIs_collect(1);
        } else {
            mGameInfo.setIs_collect(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drag callback and the download button state are applied again on every resume, so
        // the button reflects downloads that changed while the page was hidden.
        initAppBarLayout();
        if (downloadOneHelper != null) {
            downloadOneHelper.changeDownloadBtnState();
        }
    }

    @Override
    protected void onDestroy() {
        // Views and fragments are released, the helper is shut down and the presenter detached,
        // and the bus subscription is dropped before super.onDestroy runs.
        gdtDetailsFragment = null;
        gdtDiscussionFragment = null;
        tab_game_details = null;
        vp_game_details = null;
        if (downloadOneHelper != null){
            downloadOneHelper.onDestroy();
        }
        if (gameDetailPresenter != null) {
            gameDetailPresenter.detachView();
        }
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void loginSuccCallback(LoginEvent loginEvent) {
        LogUtil.d("GameDetailsActivity loginSuccCallback");
        if (gameDetailPresenter != null) {
            gameDetailPresenter.getGameInfo(gameAlias);
        }
    }

    public void refreshView() {
        // Used by both result launchers; it assumes initData has already created the presenter.
        gameDetailPresenter.getGameInfo(gameAlias);
    }

    private void refreshBottomBtn() {
        // A default label of "下载(size)" is set first; the helper may then overwrite the text to
        // match its current download state.
        btn_download.setVisibility(View.VISIBLE);
        btn_download.setText("下载(" + StringUtils.getSizeByBit(mGameInfo.getPackage_size()) + ")");
        if (downloadOneHelper != null) {
            downloadOneHelper.changeDownloadBtnState();
        }

    }

    /**
     * @param color 原色
     *              原色改变透明度方法
     */
    public int changeAlpha(int color, float fraction) {
        // Only the alpha channel is scaled. For an opaque colour (alpha 255) and a fraction of
        // 0.5, 127.5 is truncated to 127, while red, green and blue keep their values.
        int alpha = (int) (Color.alpha(color) * fraction);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    public void initAppBarLayout() {
        // Assumes the app bar's parent gives it CoordinatorLayout.LayoutParams. The behavior may
        // be null, and in that case nothing is changed.
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior)
                ((CoordinatorLayout.LayoutParams) app_bar_layout.getLayoutParams()).getBehavior();
        //Behavior对象在CoordinatorLayout.LayoutParams属性中
        if (behavior != null) {
            // Returning true lets the user drag the app bar by touching it directly, whatever its
            // content.
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(AppBarLayout appBarLayout) {
                    //始终允许拖动AppBarLayout
                    return true;
                }
            });
        }
    }


    public void showShareDialog(){
        // Does nothing before the game info has loaded.
        if (mGameInfo == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        String shareTitle = mGameInfo.getName();
        String shareDescription = mGameInfo.getTitle();
        String shareIcon = mGameInfo.getIcon();
        String shareWebUrl = mGameInfo.getShareUrl();
        // The dialog receives four keys built from the game's name, title, icon and share URL, and
        // is shown as a custom XPopup.
        params.put("shareTitle", shareTitle);
        params.put("shareDescription", shareDescription);
        params.put("shareIcon", shareIcon);
        params.put("shareWebUrl", shareWebUrl);
        ShareDialog dialog = new ShareDialog(GameDetailsActivity.this, params);
        new XPopup.Builder(GameDetailsActivity.this)
                .asCustom(dialog).show();
    }

}
