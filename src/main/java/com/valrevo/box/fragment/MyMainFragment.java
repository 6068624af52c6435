/*
 * Builds the personal profile tab. It binds the header and the entry grid, shows the cached user
 * info when logged in, and asks MyMainPresenter for user info and the unread-message count, which
 * come back through setUserInfo and setNewsResult. Login, logout and profile-edit events arrive
 * over RxBus, and pull-to-refresh arrives through the swipe layout; all of them funnel into
 * refreshPageData, while onStart refreshes only the count. Taps on the grid go to setViewClick,
 * where most entries open their screen only when DataManager reports a logged-in state, and
 * otherwise show a toast and open login. initData and initViewListener use the view fields that
 * initView fills, so initView has to run first.
 */
package com.valrevo.box.fragment;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.jakewharton.rxbinding4.view.RxView;
import com.lxj.xpopup.XPopup;
import com.valrevo.box.MyApplication;
import com.valrevo.box.R;
import com.valrevo.box.activity.CouponsActivity;
import com.valrevo.box.activity.DownloadManageActivity;
import com.valrevo.box.activity.GiveCoinActivity;
import com.valrevo.box.activity.IntegralCenterActivity;
import com.valrevo.box.activity.LoginActivity;
import com.valrevo.box.activity.MissionCenterActivity;
import com.valrevo.box.activity.MyGamesActivity;
import com.valrevo.box.activity.MyGiftsActivity;
import com.valrevo.box.activity.MySubAccountActivity;
import com.valrevo.box.activity.NewsActivity;
import com.valrevo.box.activity.RechargeActivity;
import com.valrevo.box.activity.SettingActivity;
import com.valrevo.box.activity.UserInfoManageActivity;
import com.valrevo.box.activity.VIPActivity;
import com.valrevo.box.bean.UserInfoBean;
import com.valrevo.box.bean.news.NewsListBean;
import com.valrevo.box.hander.event.LoginEvent;
import com.valrevo.box.hander.event.LogoutEvent;
import com.valrevo.box.hander.event.ModifyUserInfoEvent;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.mvp.presenter.MyMainPresenter;
import com.valrevo.box.mvp.view.MyMainView;
import com.valrevo.box.utils.GlideUtils;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.utils.ResourceIdUtil;
import com.valrevo.box.utils.StatusBarUtils;
import com.valrevo.box.view.dialog.CustomerServiceDialog;
import com.valrevo.box.view.dialog.PrivilegeWordDialog;

import java.util.concurrent.TimeUnit;

/**
 * 我的fragment
 */

public class MyMainFragment extends BaseFragment implements MyMainView {

    /**
     * Pull-to-refresh container. Its spinner is turned on by showLoading and turned off one second
     * after dimissLoading or refreshData.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Created and attached in initData and detached in onDestroy. It is still null if the fragment
     * is destroyed before initData runs.
     */
    private MyMainPresenter presenter;

