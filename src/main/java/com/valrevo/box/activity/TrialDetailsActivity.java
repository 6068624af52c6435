/*
 * Shows one trial-play task whose id arrives as the int extra "jump_page_flag". initData stores
 * the id, starts trialTaskInit and builds three reward tabs, and setInitResult later fills the
 * header and labels the bottom button from the task's state. The bottom button, handled in
 * setViewClick, claims the task when the state is 0 or opens GameDetailsActivity when it is 1.
 * After a successful claim, recieveTask fetches the task again so the button moves to its next
 * label. mTrialTaskBean holds the last loaded task and stays null until the first load succeeds.
 */
package com.valrevo.box.activity;

import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.lxj.xpopup.XPopup;
import com.valrevo.box.R;
import com.valrevo.box.adapter.FSAdapter;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.trial.TrialTaskBean;
import com.valrevo.box.fragment.trial.TrialDetailsFragment01;
import com.valrevo.box.fragment.trial.TrialDetailsFragment02;
import com.valrevo.box.hander.event.HomePageEvent;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.http.TrialModul;
import com.valrevo.box.utils.GlideUtils;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.view.LoadingDialog2;
import com.valrevo.box.view.dialog.CustomerServiceDialog;

import java.util.ArrayList;
import java.util.List;

public class TrialDetailsActivity extends BaseActivity{

    private AppBarLayout app_bar_layout;
    private Toolbar toolbar_title;
    private ImageView img_game_icon;
    private TextView tv_game_name,tv_time,tv_total,tv_level,tv_recharge;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private Button btn_bottom;

    private List<Fragment> fragmentList;
    private LoadingDialog2 loadingDialog;
    /**
     * Trial id from the launching intent, passed to every tab fragment and to both network calls.
     */
    private int mTrialId;

