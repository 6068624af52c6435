/*
 * Shows the task centre: daily sign-in, sign-in rewards, weekly activity rewards and two task
 * lists. request() asks MissionCenterPresenter for init data and the task list, and the presenter
 * hands the results back through the set* callbacks, which fill the adapters and header. Taps on
 * claimable items call a presenter receive method. Each receive*Result callback shows a toast or
 * dialog and calls request() again, so the screen refreshes after every claim. mDevelopInitBean
 * and mSigninRewardInfo hold the last loaded data and the tapped sign-in reward, and the result
 * callbacks read them.
 */
package com.valrevo.box.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.XPopup;
import com.valrevo.box.R;
import com.valrevo.box.adapter.mission.ActiveTaskAdapter;
import com.valrevo.box.adapter.mission.DailyCheckinAdapter;
import com.valrevo.box.adapter.mission.MissionAdapter;
import com.valrevo.box.adapter.mission.SigninRewardAdapter;
import com.valrevo.box.bean.DevelopFinishBean;
import com.valrevo.box.bean.DevelopInitBean;
import com.valrevo.box.bean.DevelopTaskListBean;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.mvp.presenter.MissionCenterPresenter;
import com.valrevo.box.mvp.view.MissionCenterView;
import com.valrevo.box.utils.SizeUtils;
import com.valrevo.box.view.LoadingDialog2;
import com.valrevo.box.view.TextFollowingProgressBar;
import com.valrevo.box.view.dialog.MissionActiveDialog;
import com.valrevo.box.view.dialog.SigninDialog;
import com.valrevo.box.view.divider.GridItemEquallyDecoration;

import java.util.List;

/**
 * @Description 任务中心页面
 */
@SuppressLint({"UseCompatLoadingForColorStateLists", "UseCompatLoadingForDrawables"})
public class MissionCenterActivity extends BaseActivity implements MissionCenterView {

    // Attached to this view in initData before the first request and detached in onDestroy.
    public MissionCenterPresenter mPresenter;

    private AppBarLayout app_bar_layout;
    private Toolbar toolbar;
    private TextView tv_toolbar_title;
    private ImageView iv_signin;
    private TextView tv_days_count, tv_user_integral, tv_active_num;
    private TextFollowingProgressBar pb_active_task;
    private RecyclerView rv_date, rv_signin_reward, rv_active;
    private RecyclerView rv_task, rv_extra_task;

    private DailyCheckinAdapter signDateAdapter;
    private SigninRewardAdapter signinRewardAdapter;
    private ActiveTaskAdapter activeTaskAdapter;
    private MissionAdapter taskAdapter;
    private MissionAdapter extraTaskAdapter;
    // The sign-in reward last tapped; receiveSignInRewardResult reads its day count for the dialog
    // title.
    private DevelopInitBean.SignInRewardListInfo mSigninRewardInfo;