    private ImageView iv_portrait_frame, iv_portrait, iv_c_level;
    private TextView tv_new_news, tv_user_name, tv_vip, tv_coin, tv_givecoin;
    /**
     * ll_news wraps the unread badge tv_new_news and is hidden whenever the count is zero or
     * unknown.
     */
    private LinearLayout ll_news, ll_user_info, ll_banner_card, ll_my_community;

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_main_my;
    }

    @Override
    public void initView() {
        mSwipeRefreshLayout = rootView.findViewById(R.id.srl);

        // view_status_bar is not declared in this class, so it comes from the base class. It is
        // the spacer that is resized below.
        view_status_bar = rootView.findViewById(R.id.view_status_bar);
        ll_news = rootView.findViewById(R.id.ll_news);
        tv_new_news = rootView.findViewById(R.id.tv_new_news);
        iv_portrait_frame = rootView.findViewById(R.id.iv_portrait_frame);
        iv_portrait = rootView.findViewById(R.id.iv_portrait);
        ll_user_info = rootView.findViewById(R.id.ll_user_info);
        tv_user_name = rootView.findViewById(R.id.tv_user_name);
        iv_c_level = rootView.findViewById(R.id.iv_c_level);
        ll_my_community = rootView.findViewById(R.id.ll_my_community);
        tv_vip = rootView.findViewById(R.id.tv_vip);
        tv_coin = rootView.findViewById(R.id.tv_coin);
        tv_givecoin = rootView.findViewById(R.id.tv_givecoin);
        ll_banner_card = rootView.findViewById(R.id.ll_banner_card);

        // INVISIBLE rather than GONE keeps the community entry's space in the layout while hiding
        // it.
        ll_my_community.setVisibility(View.INVISIBLE);

        // Sizes the spacer to the status bar height so the header content starts below the bar.
        // The cast only works if the spacer's parent is a ConstraintLayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view_status_bar.getLayoutParams();
        if (params != null) {
            params.height = StatusBarUtils.getStatusBarHeight(MyApplication.getContext());
            view_status_bar.setLayoutParams(params);
        }
    }

    @Override
    public void initData() {
        presenter = new MyMainPresenter();
        presenter.attachView(this);

        // Registered here and unregistered in onDestroy, so the @Subscribe handlers below receive
        // events for the fragment's whole life.
        RxBus.get().register(this);
        initRefreshLayout();
        // When logged in, the cached user info is shown at once without a request. Otherwise the
        // presenter is asked for it.
        if (DataManager.getInstance().isLoginState()) {
            setUserInfo(DataManager.getInstance().getUserInfo());
        } else {
            presenter.getUserInfo();
        }

        // The unread count is requested only when logged in. Otherwise the badge row is hidden
        // from the start.
        if (DataManager.getInstance().isLoginState()) {
            presenter.getNewsCount();
        } else {
            ll_news.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViewListener() {
        // The avatar, its frame, the info row and the name share one throttled handler that opens
        // either profile management or login.
        loginThrottleClick(iv_portrait_frame);
        loginThrottleClick(iv_portrait);
        loginThrottleClick(ll_user_info);
        loginThrottleClick(tv_user_name);
        // These views pass the fragment itself as listener, and each of these ids has its own case
        // in setViewClick.
        rootView.findViewById(R.id.iv_setting).setOnClickListener(this);
        rootView.findViewById(R.id.iv_news).setOnClickListener(this);
        rootView.findViewById(R.id.cl_vip).setOnClickListener(this);
        rootView.findViewById(R.id.cl_coin).setOnClickListener(this);
        rootView.findViewById(R.id.cl_givecoin).setOnClickListener(this);
        rootView.findViewById(R.id.cl_coupons).setOnClickListener(this);
        rootView.findViewById(R.id.cl_gift).setOnClickListener(this);
        rootView.findViewById(R.id.cl_integral).setOnClickListener(this);
        rootView.findViewById(R.id.cl_points_task).setOnClickListener(this);
        rootView.findViewById(R.id.cl_coinmall).setOnClickListener(this);
        rootView.findViewById(R.id.cl_invite).setOnClickListener(this);
        rootView.findViewById(R.id.cl_word).setOnClickListener(this);
        rootView.findViewById(R.id.cl_kefu).setOnClickListener(this);
        rootView.findViewById(R.id.cl_xiaohao).setOnClickListener(this);
        rootView.findViewById(R.id.cl_download).setOnClickListener(this);
        rootView.findViewById(R.id.cl_games).setOnClickListener(this);
    }

    @Override
    public void setViewClick(int viewId) {
        // Unmatched ids fall to default and do nothing. Each login-gated case shows the same
        // not-logged-in toast and then opens login. Download, games, customer service and settings
        // open whatever the login state.
        switch (viewId) {
            case R.id.cl_vip:
                if (DataManager.getInstance().isLoginState()) {
                    startActivity(new Intent(mContext, VIPActivity.class));
                } else {
                    Toaster.show(getResources().getString(R.string.sybox_toast_not_login));
                    gotoLoginActivity();
                }
                break;
            case R.id.cl_coin:
                if (DataManager.getInstance().isLoginState()){
                    startActivity(new Intent(mContext,RechargeActivity.class));
                }else {
                    Toaster.show(getResources().getString(R.string.sybox_toast_not_login));
                    gotoLoginActivity();
                }
                break;
            case R.id.cl_givecoin:
                if (DataManager.getInstance().isLoginState()){
                    startActivity(new Intent(mContext, GiveCoinActivity.class));
                }else {
                    Toaster.show(getResources().getString(R.string.sybox_toast_not_login));
                    gotoLoginActivity();
                }
                break;
            case R.id.cl_coupons:   //优惠券
                if (DataManager.getInstance().isLoginState()) {
                    startActivity(new Intent(getActivity(), CouponsActivity.class));
                } else {
                    Toaster.show(getResources().getString(R.string.sybox_toast_not_login));
                    gotoLoginActivity();
                }
                break;
            case R.id.cl_download://下载
                startActivity(new Intent(mContext, DownloadManageActivity.class));
                break;
            case R.id.cl_gift://我的礼包
                if (DataManager.getInstance().isLoginState()){
                    startActivity(new Intent(mContext, MyGiftsActivity.class));
                }else {
                    Toaster.show(getResources().getString(R.string.sybox_toast_not_login));
                    gotoLoginActivity();
                }
                break;
            case R.id.cl_games:
                startActivity(new Intent(mContext, MyGamesActivity.class));
                break;
            // Customer service opens as a popup dialog with no login check.
            case R.id.cl_kefu:    //客服：弹出客服框
                new XPopup.Builder(mContext)
                        .asCustom(new CustomerServiceDialog(mContext))
                        .show();
                break;
            case R.id.cl_integral:
                if (DataManager.getInstance().isLoginState()) {
                    startActivity(new Intent(mContext, IntegralCenterActivity.class));
                } else {
                    Toaster.show(getResources().getString(R.string.sybox_toast_not_login));
                    gotoLoginActivity();
                }
                break;
            case R.id.cl_points_task:  //积分任务：跳转到任务中心
                if (DataManager.getInstance().isLoginState()){
                    startActivity(new Intent(mContext, MissionCenterActivity.class));
                }else {
                    Toaster.show(getResources().getString(R.string.sybox_toast_not_login));
                    gotoLoginActivity();
                }
                break;
            // These two entries share one branch that only shows a placeholder message; they open
            // nothing.
            case R.id.cl_coinmall://豆币商城
            case R.id.cl_invite:    //邀请好友
                Toaster.show(getResources().getString(R.string.sybox_common_expectation));
                break;
            case R.id.cl_word: //特权言
                if (DataManager.getInstance().isLoginState()) {
                    // The privilege-word dialog keeps the soft keyboard closed and ignores back
                    // presses and outside taps, so it can only be closed from inside.
                    new XPopup.Builder(mActivity)
                            .autoOpenSoftInput(false)
                            .autoFocusEditText(false)
                            .dismissOnBackPressed(false)
                            .dismissOnTouchOutside(false)
                            .asCustom(new PrivilegeWordDialog(mActivity))
                            .show();
                } else {
                    Toaster.show(getResources().getString(R.string.sybox_toast_not_login));
                    gotoLoginActivity();
                }
                break;
            case R.id.iv_news:      //消息中心
                if (DataManager.getInstance().isLoginState()) {
                    startActivity(new Intent(mContext, NewsActivity.class));
                } else {
                    Toaster.show(getResources().getString(R.string.sybox_toast_not_login));
                    // Calls LoginActivity directly, just as gotoLoginActivity does, so the result
                    // matches the other branches.
                    LoginActivity.gotoLoginActivity(mActivity);
                }
                break;
            case R.id.iv_setting: //设置
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.cl_xiaohao:
                if (DataManager.getInstance().isLoginState()) {
                    startActivity(new Intent(getActivity(), MySubAccountActivity.class));
                } else {
                    Toaster.show(getResources().getString(R.string.sybox_toast_not_login));
                    gotoLoginActivity();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void dimissLoading() {
        // Hides the spinner one second later rather than at once, posting to the calling thread's
        // looper. The null check covers a layout that was never bound.
        new Handler().postDelayed(() -> {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    public void showLoading() {
        // Skips the call if the spinner is already running, so a refresh started by a pull is not
        // restarted.
        if (mSwipeRefreshLayout != null && !mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void setUserInfo(UserInfoBean.UserInfo userInfo) {
        // An empty id is treated as logged out: the avatar gets an empty head URL and the name
        // shows the not-logged-in string. refreshPageData passes a fresh UserInfo for this case.
        if (!TextUtils.isEmpty(userInfo.getId())) {
            GlideUtils.setUserIcon(mContext, iv_portrait, userInfo.getHead());
            tv_user_name.setText(userInfo.getNickname());
        } else {
            GlideUtils.setUserIcon(mContext, iv_portrait, "");
            tv_user_name.setText(getString(R.string.sybox_toast_not_login));
        }
        
        // With no level name, the level badge is hidden and the text shows "--".
        if (TextUtils.isEmpty(userInfo.getBox_vip_level_name())) {
            tv_vip.setText("--");
            iv_c_level.setVisibility(View.GONE);
        }else {
            tv_vip.setText(userInfo.getBox_vip_level_name());
            iv_c_level.setVisibility(View.VISIBLE);
            // Levels 0 to 13 map to drawables looked up by name; for example, level 5 loads
            // vip_level_5. Any level outside that range falls back to vip_level_0.
            if (userInfo.getBox_vip_level() >= 0 && userInfo.getBox_vip_level() <= 13) {
                iv_c_level.setImageResource(ResourceIdUtil.getDrawableId(getContext(),"vip_level_"+userInfo.getBox_vip_level()));
            }else {
                iv_c_level.setImageResource(R.drawable.vip_level_0);
            }
        }
        
        // TextUtils.isEmpty is true for null as well as for an empty string, so a missing coin
        // value also shows "--".
        if (TextUtils.isEmpty(userInfo.getCoin())) {
            tv_coin.setText("--");
        }else {
            tv_coin.setText(userInfo.getCoin());
        }

        if (TextUtils.isEmpty(userInfo.getGiveCoin())) {
            tv_givecoin.setText("--");
        }else {
            tv_givecoin.setText(userInfo.getGiveCoin());
        }
        
    }

    @Override
    public void setNewsResult(NewsListBean newsListBean) {
        // A null result is how refreshPageData reports a logged-out state, and it hides the badge
        // row.
        if (newsListBean == null) {
            ll_news.setVisibility(View.GONE);
            return;
        }
        // Counts above 99 are capped in the label: 150 shows "99+" and 42 shows "42". Zero or a
        // negative count hides the row.
        int count = newsListBean.getData().getNot_read();
        if (count > 0) {
            ll_news.setVisibility(View.VISIBLE);
            if (count > 99) {
                tv_new_news.setText("99+");
            } else {
                tv_new_news.setText(String.valueOf(count));
            }
        } else {
            ll_news.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        // Runs each time the fragment starts again, so the badge count is fetched again.
        super.onStart();
        LogUtil.d("MyMainFragment onStart");
        // 已登录时刷新未读消息数量
        if (DataManager.getInstance().isLoginState()) {
            presenter.getNewsCount();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is null if initData never ran.
        if (presenter != null) {
            presenter.detachView();
        }
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    /**
     * Login, logout and profile edits all trigger the same refresh. refreshPageData decides what
     * to do from the current login state, so one path serves all three events.
     */
    @Subscribe
    public void loginSuccCallback(LoginEvent loginEvent) {
        LogUtil.d("MyMainFragment loginSuccCallback");
        refreshPageData();
    }

    @Subscribe
    public void logoutSuccCallback(LogoutEvent logoutEvent) {
        LogUtil.d("MyMainFragment logoutSuccCallback");
        refreshPageData();
    }

    @Subscribe
    public void modifyUserInfoCallback(ModifyUserInfoEvent modifyUserInfoEvent) {
        LogUtil.d("MyMainFragment modifyUserInfoCallback");
        refreshPageData();
    }

    private void initRefreshLayout() {
        // Does nothing if the layout has no srl view.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.sybox_theme));
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshData();
                }
            });
        }
    }

    /**
     * 刷新界面数据
     */
    public void refreshData() {
        refreshPageData();
        // refreshData hides the spinner itself after one second rather than waiting for
        // dimissLoading.
        new Handler().postDelayed(() -> {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    /**
     * When logged in, it requests both the user info and the unread count. When logged out, it
     * resets the header with an empty UserInfo and hides the badge without any request.
     */
    private void refreshPageData() {
        if (DataManager.getInstance().isLoginState()) {
            presenter.getUserInfo();
            presenter.getNewsCount();
        } else {
            setUserInfo(new UserInfoBean.UserInfo());
            setNewsResult(null);
        }
    }

    private void loginThrottleClick(View view) {
        // throttleFirst passes the first click and drops the rest for the next 1.5 s, so a double
        // tap opens only one screen. The target screen is chosen from the user id in the login
        // data, not from isLoginState.
        RxView.clicks(view)
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    if (DataManager.getInstance().getLoginData().getData().getUser() != null && !TextUtils.
                            isEmpty(DataManager.getInstance().getLoginData().getData().getUser().getId())) {
                        gotoUserInfoManageActivity();
                    } else {
                        gotoLoginActivity();
                    }
                });
    }

    /**
     * Shared by the login-gated branches of setViewClick and by the avatar handler.
     */
    public void gotoLoginActivity() {
        LoginActivity.gotoLoginActivity(mActivity);
    }

    private void gotoUserInfoManageActivity() {
        startActivity(new Intent(getActivity(), UserInfoManageActivity.class));
    }
}
