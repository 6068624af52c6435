package com.valrevo.box.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.lxj.xpopup.XPopup;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.valrevo.box.R;
import com.valrevo.box.activity.AiwanCardActivity;
import com.valrevo.box.activity.DownloadManageActivity;
import com.valrevo.box.activity.GMPrivileActivity;
import com.valrevo.box.activity.GameDetailsActivity;
import com.valrevo.box.activity.GameSearchActivity;
import com.valrevo.box.activity.IntegralCenterActivity;
import com.valrevo.box.activity.InvestActivity;
import com.valrevo.box.activity.LoginActivity;
import com.valrevo.box.activity.MissionCenterActivity;
import com.valrevo.box.activity.MoreGameActivity;
import com.valrevo.box.activity.NewUserWelfareActivity;
import com.valrevo.box.activity.NewsActivity;
import com.valrevo.box.activity.TrialActivity;
import com.valrevo.box.activity.TrialDetailsActivity;
import com.valrevo.box.adapter.HomeMenuAdapter;
import com.valrevo.box.adapter.HomePageAdapter;
import com.valrevo.box.adapter.RecommendBannerAdapter;
import com.valrevo.box.adapter.trial.TrialGameAdapter;
import com.valrevo.box.bean.ClassifyInfo;
import com.valrevo.box.bean.GameListInfo;
import com.valrevo.box.bean.IndexGameBean;
import com.valrevo.box.bean.home.HomeActivityBean;
import com.valrevo.box.bean.home.HomeMenuInfo;
import com.valrevo.box.bean.news.NewsListBean;
import com.valrevo.box.bean.trial.TrialGameListBean;
import com.valrevo.box.callback.DownloadCallBack;
import com.valrevo.box.hander.event.HomePageEvent;
import com.valrevo.box.hander.event.LoginEvent;
import com.valrevo.box.hander.event.LogoutEvent;
import com.valrevo.box.info.GameDownloadInfo;
import com.valrevo.box.info.GameInfo;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.manager.DownloadManage;
import com.valrevo.box.mvp.presenter.HomePagePresenter;
import com.valrevo.box.mvp.view.FragmentInit;
import com.valrevo.box.mvp.view.HomePageView;
import com.valrevo.box.utils.GlideUtils;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.utils.MyAppUtils;
import com.valrevo.box.utils.ResourceIdUtil;
import com.valrevo.box.utils.SizeUtils;
import com.valrevo.box.utils.StatusBarUtils;
import com.valrevo.box.view.LoadingDialog2;
import com.valrevo.box.view.dialog.PrivilegeWordDialog;
import com.valrevo.box.view.dialog.ShareDialog;
import com.valrevo.box.view.divider.SearchRecommendItemDecoration;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.HashMap;
import java.util.List;

/**
 * 首页
 */
@SuppressLint("SetTextI18n")
public class HomePageFragment extends BaseFragment implements HomePageView {

    private View view;
    private SwipeRefreshLayout src_recom;
    private NestedScrollView ns_scroll;
    public View view_status_bar;
    private LinearLayout ll_search;//搜索框layout
    private ImageView img_news,img_download;
    private RecyclerView rv_menu;//菜单列表
    private HomeMenuAdapter homeMenuAdapter;//菜单列表的适配器

    private HomePageAdapter homePageAdapter;//首页游戏列表适配器
    private RecyclerView rc_recom_game,rv_trial;

    private LoadingDialog2 loadingDialog;//显示加载框
    private HomePagePresenter homePagePresenter;

    private boolean isFirstRefresh = true;

    private Banner banner;
    private RecommendBannerAdapter bannerAdapter;//广告位的适配器
    private LinearLayout ll_news;
    private TextView tv_new_news;

    private View v_slip_front;

    private ConstraintLayout cl_trial_layout;
    public ImageView img_trial_tab;
    private TextView tv_trial_more;
    private TrialGameAdapter trialGameAdapter;

    private FragmentInit fragmentInit; //通知主页面Fragment初始化结果

    private ImageView img_box_share;  //盒子分享
    private ConstraintLayout cl_recommend_game;
    private ImageView img_tab_recommend;
    private ImageView img_recommend_game_icon;
    private TextView tv_recommend_game_name;
    private TextView tv_recommend_game_text;
    private TextView tv_recommend_game_type01;
    private TextView tv_recommend_game_type02;
    private TextView tv_recommend_game_type03;
    private Button btn_download_recommend_game;
    private ConstraintLayout cl_count_down;
    private ImageView bg_tab_new;
    public ImageView iv_new_welfare;//新手领福利
    public ImageView iv_return_welfare;//回归领福利