    // Last init data from the presenter; it stays null until setMissionData runs, and sign-in taps
    // are ignored until then.
    private DevelopInitBean mDevelopInitBean;
    private LoadingDialog2 loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mission_center;
    }

    @Override
    public void initView() {
        app_bar_layout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar_game_title);
        tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        iv_signin = (ImageView) findViewById(R.id.iv_signin);
        tv_days_count = (TextView) findViewById(R.id.tv_days_count);
        tv_user_integral = (TextView) findViewById(R.id.tv_user_integral);
        tv_active_num = (TextView) findViewById(R.id.tv_active_num);
        pb_active_task = (TextFollowingProgressBar) findViewById(R.id.pb_active_task);
        rv_date = (RecyclerView) findViewById(R.id.rv_date);
        rv_signin_reward = (RecyclerView) findViewById(R.id.rv_signin_reward);
        rv_active = (RecyclerView) findViewById(R.id.rv_active);
        rv_task = (RecyclerView) findViewById(R.id.rv_task);
        rv_extra_task = (RecyclerView) findViewById(R.id.rv_extra_task);
    }

    @Override
    public void initData() {
        mPresenter = new MissionCenterPresenter();
        // The view must be attached before request() so that the presenter's results have
        // somewhere to go.
        mPresenter.attachView(this);

        signDateAdapter = new DailyCheckinAdapter();
        // Seven columns lay the sign-in dates out one week per row.
        rv_date.setLayoutManager(new GridLayoutManager(this, 7));
        rv_date.setAdapter(signDateAdapter);

        taskAdapter = new MissionAdapter();
        rv_task.setLayoutManager(new LinearLayoutManager(this));
        rv_task.setAdapter(taskAdapter);

        extraTaskAdapter = new MissionAdapter();
        rv_extra_task.setLayoutManager(new LinearLayoutManager(this));
        rv_extra_task.setAdapter(extraTaskAdapter);

        // The sign-in reward and activity reward adapters are not built here; their setters create
        // them once the list sizes that set the column counts are known.
        request();
    }

    @SuppressLint({"RestrictedApi", "UseRequireInsteadOfGet"})
    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
        findViewById(R.id.tv_toolbar_right).setOnClickListener(this);
        findViewById(R.id.tv_point_record).setOnClickListener(this);

        iv_signin.setOnClickListener(this);

        // Fades the toolbar colour and title in as the header scrolls up. Example: an offset of
        // -150 with a scroll range of 300 gives alpha 0.5.
        app_bar_layout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            //verticalOffset是向上滑的偏移值,负值  appBarLayout.getTotalScrollRange()是可滑动的最大距离
            float alpha = Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange();
            toolbar.setBackgroundColor(changeAlpha(getResources().getColor(R.color.sybox_theme), alpha));
            tv_toolbar_title.setAlpha(alpha);
        });

        signDateAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

            }
        });

        taskAdapter.addChildClickViewIds(R.id.btn_get);
        taskAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                DevelopTaskListBean.TaskListInfo item = (DevelopTaskListBean.TaskListInfo) adapter.getItem(position);
                // Only a tap on the claim button of an item whose state is 1 sends a claim; other
                // states do nothing.
                if (view.getId() == R.id.btn_get && item.getState() == 1) {
                    mPresenter.receiveTaskReward(item.getId());
                }
            }
        });
        extraTaskAdapter.addChildClickViewIds(R.id.btn_get);
        extraTaskAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                DevelopTaskListBean.TaskListInfo item = (DevelopTaskListBean.TaskListInfo) adapter.getItem(position);
                if (view.getId() == R.id.btn_get && item.getState() == 1) {
                    mPresenter.receiveTaskReward(item.getId());
                }
            }
        });
    }

    @Override
    public void setViewClick(int viewId) {
        // These ids match the views initListener registers with this activity as click listener.
        switch (viewId) {
            case R.id.img_return:
            case R.id.tv_toolbar_right:
                finish();
                break;
            case R.id.tv_point_record:
                startActivity(new Intent(this, ExperienceRecordsActivity.class));
                break;
            case R.id.iv_signin:
                if (mDevelopInitBean == null || mDevelopInitBean.getData().isSignIn()) {
                    //已签到时不处理
                    return;
                }
                // Sign-in is claimed through the task reward call with the sign-in id;
                // receiveTaskRewardResult tells it apart by comparing that id.
                mPresenter.receiveTaskReward(mDevelopInitBean.getData().getSignInId());
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading() {
        // Created on first use and then reused, so repeated calls show the same dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();

    }

    @Override
    public void dimissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setMissionData(DevelopInitBean mDevelopInitBean) {
        this.mDevelopInitBean = mDevelopInitBean;

        tv_days_count.setText("已签到" + mDevelopInitBean.getData().getSignInNum() + "天啦!");
        tv_user_integral.setText(String.valueOf(mDevelopInitBean.getData().getBoxVipIntegral()));
        // Also copies the integral into the shared user info held by DataManager, so other screens
        // read the new value.
        DataManager.getInstance().getUserInfo().setBox_vip_integral(mDevelopInitBean.getData().getBoxVipIntegral());
        if (mDevelopInitBean.getData().isSignIn()) {
            iv_signin.setImageDrawable(getDrawable(R.drawable.mission_btn_signin_disable));
        } else {
            iv_signin.setImageDrawable(getDrawable(R.drawable.mission_btn_signin));
        }

        // Weekly activity points, compared below against each activity reward's point threshold.
        int point = mDevelopInitBean.getData().getActiveNum();
        tv_active_num.setText("周活跃度：" + point);

        if (mDevelopInitBean.getData().getActiveRewardList().size() > 0) {
            // The bar has one step per activity reward; with an empty list, the progress is left
            // unchanged.
            pb_active_task.setMax(mDevelopInitBean.getData().getActiveRewardList().size());
            int activePointImgPosition = 0;
            // Counts the leading rewards whose threshold is met and stops at the first one not
            // reached. Example: thresholds 20, 50, 80 and 60 points give 2 of 3.
            for (int i = 0; i < mDevelopInitBean.getData().getActiveRewardList().size(); i++) {
                if (point >= mDevelopInitBean.getData().getActiveRewardList().get(i).getPoint()) {
                    activePointImgPosition = i + 1;
                } else {
                    break;
                }
            }
            pb_active_task.setAutoProgress(activePointImgPosition);

        }
    }

    @Override
    public void setSignDate(List<Integer> signDate) {
        signDateAdapter.setList(signDate);
    }

    @SuppressLint({"RestrictedApi", "NotifyDataSetChanged"})
    @Override
    public void setSignInReward(List<DevelopInitBean.SignInRewardListInfo> signInRewardList) {
        if (signinRewardAdapter == null) {
            signinRewardAdapter = new SigninRewardAdapter();
            // One column per reward puts every reward on a single row. An empty first list gets a
            // single column.
            rv_signin_reward.setLayoutManager(new GridLayoutManager(this, Math.max(1, signInRewardList.size())));
            rv_signin_reward.setAdapter(signinRewardAdapter);
            rv_signin_reward.setNestedScrollingEnabled(false);

            signinRewardAdapter.setOnItemClickListener((adapter, view, position) -> {
                // Stored before the claim so that the result callback can name the reward's day
                // count.
                mSigninRewardInfo = (DevelopInitBean.SignInRewardListInfo) adapter.getItem(position);
                if (mSigninRewardInfo.getState() == 1) {
                    mPresenter.receiveSignInReward(mSigninRewardInfo.getId());
                }
            });
        }
        signinRewardAdapter.setList(signInRewardList);
    }

    @SuppressLint({"RestrictedApi", "NotifyDataSetChanged"})
    @Override
    public void setActiveReward(List<DevelopInitBean.ActiveRewardListInfo> activeRewardList) {
        if (activeTaskAdapter == null) {
            activeTaskAdapter = new ActiveTaskAdapter();
            // The column count and the item decoration both use the size of the first list and are
            // not rebuilt for later lists.
            rv_active.setLayoutManager(new GridLayoutManager(this, Math.max(1, activeRewardList.size())));
            rv_active.addItemDecoration(new GridItemEquallyDecoration(activeRewardList.size(), SizeUtils.dp2px(20), SizeUtils.dp2px(10)));
            rv_active.setAdapter(activeTaskAdapter);
            rv_active.setNestedScrollingEnabled(false);

            activeTaskAdapter.setOnItemClickListener((adapter, view, position) -> {
                DevelopInitBean.ActiveRewardListInfo rewardListInfo = (DevelopInitBean.ActiveRewardListInfo) adapter.getItem(position);
                if (rewardListInfo.getState() == 1) {
                    mPresenter.receiveActiveReward(rewardListInfo.getId());
                }
            });
        }
        activeTaskAdapter.setList(activeRewardList);
    }

    @Override
    public void setTaskList(List<DevelopTaskListBean.TaskListInfo> taskList) {
        taskAdapter.setList(taskList);
    }

    @Override
    public void setExtraTaskList(List<DevelopTaskListBean.TaskListInfo> taskList) {
        extraTaskAdapter.setList(taskList);
    }

    @Override
    public void receiveTaskRewardResult(DevelopFinishBean developFinishBean, int taskId) {
        // Requires mDevelopInitBean to be loaded, since it reads the sign-in id from it to tell
        // the sign-in from an ordinary task.
        if (taskId == mDevelopInitBean.getData().getSignInId()) {
            // The held data still carries the count from before this sign-in, so one is added.
            // Example: 5 shows 6 days.
            String time = "本月已累计签到" + (mDevelopInitBean.getData().getSignInNum() + 1) + "天啦！";
            SigninDialog signinDialog = new SigninDialog(this, "签到成功", time);
            new XPopup.Builder(this).asCustom(signinDialog).show();
        } else {
            Toaster.show("领取成功");
        }

        // Reloads both the init data and the task list so that states and counts reflect the
        // claim.
        request();
    }

    @Override
    public void receiveSignInRewardResult(DevelopFinishBean developFinishBean) {
        String title = "累计签到" + mSigninRewardInfo.getDay() + "天";
        // Shows only the first entry of the reward's give list.
        String remark = "恭喜您获得" + developFinishBean.getData().getGiveString().get(0);
        SigninDialog signinDialog = new SigninDialog(this, title, remark);
        new XPopup.Builder(this).asCustom(signinDialog).show();

        request();
    }

    @Override
    public void receiveActiveRewardResult(DevelopFinishBean developFinishBean) {
        // As with the sign-in reward, only the first entry of the give list is shown.
        String str = "获得" + developFinishBean.getData().getGiveString().get(0);
        MissionActiveDialog activeDialog = new MissionActiveDialog(this, str);
        new XPopup.Builder(this).asCustom(activeDialog).show();

        request();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    /**
     * 根据透明度更改颜色
     */
    public int changeAlpha(int color, float fraction) {
        // Scales the colour's own alpha by the fraction and keeps its red, green and blue.
        // Example: alpha 255 at 0.5 gives 127, since the cast drops the fraction.
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        alpha = (int) (alpha * fraction);
        return Color.argb(alpha, red, green, blue);
    }

    private void request() {
        // Two separate requests whose results arrive through setMissionData, the reward setters
        // and the task list setters.
        mPresenter.onDevelopInit();
        mPresenter.getTaskList();
    }
}
