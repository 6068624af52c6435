/*
 * Shows the user's points balance above four reward tabs, with a collapsing header whose toolbar
 * fades in as it scrolls, and refreshes the balance when child pages return. initView binds the
 * views. initData registers with RxBus, fills the balance from DataManager's cached user info and
 * attaches four IntegralFragment pages to the ViewPager. initListener registers the two result
 * launchers and the click listeners. The turntable path calls lotteryVipInit first and opens the
 * H5 page only on success; on return it fetches fresh user info from the server, while the
 * mission-center return and IntegralCenterEvent only re-read the cached value.
 */
package com.valrevo.box.activity;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.valrevo.box.R;
import com.valrevo.box.adapter.VPFAdapter;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.UserInfoBean;
import com.valrevo.box.fragment.IntegralFragment;
import com.valrevo.box.hander.event.IntegralCenterEvent;
import com.valrevo.box.http.utils.RetrofitUtil;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.http.utils.SignInfoUtil;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.mvp.http.ActivitiesModul;
import com.valrevo.box.mvp.http.UserInfoModul;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.utils.MyUtils;
import com.valrevo.box.view.LoadingDialog2;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

/**
 * 积分中心页面
 */
public class IntegralCenterActivity extends BaseActivity {
    //顶部布局
    private AppBarLayout app_bar_layout;
    private Toolbar toolbar;
    private TextView tv_toolbar_title;
    private TextView tv_user_integral;
    //ViewPager，TabLayout
    private ViewPager viewPager;
    private TabLayout tabLayout;
    //activity返回回调
    private ActivityResultLauncher<Intent> webviewLauncher;//积分转盘H5
    private ActivityResultLauncher<Intent> missionLauncher;//任务中心页面
    //loading弹框
    private LoadingDialog2 loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_integral_center;
    }

    @Override
    public void initView() {
        app_bar_layout = findViewById(R.id.app_bar_layout);
        toolbar = findViewById(R.id.toolbar_game_title);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_user_integral = findViewById(R.id.tv_user_integral);
        viewPager = findViewById(R.id.vp);
        tabLayout = findViewById(R.id.tab);
    }

    @Override
    public void initData() {
        // Lets integralCenterCallback receive IntegralCenterEvent posts; it is paired with the
        // unregister in onDestroy, without which the bus would keep a reference to a finished
        // activity.
        RxBus.get().register(this);

        //用户积分
        tv_user_integral.setText(String.valueOf(DataManager.getInstance().getUserInfo().getBox_vip_integral()));
        //填充fragment
        String[] tabTitles = {"代金券", "实物周边", "游戏礼包", "福利币"};
        // VPFAdapter receives this list together with tabTitles, so keep the two in the same
        // order: category 1 goes with the first title and category 4 with the last.
        List<Fragment> integralList = new ArrayList<>();
        IntegralFragment voucherFragment = new IntegralFragment(1);
        IntegralFragment physicalFragment = new IntegralFragment(2);
        IntegralFragment packFragment = new IntegralFragment(3);
        IntegralFragment welfareFragment = new IntegralFragment(4);
        integralList.add(voucherFragment);
        integralList.add(physicalFragment);
        integralList.add(packFragment);
        integralList.add(welfareFragment);
        VPFAdapter adapter = new VPFAdapter(getSupportFragmentManager(), integralList, this, tabTitles);
        viewPager.setAdapter(adapter);
        //绑定ViewPager
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initListener() {
        // i is the AppBarLayout vertical offset, which is 0 when fully expanded and grows more
        // negative as the bar collapses, so the fraction runs from 0 to 1. For a scroll range of
        // 200 and an offset of -100 it is 0.5, which turns an opaque theme colour into alpha 127.
        app_bar_layout.addOnOffsetChangedListener((layout, i) -> {
            //滑动渐变
            float alpha = Math.abs(i * 1.0f) / (layout.getTotalScrollRange());//渐变比例
            toolbar.setBackgroundColor(changeAlpha(getResources().getColor(R.color.sybox_theme), alpha));
        });
        //积分转盘H5回调
        webviewLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Reloads user info from the server rather than the cache, and does so whatever
                // result code the turntable page returns.
                requestUserInfo();
            }
        });
        //任务中心页面回调
        missionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Passing null works because integralCenterCallback ignores its argument; this
                // only re-reads DataManager's cached user info and sends no request.
                integralCenterCallback(null);
            }
        });
        //点击事件监听
        findViewById(R.id.img_return).setOnClickListener(this);
        findViewById(R.id.img_record).setOnClickListener(this);
        findViewById(R.id.v_turntable_block).setOnClickListener(this);
        findViewById(R.id.v_left_block).setOnClickListener(this);
        findViewById(R.id.v_Right_block).setOnClickListener(this);
    }

    @Override
    public void setViewClick(int v) {
        switch (v) {
            case R.id.img_return:
                finish();
                break;
            case R.id.img_record://体验记录
                // Started without a launcher, so coming back from the records page does not
                // refresh the balance.
                startActivity(new Intent(this, ExperienceRecordsActivity.class));
                break;
            case R.id.v_turntable_block://积分转盘
                // Does not open the turntable directly; the server call has to succeed first, and
                // gotoTurntable runs from its success callback.
                lotteryVipInit();
                break;
            case R.id.v_Right_block://任务中心
                Intent missionIntent = new Intent(this, MissionCenterActivity.class);
                // Goes through missionLauncher so that returning from the mission center triggers
                // the cached-balance refresh.
                missionLauncher.launch(missionIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void dimissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        // The dialog is created once, on first use, and the same instance is reused for every
        // later request.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so that no further bus event reaches the views of a
        // destroyed activity.
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    /**
     * 通知积分中心刷新用户积分
     */
    @Subscribe
    public void integralCenterCallback(IntegralCenterEvent event) {
        LogUtil.d("integralCenterCallback");
        // Shows whatever DataManager currently holds; the event carries nothing that is read here.
        tv_user_integral.setText(String.valueOf(DataManager.getInstance().getUserInfo().getBox_vip_integral()));
    }

    /**
     * 颜色渐变
     */
    public int changeAlpha(int color, float fraction) {
        // Keeps the RGB channels and scales only the colour's existing alpha, so a
        // half-transparent input stays half-transparent at fraction 1. The int cast truncates, so
        // 255 × 0.3 gives 76.
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = (int) (Color.alpha(color) * fraction);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * 进入转盘，先给用户分配
     */
    public void lotteryVipInit() {
        // observableIO2Main delivers the result on the main thread so that onSuccess can start an
        // activity; onFail leaves the user on this page with nothing opened.
        ActivitiesModul.getInstance().lotteryVipInit()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<BaseBean>() {
                    @Override
                    public void onFail(BaseBean bean) {
                    }

                    @Override
                    public void onSuccess(BaseBean bean) {
                        gotoTurntable();
                    }
                });
    }

    /**
     * 进入转盘H5页面
     */
    public void gotoTurntable() {
        // Builds the URL from the shared public parameters plus the app key and the login token,
        // then appends the hash route after the generated query so the H5 app opens its turntable
        // view. The token is reached through getLoginData().getData(), so login data must already
        // be present.
        SortedMap signMap = SignInfoUtil.getPublicParamMap();
        signMap.put("appKey", "YOUR_APP_KEY");
        signMap.put("token", DataManager.getInstance().getLoginData().getData().getToken());
        String url = RetrofitUtil.getH5DomainName() + MyUtils.createUrl(signMap) + "&#/turntable";
        Intent intent1 = new Intent(IntegralCenterActivity.this, WebviewActivity.class);
        intent1.putExtra("request_url", url);
        intent1.putExtra("page_title", "积分转盘");
        // Launched through webviewLauncher so that closing the page triggers requestUserInfo.
        webviewLauncher.launch(intent1);
    }

    /**
     * H5界面返回，更新用户积分
     */
    public void requestUserInfo() {
        showLoading();
        UserInfoModul.getInstance().postUserInfo()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<UserInfoBean>() {
                    @Override
                    public void onFail(BaseBean bean) {
                        // On failure the label keeps its old value.
                        dimissLoading();
                    }

                    @Override
                    public void onSuccess(UserInfoBean bean) {
                        dimissLoading();
                        //保存用户信息
                        DataManager.getInstance().setUserInfo(bean.getData());
                        // The response is saved into DataManager before the label is set, so later
                        // cache reads such as integralCenterCallback see the new balance.
                        tv_user_integral.setText(String.valueOf(DataManager.getInstance().getUserInfo().getBox_vip_integral()));
                    }
                });
    }
}