    private TrialTaskBean mTrialTaskBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_trial_details;
    }

    @Override
    public void initView() {
        app_bar_layout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        toolbar_title = (Toolbar) findViewById(R.id.toolbar_title);
        img_game_icon = (ImageView) findViewById(R.id.img_game_icon);
        tv_game_name = (TextView) findViewById(R.id.tv_game_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_recharge = (TextView) findViewById(R.id.tv_recharge);
        viewPager = (ViewPager2) findViewById(R.id.vp);
        tabLayout = (TabLayout) findViewById(R.id.tab);
        btn_bottom = (Button) findViewById(R.id.btn_bottom);
    }

    @Override
    public void initData() {
        // Falls back to 0 when the extra is absent, so the request and the tabs then use id 0.
        mTrialId = getIntent().getIntExtra("jump_page_flag",0);
        // The request is asynchronous, and the tabs below are built without waiting for it.
        trialTaskInit();

        // onConfigureTab indexes this array by tab position, so its order must match fragmentList:
        // position 0 is the first fragment and position 2 is the TrialDetailsFragment02.
        String[] titles = {"等级奖励","充值奖励","排行奖励"};
        fragmentList = new ArrayList<>();
        // The first two tabs share TrialDetailsFragment01 and differ only by the type argument 1
        // or 2; the third uses TrialDetailsFragment02 with type 3.
        TrialDetailsFragment01 trialDetailsFragment01 = new TrialDetailsFragment01(1,mTrialId);
        TrialDetailsFragment01 trialDetailsFragment02 = new TrialDetailsFragment01(2,mTrialId);
        TrialDetailsFragment02 trialDetailsFragment03 = new TrialDetailsFragment02(3,mTrialId);
        fragmentList.add(trialDetailsFragment01);
        fragmentList.add(trialDetailsFragment02);
        fragmentList.add(trialDetailsFragment03);
        viewPager.setAdapter(new FSAdapter(this,fragmentList));
        // attach() creates one tab per adapter page and names it from titles, so it must run after
        // setAdapter.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(titles[position]);
            }
        }).attach();
    }

    @Override
    public void initListener() {
        // Fade the toolbar background in as the app bar collapses
        app_bar_layout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // ratio runs from 0 when the bar is expanded to 1 when it is fully collapsed; for
            // example, an offset of -150 with a scroll range of 300 gives 0.5, so the theme colour
            // is drawn at half its alpha.
            float ratio = Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange();
            toolbar_title.setBackgroundColor(changeAlpha(getResources().getColor(R.color.sybox_theme),ratio));
        });

        findViewById(R.id.img_return).setOnClickListener(this);
        findViewById(R.id.tv_text).setOnClickListener(this);
        findViewById(R.id.img_small).setOnClickListener(this);

        btn_bottom.setOnClickListener(this);
    }

    @Override
    public void setViewClick(int viewId) {
        switch (viewId){
            case R.id.btn_bottom:
                // Reads the task stored by setInitResult; state 0 claims the task, state 1 opens
                // the game's page, and any other state does nothing here because setInitResult
                // disabled the button.
                if (mTrialTaskBean.getData().getState() == 0){
                    recieveTask(mTrialId);
                }else if (mTrialTaskBean.getData().getState() == 1){
                    Intent gameDetailsIntent = new Intent(TrialDetailsActivity.this,GameDetailsActivity.class);
                    // The product id is sent as a string under "gameAlias".
                    gameDetailsIntent.putExtra("gameAlias",String.valueOf(mTrialTaskBean.getData().getProductId()));
                    startActivity(gameDetailsIntent);
                }
                break;
            case R.id.img_return:
                finish();
                break;
            case R.id.img_small:
            case R.id.tv_text:
                CustomerServiceDialog alliance = new CustomerServiceDialog(this);
                new XPopup.Builder(this).asCustom(alliance).show();
                break;
        }
    }

    @Override
    public void dimissLoading() {
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        // Created lazily on first use and then reused, so dimissLoading before any showLoading
        // does nothing.
        if (loadingDialog == null){
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fragmentList = null;
    }

    /**
     * Keeps the colour's RGB and scales only its alpha by fraction; for example, an opaque colour
     * (alpha 255) at 0.5 gives 127, because the cast truncates 127.5.
     */
    public int changeAlpha(int color, float fraction) {
        int alpha = (int) (Color.alpha(color) * fraction);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Stores the task for the click handler, then sets the button text by state; for states other
     * than 0 and 1 the button is also disabled.
     */
    public void setInitResult(TrialTaskBean data) {
        mTrialTaskBean = data;
        if (data.getData().getState() == 0){
            btn_bottom.setText("领取任务");
        }else if(data.getData().getState() == 1){
            btn_bottom.setText("前往试玩");
        }else {
            btn_bottom.setText("已领完");
            btn_bottom.setEnabled(false);
        }

        GlideUtils.setGameIcon(TrialDetailsActivity.this,img_game_icon,data.getData().getIcon());
        tv_game_name.setText(data.getData().getName());
        tv_time.setText(data.getData().getEndTime());
        tv_total.setText(data.getData().getRewardContent());
        tv_level.setText(data.getData().getMaxRoleLevel());
        tv_recharge.setText(data.getData().getMaxRoleRealAmount());
    }

    /**
     * Loads the task for mTrialId, retrying through RxJavaRetryWhere; onFail is empty, so on
     * failure the header keeps its layout defaults and mTrialTaskBean stays unchanged.
     */
    private void trialTaskInit(){
        TrialModul.getInstance()
                .trialTaskInit(mTrialId)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<TrialTaskBean>() {
                    @Override
                    public void onSuccess(TrialTaskBean data) {
                        setInitResult(data);
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }

    /**
     * Shows the loading dialog and hides it on both success and failure; on success it reloads the
     * task so the header and button reflect the claim, and it posts a HomePageEvent on RxBus for
     * its subscribers.
     */
    public void recieveTask(int id){
        showLoading();
        TrialModul.getInstance()
                .getRecieveTask(id)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean data) {
                        dimissLoading();
                        Toaster.show("任务领取成功");
                        trialTaskInit();
                        RxBus.get().post(new HomePageEvent(true,false));
                    }

                    @Override
                    public void onFail(BaseBean bean) {
                        dimissLoading();
                    }
                });
    }

    /**
     * Only logs the current tab index and the class name of that tab's fragment; it changes no
     * data.
     */
    public void refreshFragmentData(){
        LogUtil.d("tab i = " + viewPager.getCurrentItem());
        LogUtil.d("className = " + fragmentList.get(viewPager.getCurrentItem()).getClass().getName());
    }
}
