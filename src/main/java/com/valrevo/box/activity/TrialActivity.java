/*
 * Shows the list of trial games with a rules link and a record link, and lets the user claim a
 * game's task from its row. initData builds the adapter and loads the list, and initListener then
 * attaches row and button listeners to that adapter, so initData has to run first. Claiming calls
 * recieveTask, which on success shows a toast, reloads the list and posts a HomePageEvent on
 * RxBus. Each request shows one reused loading dialog and dismisses it on success or failure.
 */
package com.valrevo.box.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.valrevo.box.R;
import com.valrevo.box.adapter.trial.TrialGameAdapter;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.trial.TrialGameListBean;
import com.valrevo.box.hander.event.HomePageEvent;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.http.TrialModul;
import com.valrevo.box.view.LoadingDialog2;

public class TrialActivity extends BaseActivity {

    private TextView tv_title, tv_text;
    private ImageView img_small;
    private RecyclerView rv_game;
    private TrialGameAdapter trialGameAdapter;

    /**
     * Created on the first showLoading and reused for every later request.
     */
    private LoadingDialog2 loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_trial;
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_text = findViewById(R.id.tv_text);
        img_small = findViewById(R.id.img_small);
        // Both are made visible here and act as the rules button, sharing one case in
        // setViewClick.
        tv_text.setVisibility(View.VISIBLE);
        img_small.setVisibility(View.VISIBLE);
        rv_game = findViewById(R.id.rv);
    }

    @Override
    public void initData() {
        tv_title.setText("试玩有奖");
        tv_text.setText("规则");
        img_small.setImageResource(R.drawable.icon_question);
        trialGameAdapter = new TrialGameAdapter();
        rv_game.setLayoutManager(new LinearLayoutManager(this));
        rv_game.setAdapter(trialGameAdapter);
        rv_game.setNestedScrollingEnabled(false);
        getTrialGameList();
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
        findViewById(R.id.tv_record).setOnClickListener(this);
        tv_text.setOnClickListener(this);
        img_small.setOnClickListener(this);
        trialGameAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                TrialGameListBean.DataBean item = (TrialGameListBean.DataBean)adapter.getItem(position);
                Intent intent = new Intent(TrialActivity.this, TrialDetailsActivity.class);
                // The game id travels under the extra key jump_page_flag.
                intent.putExtra("jump_page_flag", item.getId());
                startActivity(intent);
            }
        });
        // Only tv_get is registered as a child click target, so the listener below handles just
        // that button.
        trialGameAdapter.addChildClickViewIds(R.id.tv_get);
        trialGameAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                TrialGameListBean.DataBean item = (TrialGameListBean.DataBean)adapter.getItem(position);
                // Only items in state 0 start a claim; taps on the button in any other state do
                // nothing.
                if ( item.getState() == 0 ) {
                    recieveTask(item.getId());
                }
            }
        });
    }

    @Override
    public void setViewClick(int viewId) {
        switch (viewId){
            case R.id.img_return:
                finish();
                break;
            // Text and icon share one handler, and both open the two-part rules page with two rule
            // keys.
            case R.id.img_small:
            case R.id.tv_text:
                Intent exIntent = new Intent(TrialActivity.this, ExplainActivity2.class);
                exIntent.putExtra("explain_title", "试玩规则");
                exIntent.putExtra("explain_rule_key_01", "tryPlayCourse");
                exIntent.putExtra("explain_rule_key_02", "tryPlayIllustrate");
                startActivity(exIntent);
                break;
            case R.id.tv_record:
                startActivity(new Intent(TrialActivity.this, TrialRecordActivity.class));
                break;
        }
    }

    @Override
    public void dimissLoading() {
        if ( loadingDialog != null ) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        // Builds the dialog lazily; showing it again reuses the same instance.
        if ( loadingDialog == null ) {
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
    }

    /**
     * Requests the full list each time and replaces the adapter data when it is non-empty; called
     * on start and after every successful claim.
     */
    public void getTrialGameList() {
        // The dialog is shown for each request and dismissed on both outcomes, so a failure does
        // not leave it up.
        showLoading();
        TrialModul.getInstance().getTrialGameList()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<TrialGameListBean>() {
                    @Override
                    public void onSuccess(TrialGameListBean trialGameListBean) {
                        dimissLoading();
                        // With zero items only the empty view is set; the list is not replaced in
                        // that branch.
                        if ( trialGameListBean.getData().size() > 0 ) {
                            trialGameAdapter.setList(trialGameListBean.getData());
                        } else {
                            trialGameAdapter.setEmptyView(R.layout.default_no_data);
                        }
                    }

                    @Override
                    public void onFail(BaseBean baseBean) {
                        dimissLoading();
                    }
                });
    }

    public void recieveTask(int id) {
        // After a successful claim the dialog is dismissed, then getTrialGameList shows it again
        // for the reload.
        showLoading();
        TrialModul.getInstance().getRecieveTask(id)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        dimissLoading();
                        Toaster.show("任务领取成功");
                        getTrialGameList();
                        // Posted right after the reload is started, so home-page subscribers hear
                        // of the claim without waiting for the list.
                        RxBus.get().post(new HomePageEvent(true, false));
                    }

                    @Override
                    public void onFail(BaseBean baseBean) {
                        dimissLoading();
                    }
                });
    }
}