    private GameListInfo gameDataBean;
    private GameInfo recommendGameInfo;
    private String recommendGameAlias;
    private GameDownloadInfo recommendDownloadInfo;
    private StrongRecommendGmaeDownloadCallBack strongRecommendGmaeDownloadCallBack;

    private HomeActivityBean.DataBean mActivityBean;
    private Boolean fromMyPage;


    //广告位的点击事件
    private final OnBannerListener onBannerListener = (o, position) -> {
        GameListInfo gameListInfo = (GameListInfo) o;
        int id = gameListInfo.getId();
        String packagename = gameListInfo.getPackage_name();
        Intent intent = new Intent(mContext, GameDetailsActivity.class);
        intent.putExtra("gameAlias",String.valueOf(id));
        intent.putExtra("packageName",packagename);
        startActivity(intent);
    };
    //游戏项item的点击事件
    private final OnItemClickListener gameClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
            GameListInfo gameListInfo = (GameListInfo) adapter.getItem(position);
            Intent intent = new Intent(mContext, GameDetailsActivity.class);
            intent.putExtra("gameAlias",String.valueOf(gameListInfo.getId()));
            intent.putExtra("packageName",gameListInfo.getPackage_name());
            startActivity(intent);
        }
    };

    private OnItemChildClickListener itemChildClickListener = new OnItemChildClickListener() {
        @Override
        public final void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            IndexGameBean.GameListBean menuInfo = (IndexGameBean.GameListBean) adapter.getItem(position);
            Intent intent1 = new Intent(getContext(), MoreGameActivity.class);
            intent1.putExtra("jump_page_flag",menuInfo.getId());//跳转页面标识
            intent1.putExtra("page_title",menuInfo.getName());
            startActivity(intent1);
        }
    };
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // requireContext() throws IllegalStateException when the fragment is not attached, so
            // a pull-to-refresh after detach fails here instead of reaching the presenter. The
            // adapter check skips the request once onDestroyView has nulled homePageAdapter.
            requireContext();
            if (homePageAdapter!=null){
                homePagePresenter.getIndexGames();
            }
        }
    };
    @Override
    public void initView() {
        view = rootView.findViewById(R.id.view);
        src_recom=rootView.findViewById(R.id.src_recom);
        ns_scroll=rootView.findViewById(R.id.ns_scroll);
        view_status_bar=rootView.findViewById(R.id.view_status_bar);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view_status_bar.getLayoutParams();
        if (layoutParams!=null){
            layoutParams.height=StatusBarUtils.getStatusBarHeight(mContext);
            view_status_bar.setLayoutParams(layoutParams);
        }
        ll_search=rootView.findViewById(R.id.ll_search);
        img_box_share=rootView.findViewById(R.id.img_box_share);
        img_download=rootView.findViewById(R.id.img_download);
        img_news=rootView.findViewById(R.id.img_news);
        ll_news=rootView.findViewById(R.id.ll_news);
        tv_new_news=rootView.findViewById(R.id.tv_new_news);
        //设置广告位
        banner=rootView.findViewById(R.id.banner);
        bannerAdapter = new RecommendBannerAdapter(mContext);
        banner.setAdapter(bannerAdapter)//设置适配器
                .setIndicator(new CircleIndicator(mContext))//指示器点样式
                .setLoopTime(3000)//轮播间隔时间,3s
                .setScrollTime(618);//滚动间隔时间,618ms
        //菜单栏
        rv_menu=rootView.findViewById(R.id.rv_menu);
        v_slip_front=rootView.findViewById(R.id.v_slip_front);
        //设置推荐游戏的view
        img_tab_recommend=rootView.findViewById(R.id.img_tab_recommend);
        cl_recommend_game=rootView.findViewById(R.id.cl_recommend_game);
        img_recommend_game_icon=rootView.findViewById(R.id.img_recommend_game_icon);
        tv_recommend_game_name=rootView.findViewById(R.id.tv_recommend_game_name);
        tv_recommend_game_text=rootView.findViewById(R.id.tv_recommend_game_text);
        tv_recommend_game_type01=rootView.findViewById(R.id.tv_recommend_game_type01);
        tv_recommend_game_type02=rootView.findViewById(R.id.tv_recommend_game_type02);
        tv_recommend_game_type03=rootView.findViewById(R.id.tv_recommend_game_type03);
        btn_download_recommend_game=rootView.findViewById(R.id.btn_download_recommend_game);
        //设置倒计时
        cl_count_down=rootView.findViewById(R.id.cl_count_down);
        //设置新手福利等按钮
        bg_tab_new=rootView.findViewById(R.id.bg_tab_new);
        iv_new_welfare=rootView.findViewById(R.id.iv_new_welfare);
        iv_return_welfare=rootView.findViewById(R.id.iv_return_welfare);
        //设置试玩等功能
        cl_trial_layout=rootView.findViewById(R.id.cl_trial_layout);
        img_trial_tab=rootView.findViewById(R.id.img_trial_tab);
        tv_trial_more=rootView.findViewById(R.id.tv_trial_more);
        rv_trial=rootView.findViewById(R.id.rv_trial);
        //设置推荐游戏
        rc_recom_game=rootView.findViewById(R.id.rc_recom_game);

    }

    @Override
    public void initData() {
        homePagePresenter=new HomePagePresenter();
        homePagePresenter.attachView(this);
        RxBus.get().register(this);
        fragmentInit= (FragmentInit) getActivity();
        homeMenuAdapter = new HomeMenuAdapter();//菜单栏的适配器
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rv_menu.setNestedScrollingEnabled(false);
        rv_menu.setLayoutManager(layoutManager);
        rv_menu.addItemDecoration(new SearchRecommendItemDecoration(SizeUtils.dp2px(15)));
        rv_menu.setAdapter(homeMenuAdapter);

        //试玩推荐的游戏列表
        rv_trial.setLayoutManager(new LinearLayoutManager(mContext,RecyclerView.VERTICAL,false));
        trialGameAdapter = new TrialGameAdapter();
        rv_trial.setAdapter(trialGameAdapter);


        //热门推荐的游戏列表
        rc_recom_game.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        homePageAdapter = new HomePageAdapter(getActivity());
        rc_recom_game.setAdapter(homePageAdapter);

        src_recom.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.sybox_theme));
        src_recom.setRefreshing(true);
        // Called right after refreshing is switched on, so on first load the spinner and the
        // overlay view disappear 3 s from here, whether or not the index games have arrived.
        cancelRefreshAnimation();

        homePagePresenter.getIndexGames();
        if (DataManager.getInstance().isLoginState()){
            homePagePresenter.getNewsCount();
        }else {
            ll_news.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViewListener() {
        src_recom.setOnRefreshListener(onRefreshListener);
        if (bannerAdapter!=null){
            bannerAdapter.setOnBannerListener(onBannerListener);
        }
        img_box_share.setOnClickListener(this);
        img_download.setOnClickListener(this);
        img_news.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        btn_download_recommend_game.setOnClickListener(this);
        iv_new_welfare.setOnClickListener(this);
        iv_return_welfare.setOnClickListener(this);
        cl_recommend_game.setOnClickListener(this);
        homeMenuAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HomeMenuInfo menuInfo = (HomeMenuInfo) adapter.getItem(position);
                if (DataManager.getInstance().isLoginState()){
                    onMenuClick(menuInfo);
                }else {
                    Toaster.show(getResources().getString(R.string.sybox_toast_not_login));
                    LoginActivity.gotoLoginActivity(mActivity);
                }
            }
        });
        tv_trial_more.setOnClickListener(this);
        trialGameAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            if (DataManager.getInstance().isLoginState()){
                TrialGameListBean.DataBean dataBean = (TrialGameListBean.DataBean)baseQuickAdapter.getItem(position);
                Intent intent = new Intent(mActivity, TrialDetailsActivity.class);
                intent.putExtra("jump_page_flag",dataBean.getId());
                startActivity(intent);
            }else {
                Toaster.show(getResources().getString(R.string.sybox_toast_not_login));
                LoginActivity.gotoLoginActivity(mActivity);
            }
        });
        trialGameAdapter.addChildClickViewIds(R.id.tv_get);
        trialGameAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (DataManager.getInstance().isLoginState()){
                    TrialGameListBean.DataBean dataBean = (TrialGameListBean.DataBean) adapter.getItem(position);
                    // A trial task is only claimed while its state is 0. Other states ignore the
                    // tap. The position is passed so the presenter can update that row.
                    if(dataBean.getState() == 0){
                        homePagePresenter.recieveTrialTask(dataBean.getId(),position);
                    }
                }else {
                    Toaster.show(getResources().getString(R.string.sybox_toast_not_login));
                    LoginActivity.gotoLoginActivity(mActivity);
                }
            }
        });

        if (homePageAdapter!=null){
            homePageAdapter.setOnGameItemClickListener(gameClickListener);
            homePageAdapter.addChildClickViewIds(R.id.tv_more);
            homePageAdapter.setOnItemChildClickListener(itemChildClickListener);
        }
        rv_menu.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //计算横向滚动的比例
                int maxScrollX = recyclerView.computeHorizontalScrollRange();
                int curScrollX = recyclerView.computeHorizontalScrollOffset();
                // Ratio of the current horizontal offset to the scrollable distance, range minus
                // extent: 0.0 at the left end and 1.0 at the right end. Example: range 1000,
                // extent 400, offset 300 gives 300/600 = 0.5. When every item fits on screen the
                // divisor is 0, and the floating-point division gives NaN or Infinity rather than
                // throwing.
                float scrollRatio = (float) ((curScrollX * 1.0)/(maxScrollX-recyclerView.computeHorizontalScrollExtent()));
                // The indicator can travel across its parent's width minus its own width. Example:
                // parent 120px and indicator 40px gives 80px of travel, so a ratio of 0.5 moves it
                // 40px.
                int maxTransitionX = ((ViewGroup) v_slip_front.getParent()).getWidth() - v_slip_front.getWidth();
                v_slip_front.setTranslationX(maxTransitionX * scrollRatio);
            }
        });


    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_main_home_page;
    }

    @Override
    public void setViewClick(int id) {
        switch (id){
            case R.id.img_box_share: //盒子分享
                showBoxShareWindown();
                break;
            case R.id.img_download: //下载管理
                startActivity(new Intent(mContext, DownloadManageActivity.class));
                break;
            case R.id.img_news: //消息中心
                if (DataManager.getInstance().isLoginState()){
                    startActivity(new Intent(mContext, NewsActivity.class));
                }else{
                    Toaster.show(getResources().getString(R.string.sybox_toast_not_login));
                    LoginActivity.gotoLoginActivity(mActivity);
                }

                break;
            case R.id.ll_search: //搜索框
                startActivity(new Intent(mContext, GameSearchActivity.class));
                break;
            case R.id.btn_download_recommend_game: //下载强推的按钮
                DownloadManage.getInstance().downloadOnClick(getContext(),recommendGameInfo,recommendDownloadInfo);
                break;
            case R.id.cl_recommend_game: //跳转强推的游戏页面
                if (!TextUtils.isEmpty(recommendGameAlias)) {
                    Intent intent = new Intent(mContext, GameDetailsActivity.class);
                    intent.putExtra("gameAlias",recommendGameAlias);
                    startActivity(intent);
                }
                break;
            case R.id.tv_trial_more: //试玩更多
                if (DataManager.getInstance().isLoginState()){
                    startActivity(new Intent(mContext, TrialActivity.class));
                }else {
                    Toaster.show(getResources().getString(R.string.sybox_toast_not_login));
                    LoginActivity.gotoLoginActivity(mActivity);
                }
                break;
            case R.id.iv_new_welfare:
                if (DataManager.getInstance().isLoginState()){
                    startActivity(new Intent(mActivity, NewUserWelfareActivity.class));
                }else {
                    Toaster.show(getResources().getString(R.string.sybox_toast_not_login));
                    LoginActivity.gotoLoginActivity(mActivity);
                }
                break;
            // The return-welfare button opens the same NewUserWelfareActivity as the new-user
            // button.
            case R.id.iv_return_welfare:
                if (DataManager.getInstance().isLoginState()){
                    startActivity(new Intent(mActivity, NewUserWelfareActivity.class));
                }else {
                    Toaster.show(getResources().getString(R.string.sybox_toast_not_login));
                    LoginActivity.gotoLoginActivity(mActivity);
                }
                break;
         default:
                }
            }

    @Override
    public void dimissLoading() {
        if (loadingDialog!=null){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        if (loadingDialog==null){
            loadingDialog=new LoadingDialog2(mActivity);
        }
        loadingDialog.show();
    }

    @Override
    public void setBannerAdData(List<GameListInfo> gameListBeans) {
        if (banner==null||bannerAdapter==null){
            return;
        }
        bannerAdapter.setDatas(gameListBeans);
    }

    @Override
    public void setMenuList(List<HomeMenuInfo> homeMenuInfos) {
        if (homeMenuInfos.size()>0){
            homeMenuAdapter.setList(homeMenuInfos);
            // New menu data restarts the list at the first item, so the indicator is reset to the
            // left edge to stay in step with the scroll position.
            v_slip_front.setTranslationX(0);
            rv_menu.scrollToPosition(0);
        }
    }

    @Override
    public void setRecommendGameData(IndexGameBean.HotBean hotBean) {
        if (hotBean.getList() == null || hotBean.getList().size() == 0){
            cl_recommend_game.setVisibility(View.GONE);
            return;
        }
        // Only the first game of the hot list becomes the strong-recommend card. An empty or null
        // list hides the card and leaves the previous recommend fields as they were.
        gameDataBean = hotBean.getList().get(0);
        GlideUtils.setHorizontalPicture(mContext,img_tab_recommend,hotBean.getIcon(),ImageView.ScaleType.FIT_XY);
        cl_recommend_game.setVisibility(View.VISIBLE);
        recommendGameAlias = String.valueOf(gameDataBean.getId());
        GlideUtils.setGameIcon(mContext,img_recommend_game_icon,gameDataBean.getIcon());
        tv_recommend_game_name.setText(gameDataBean.getName());
        tv_recommend_game_text.setText(gameDataBean.getTitle());
        //游戏类型
        List<ClassifyInfo> mClassifyInfos = gameDataBean.getClassify();
        ClassifyInfo mClassifyInfo;
        if (mClassifyInfos!=null&&mClassifyInfos.size()>0){
            for (int i = 0; i < mClassifyInfos.size(); i++) {
                mClassifyInfo=mClassifyInfos.get(i);
                String gameType = mClassifyInfo.getName();
                String textColor = mClassifyInfo.getText_color();
                // This branch has an empty body, so the server text colour is read but never
                // applied. All tags use white text below.
                if (textColor!=null&&textColor.startsWith("#")&&textColor.length()==4){
                }
                String bgColor = mClassifyInfo.getBg_color();
                // At most three classify tags are shown, in list order. Tags past the third are
                // ignored. A tag view left visible by earlier data stays visible when the new list
                // is shorter.
                if (i == 0) {
                    tv_recommend_game_type01.setText(gameType);
                    tv_recommend_game_type01.setTextColor(Color.parseColor("#FFFFFF"));
                    tv_recommend_game_type01.setBackground(ResourceIdUtil.getGameTypeDrawable(bgColor));
                    tv_recommend_game_type01.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    tv_recommend_game_type02.setText(gameType);
                    tv_recommend_game_type02.setTextColor(Color.parseColor("#FFFFFF"));
                    tv_recommend_game_type02.setBackground(ResourceIdUtil.getGameTypeDrawable(bgColor));
                    tv_recommend_game_type02.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    tv_recommend_game_type03.setText(gameType);
                    tv_recommend_game_type03.setTextColor(Color.parseColor("#FFFFFF"));
                    tv_recommend_game_type03.setBackground(ResourceIdUtil.getGameTypeDrawable(bgColor));
                    tv_recommend_game_type03.setVisibility(View.VISIBLE);
                }
            }
        }

        recommendGameInfo = new GameInfo();
        recommendGameInfo.setGameName(gameDataBean.getName());
        recommendGameInfo.setAlias(String.valueOf(gameDataBean.getId()));
        recommendGameInfo.setDownloadUrl(gameDataBean.getDownload_url());
        recommendGameInfo.setGameIconUrl(gameDataBean.getIcon());
        recommendGameInfo.setGameName(gameDataBean.getName());
        recommendGameInfo.setGameSize(gameDataBean.getPackage_size());
        recommendGameInfo.setGameType(String.valueOf(gameDataBean.getType()));
        recommendGameInfo.setPackageName(gameDataBean.getPackage_name());
        recommendGameInfo.setVersionCode(gameDataBean.getVersion());
        recommendGameInfo.setVersionName(gameDataBean.getVersion_name());

        // Runs after recommendGameInfo is filled, because changeRecommendState returns early while
        // the alias, info or bean is missing.
        changeRecommendState();

        strongRecommendGmaeDownloadCallBack = new StrongRecommendGmaeDownloadCallBack(gameDataBean);
        // A new callback is created for every recommend update and passed to the download manager.
        // Each callback ignores events whose alias differs from its own game id.
        DownloadManage.getInstance().setDownloadCallback(strongRecommendGmaeDownloadCallBack);
    }

    @Override
    public void setTrialGamesList(IndexGameBean.TryPlayListBean tryPlayListBean) {
        // getList() is dereferenced without a null check, unlike the hot list above.
        if(tryPlayListBean.getList().size()>0){
            cl_trial_layout.setVisibility(View.VISIBLE);
            GlideUtils.setHorizontalPicture(mContext,img_trial_tab,tryPlayListBean.getIcon(),ImageView.ScaleType.FIT_XY);
            trialGameAdapter.setList(tryPlayListBean.getList());
        }else{
            cl_trial_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setGamesList(List<IndexGameBean.GameListBean> gameListBeans) {
        //刷新列表的同时获取活动数据
        homePagePresenter.getActivities();

        // An empty list sets the empty view and leaves the existing items in the adapter.
        if (homePageAdapter == null) {
            // The view is gone, so there is no list to update.
        } else if (gameListBeans.size() > 0 ) {
            homePageAdapter.setList(gameListBeans);
        } else {
            homePageAdapter.setEmptyView(R.layout.default_no_data);
        }
        cancelRefreshAnimation();
        // Reports a successful init of page 1 to the hosting activity. This cast in initData
        // requires the host activity to implement FragmentInit, otherwise a ClassCastException is
        // thrown there.
        fragmentInit.getFragInitResult(1,true);//通知主页面，推荐页面刷新成功
    }

    /** 设置活动数据，控制倒计时的显示 */
    @Override
    public void setActivities(HomeActivityBean.DataBean data) {
        mActivityBean = data;
        // The countdown area is shown only when the activity data has a new/returning-user entry.
        // The data object itself must not be null.
        if (mActivityBean.getNewBackUser() == null){
            cl_count_down.setVisibility(View.GONE);
        }else {
            cl_count_down.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setNewsResult(NewsListBean newsListBean) {
        // Unread counts above 99 are shown as "99+". A count of zero or below hides the badge.
        int unreadCount = newsListBean.getData().getNot_read();
        if (unreadCount>0){
            ll_news.setVisibility(View.VISIBLE);
            if (unreadCount>99){
                tv_new_news.setText("99+");
            }else {
                tv_new_news.setText(String.valueOf(unreadCount));
            }
        }else {
            ll_news.setVisibility(View.GONE);
        }
    }

    @Override
    public void cancelRefreshAnimation() {
        // The first refresh keeps the overlay view and the spinner up for a fixed 3 s after the
        // call. Later refreshes stop the spinner at once. The flag is only cleared inside the
        // delayed task, so a second call within those 3 s schedules another delayed task.
        if (isFirstRefresh) {
            // The posted task holds this fragment and touches view and src_recom after the delay,
            // so those views must still exist when it runs.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    view.setVisibility(View.GONE);
                    src_recom.setRefreshing(false);
                    isFirstRefresh = false;
                }
            }, 3000);
        }else {
            src_recom.setRefreshing(false);
        }
    }

    private View getFooterView(View.OnClickListener onClickListener){
        View view = getLayoutInflater().inflate(R.layout.item_index_game_footer_view, rc_recom_game, false);
        view.setOnClickListener(onClickListener);
        return view;
    }

    public void changeRecommendState(){
        // Returns without change until setRecommendGameData has supplied the alias, the GameInfo
        // and the list bean, for example in onResume before the first index response.
        if (TextUtils.isEmpty(recommendGameAlias)||recommendGameInfo==null||gameDataBean==null){
            return;
        }
        refreshRecommendViewBtn();
        // Button label priority. If the app is not installed: an existing APK file named
        // alias+version shows "安 装", otherwise the label comes from a tracked download's state. If
        // the app is installed and an update exists: the label comes from the download state, or
        // "更 新" when nothing is tracked. Every other case falls through to "打 开".
        if (!MyAppUtils.apkIsInsertByPackage(recommendGameInfo.getPackageName())){
            if (MyAppUtils.apkIsExist(recommendGameAlias+gameDataBean.getVersion())) {
                btn_download_recommend_game.setText("安 装");
                return;
            }else {
                GameDownloadInfo downloadInfoByAlias = DownloadManage.getInstance().getDownloadInfoByAlias(recommendGameAlias);
                // With no tracked download and no APK file, the label is left as it was before
                // this call.
                if (downloadInfoByAlias!=null){
                    int state = downloadInfoByAlias.getState();
                    switch (state){
                        case 0:
                            btn_download_recommend_game.setText(downloadInfoByAlias.getProgress() + "%");
                            break;
                        case 1:
                            btn_download_recommend_game.setText("继 续");
                            break;
                        case 2:
                            btn_download_recommend_game.setText("停 止");
                            break;
                        case 3:
                            btn_download_recommend_game.setText("完 成");
                            break;
                        default:
                            break;
                    }
                }
                return;
            }
        }else if (!TextUtils.isEmpty(gameDataBean.getVersion())){
           if (MyAppUtils.isUpdataByPackageName(gameDataBean.getPackage_name(), gameDataBean.getVersion(), gameDataBean.getVersion_name())) {
               GameDownloadInfo downloadInfoByAlias = DownloadManage.getInstance().getDownloadInfoByAlias(recommendGameAlias);
               if (downloadInfoByAlias!=null){
                   int state = downloadInfoByAlias.getState();
                   switch (state){
                       case 0:
                           btn_download_recommend_game.setText(downloadInfoByAlias.getProgress() + "%");
                           break;
                       case 1:
                           btn_download_recommend_game.setText("继 续");
                           break;
                       case 2:
                           btn_download_recommend_game.setText("停 止");
                           break;
                       case 3:
                           btn_download_recommend_game.setText("完 成");
                           break;
                       default:
                           break;
                   }
                }else {
                   btn_download_recommend_game.setText("更 新");
               }
               // State 4 is set on every update-available path, including when a download is
               // already in progress.
               recommendGameInfo.setState(4);
               return;
           }
       }
        // Reached when the app is installed and either its version is empty or no update is
        // reported.
        recommendGameInfo.setState(5);
        btn_download_recommend_game.setText("打 开");
    }

    class StrongRecommendGmaeDownloadCallBack implements DownloadCallBack {

        private GameListInfo gameListInfo;

        public StrongRecommendGmaeDownloadCallBack(GameListInfo gameDataBean) {
            this.gameListInfo = gameDataBean;
        }

        @Override
        public void onDownloadStateChange(GameDownloadInfo downloadInfo) {
            if (downloadInfo == null) {
                return;
            }
            // Events for other downloads are dropped. The alias compared is the game id as a
            // decimal string, the same form used for recommendGameAlias.
            if (gameListInfo ==null||!String.valueOf(gameListInfo.getId()).equals(downloadInfo.getAlias())) {
                return;
            }
            recommendDownloadInfo = downloadInfo;
            switch (downloadInfo.getState()) {
                case 1:
                    btn_download_recommend_game.setText("已暂停");
                    break;
                case 2:
                    btn_download_recommend_game.setText("已停止");
                    break;
                case 3:
                    btn_download_recommend_game.setText("安 装");
                    break;
                case 1001:
                    btn_download_recommend_game.setText("失 败");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onDownloadProgressChange(GameDownloadInfo downloadInfo) {
            if (downloadInfo == null) {
                return;
            }
            if (gameListInfo ==null||!String.valueOf(gameListInfo.getId()).equals(downloadInfo.getAlias())) {
                return;
            }
            recommendDownloadInfo = downloadInfo;
            Bundle bundle = new Bundle();
            bundle.putInt("progress", downloadInfo.getProgress());
            // Progress is posted through a Handler so the button text is set on the thread that
            // owns the Handler's Looper.
            Message message = recommendHandler.obtainMessage();
            message.setData(bundle);
            recommendHandler.sendMessage(message);
        }

        /**
         * The no-argument Handler constructor binds to the Looper of the thread that creates the
         * callback.
         */
        Handler recommendHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int progress = msg.getData().getInt("progress");
                btn_download_recommend_game.setText(progress + "%");
            }
        };
    }

    private void refreshRecommendViewBtn() {
        btn_download_recommend_game.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d("HomePageFragment onStart");
        if (banner!=null){
            banner.start();
        }
        if (DataManager.getInstance().isLoginState()){
            homePagePresenter.getNewsCount();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner!=null){
            banner.stop();
        }
    }

    @Override
    public void onDestroyView() {
        // bannerAdapter is dereferenced without a null check. initView always assigns it before
        // this point.
        bannerAdapter.clearHolderDownloadCallback();/*清除轮播图的下载回调*/
        rc_recom_game.setItemViewCacheSize(0);
        // Clearing the list and its adapter lets the onRefresh and onResume null checks skip work
        // once the view is gone. The presenter and the RxBus registration stay active until
        // onDestroy.
        rc_recom_game=null;
        homePageAdapter=null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
        if (homePagePresenter!=null){
            homePagePresenter.detachView();
        }
        RxBus.get().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
        if (homePageAdapter!=null){
            homePageAdapter.notifyDataSetChanged();
        }
        changeRecommendState();
        // This reads the activity's launch Intent, so a "from" extra of true scrolls to the top on
        // every resume for as long as that Intent is the same.
        fromMyPage = getActivity().getIntent().getBooleanExtra("from", false);
        if(fromMyPage){
            ns_scroll.scrollTo(0,0);
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.d("HomePageFragment onHiddenChanged hidden = " + hidden);
        if (!hidden){
            refreshData();
        }
    }
    @Subscribe
    public void loginSuccCallback(LoginEvent loginEvent){
        LogUtil.d("HomePageFragment loginSuccCallback");
        refreshData();
    }
    @Subscribe
    public void logoutSuccCallback(LogoutEvent logoutEvent){
        LogUtil.d("HomePageFragment logoutSuccCallback");
        refreshData();
    }

    @Subscribe
    public void refreshHomeCallback(HomePageEvent homePageEvent){
        LogUtil.d("HomePageFragment refreshHomeEvent");
        // Each part of the home page is reloaded only when the event asks for it.
        if (homePageEvent.isInvokeIndexGames()){
            homePagePresenter.getIndexGames();
        }
        if (homePageEvent.isInvokeActivities()){
            homePagePresenter.getActivities();
        }
    }

    public void refreshData(){
        // Does nothing before initData has created the presenter and before initView has bound
        // ll_news.
        if (homePagePresenter!=null&&ll_news!=null){
            if (DataManager.getInstance().isLoginState()){
                homePagePresenter.getNewsCount();
            }else {
                ll_news.setVisibility(View.GONE);
            }
        }
    }

    /** 显示盒子分享弹出框 */
    private void showBoxShareWindown() {
        HashMap<String, String> map = new HashMap<>();
        map.put("shareTitle",getResources().getString(R.string.app_name));
        // The share text is a fixed string here. The link comes from the init info in DataManager,
        // so that info has to be loaded before sharing.
        map.put("shareDescription","我发现一款很棒的游戏盒子，第一时间与你分享呢！快来一起玩吧！");
        map.put("shareIcon","");
        map.put("shareWebUrl",DataManager.getInstance().getInitInfo().getShareUrl());

        ShareDialog shareDialog = new ShareDialog(mContext,map);
        new XPopup.Builder(mContext)
                .asCustom(shareDialog)
                .show();
    }

    /** 功能：点击菜单栏跳页 */
    public void onMenuClick(HomeMenuInfo menuInfo){
        // A menu id with state 1 opens its page. Any other state shows the "coming soon" toast.
        // Unknown ids do nothing. Callers check login before calling this.
        switch (menuInfo.getId()) {
            case 1: //首投服务
                if (menuInfo.getState() == 1) {
                    startActivity(new Intent(mActivity, InvestActivity.class));
                } else {
                    Toaster.show(getResources().getString(R.string.sybox_common_expectation));
                }
                break;
            case 2: //GM特权
                if (menuInfo.getState() == 1) {
                    startActivity(new Intent(mActivity, GMPrivileActivity.class));
                } else {
                    Toaster.show(getResources().getString(R.string.sybox_common_expectation));
                }
                break;
            case 3: //积分中心
                if (menuInfo.getState() == 1) {
                    startActivity(new Intent(mActivity, IntegralCenterActivity.class));
                } else {
                    Toaster.show(getResources().getString(R.string.sybox_common_expectation));
                }
                break;
            case 4: //任务中心
                if (menuInfo.getState() == 1) {
                    startActivity(new Intent(mActivity, MissionCenterActivity.class));
                } else {
                    Toaster.show(getResources().getString(R.string.sybox_common_expectation));
                }
                break;
            case 5: //特权口令
                if (menuInfo.getState() == 1) {
                    // The privilege-word dialog can only be closed from inside itself. Back press
                    // and outside touch are disabled, and the keyboard does not open by itself.
                    new XPopup.Builder(mActivity)
                            .autoOpenSoftInput(false)
                            .autoFocusEditText(false)
                            .dismissOnBackPressed(false)
                            .dismissOnTouchOutside(false)
                            .asCustom(new PrivilegeWordDialog(mActivity))
                            .show();
                } else {
                    Toaster.show(getResources().getString(R.string.sybox_common_expectation));
                }
                break;
            case 6://爱玩卡
                if (menuInfo.getState() == 1) {
                    startActivity(new Intent(mActivity, AiwanCardActivity.class));
                } else {
                    Toaster.show(getResources().getString(R.string.sybox_common_expectation));
                }
                break;
         default:
                break;
        }
    }

}
