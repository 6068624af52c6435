/*
 * Shows the user's investment-plan screen: a header with the user's avatar and nickname, a
 * horizontal list of plans already held, and two switchable panels of plans to buy. initData
 * attaches an InvestPresenter and calls request(). The InvestView callbacks fill the screen:
 * setInvestInfo fills the header and held list, and setDetailsList fills the buy list. Buying a
 * plan opens PayDialogActivity through an ActivityResultLauncher. A success result posts a
 * ModifyUserInfoEvent and repeats request(), so both lists reload. initListener and setViewClick
 * drive the toolbar fade, panel switching, and the help and records navigation.
 */
package com.valrevo.box.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.hwangjr.rxbus.RxBus;
import com.valrevo.box.R;
import com.valrevo.box.adapter.invest.WelfareHadCardAdapter;
import com.valrevo.box.adapter.invest.WelfareSuperCardAdapter;
import com.valrevo.box.adapter.invest.WelfareWMCardAdapter;
import com.valrevo.box.base.SYConstants;
import com.valrevo.box.bean.invest.InvestInitBean;
import com.valrevo.box.bean.invest.InvestListBean;
import com.valrevo.box.hander.event.ModifyUserInfoEvent;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.mvp.presenter.InvestPresenter;
import com.valrevo.box.mvp.view.InvestView;
import com.valrevo.box.utils.GlideUtils;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.view.LoadingDialog2;

import java.util.List;

public class InvestActivity extends BaseActivity implements InvestView {
    /**
     * Created and attached in initData and detached in onDestroy. request() dereferences it, so it
     * must not run before initData.
     */
    public InvestPresenter mPresenter;
    /**
     * Created by the first showLoading and reused after that. It stays null until then, which
     * dimissLoading checks.
     */
    private LoadingDialog2 loadingDialog;

    //title
    private AppBarLayout app_bar_layout;
    /**
     * Each toolbar control comes as a white and a black copy. The AppBarLayout offset listener
     * fades in only the black copies, and both copies of a control go to the same case in
     * setViewClick.
     */
    private ImageView img_return_white;
    private ImageView img_return_black;
    private TextView tv_title_white;
    private TextView tv_title_black;
    private TextView tv_text_white;
    private TextView tv_text_black;
    private ImageView img_question_white;
    private ImageView img_question_black;
    //content
    private ImageView img_portrait;
    private TextView tv_name;
    private RecyclerView rv_had;
    private ImageView img_tag_extra_value;
    private TextView tv_extra_value_overtime;
    private TextView tv_no_open;
    private ConstraintLayout cl_left;
    private ConstraintLayout cl_right;
    private RecyclerView rv_left;
    private RecyclerView rv_right;
    private ConstraintLayout cl_welfare_card_top_content;

    /**
     * These back rv_had (held plans), rv_left (the purchasable list with buy buttons) and
     * rv_right, in that order.
     */
    private WelfareHadCardAdapter welfareHadCardAdapter;
    private WelfareSuperCardAdapter welfareSuperCardAdapter;
    private WelfareWMCardAdapter welfareWMCardAdapter;
    /**
     * Registered in initListener and launched only from the buy-button click, so it is set before
     * any launch can happen.
     */
    private ActivityResultLauncher<Intent> payDialogLauncher;

    @Override
    public int getLayoutId() {
        return R.layout.activity_welfare_card;
    }

    @Override
    public void initView() {
        app_bar_layout = findViewById(R.id.app_bar_layout);
        img_return_white = findViewById(R.id.img_return_white);
        img_return_black = findViewById(R.id.img_return_black);
        tv_title_white = findViewById(R.id.tv_title_white);
        tv_title_black = findViewById(R.id.tv_title_black);
        tv_text_white = findViewById(R.id.tv_text_white);
        tv_text_black = findViewById(R.id.tv_text_black);
        img_question_white = findViewById(R.id.img_question_white);
        img_question_black = findViewById(R.id.img_question_black);

        img_portrait = findViewById(R.id.img_portrait);
        tv_name = findViewById(R.id.tv_name);
        img_tag_extra_value = findViewById(R.id.img_tag_extra_value);
        tv_extra_value_overtime = findViewById(R.id.tv_extra_value_overtime);
        tv_no_open = findViewById(R.id.tv_no_open);
        cl_left = findViewById(R.id.cl_left);
        cl_right = findViewById(R.id.cl_right);
        cl_welfare_card_top_content = findViewById(R.id.cl_welfare_card_top_content);
        // default page
        cl_left.setVisibility(View.VISIBLE);
        cl_right.setVisibility(View.GONE);
        // The top content block stays hidden until setInvestInfo receives at least one held plan.
        cl_welfare_card_top_content.setVisibility(View.GONE);

        rv_had = findViewById(R.id.rv_had);
        // Held plans scroll sideways, while the two buy lists use vertical layout managers; all
        // three have nested scrolling turned off.
        rv_had.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_had.setNestedScrollingEnabled(false);
        rv_left = findViewById(R.id.rv_left);
        rv_left.setLayoutManager(new LinearLayoutManager(this));
        rv_left.setNestedScrollingEnabled(false);
        rv_right = findViewById(R.id.rv_right);
        rv_right.setLayoutManager(new LinearLayoutManager(this));
        rv_right.setNestedScrollingEnabled(false);
    }

    @Override
    public void initData() {
        // Attached before request() so the presenter has a view to report results to.
        mPresenter = new InvestPresenter();
        mPresenter.attachView(this);

        // The adapters are installed before request() because setInvestInfo and setDetailsList
        // write straight into them.
        welfareHadCardAdapter = new WelfareHadCardAdapter();
        rv_had.setAdapter(welfareHadCardAdapter);
        welfareSuperCardAdapter = new WelfareSuperCardAdapter();
        rv_left.setAdapter(welfareSuperCardAdapter);
        welfareWMCardAdapter = new WelfareWMCardAdapter();
        rv_right.setAdapter(welfareWMCardAdapter);

        request();
    }

    @Override
    public void initListener() {
        img_return_white.setOnClickListener(this);
        img_return_black.setOnClickListener(this);
        tv_text_white.setOnClickListener(this);
        tv_text_black.setOnClickListener(this);
        img_question_white.setOnClickListener(this);
        img_question_black.setOnClickListener(this);
        // These three controls are looked up without fields because only their clicks are used.
        findViewById(R.id.tv_btn_record).setOnClickListener(this);
        findViewById(R.id.tv_buy_extra_value).setOnClickListener(this);
        findViewById(R.id.tv_buy_week_month).setOnClickListener(this);

        // The offset is zero when the bar is fully expanded and falls to minus the total scroll
        // range when it is collapsed, so alpha runs from 0 to 1. With a range of 300 and an offset
        // of -150, the black controls are drawn at 0.5.
        app_bar_layout.addOnOffsetChangedListener((layout, offset) -> {
            float i = offset * 1.0f;
            float alpha = ((float) Math.abs(i)) / layout.getTotalScrollRange();
            img_return_black.setAlpha(alpha);
            img_question_black.setAlpha(alpha);
            tv_text_black.setAlpha(alpha);
            tv_title_black.setAlpha(alpha);
        });

        //直接购买
        welfareSuperCardAdapter.addChildClickViewIds(R.id.cv_btn);
        // Only taps on a row's cv_btn child reach this listener. The row's DataBean supplies the
        // price and buy_id, and pay_type 1 and a fixed goods name are sent to PayDialogActivity
        // with them.
        welfareSuperCardAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                InvestListBean.DataBean item = (InvestListBean.DataBean) adapter.getItem(position);
                Intent intent = new Intent(InvestActivity.this, PayDialogActivity.class);
                intent.putExtra("pay_type", 1);
                intent.putExtra("goods_name", "投资计划购买");
                intent.putExtra("goods_price", item.getAmount());
                intent.putExtra("buy_id", item.getId());
                payDialogLauncher.launch(intent);
            }
        });

        payDialogLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        LogUtil.d("result = " + result.toString());
                        // Every result is logged. Only RESULT_CODE_PAY_SUCCESS posts
                        // ModifyUserInfoEvent on RxBus and then reloads this screen through
                        // request(); any other code changes nothing.
                        if (result.getResultCode() == SYConstants.RESULT_CODE_PAY_SUCCESS) {
                            RxBus.get().post(new ModifyUserInfoEvent());
                            request();
                        }
                    }
                });
    }

    @Override
    public void setViewClick(int i) {
        // The cases are view ids registered in initListener; any other id is ignored.
        switch (i) {
            case R.id.img_return_white:
            case R.id.img_return_black:
                finish();
                break;
            // The two buy tabs only swap which of cl_left and cl_right is visible; no new data is
            // requested.
            case R.id.tv_buy_extra_value:
                cl_left.setVisibility(View.VISIBLE);
                cl_right.setVisibility(View.GONE);
                break;
            case R.id.tv_buy_week_month:
                cl_left.setVisibility(View.GONE);
                cl_right.setVisibility(View.VISIBLE);
                break;
            // All four help controls, in both colour copies, open ExplainActivity with the same
            // title, rule key and load type 1.
            case R.id.img_question_white:
            case R.id.img_question_black:
            case R.id.tv_text_white:
            case R.id.tv_text_black: {
                Intent intent = new Intent(this, ExplainActivity.class);
                intent.putExtra("explain_title", "购买说明");
                intent.putExtra("explain_rule_key", "InvestmentPlanPurchaseDescriptionRule");
                intent.putExtra("explain_load_type", 1);
                startActivity(intent);
            }
            break;
            // Opens the records screen with jump_page_flag set to 1.
            case R.id.tv_btn_record: {
                Intent intent = new Intent(this, AiwanCardRecordsActivity.class);
                intent.putExtra("jump_page_flag", 1);
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    public void dimissLoading() {
        // Does nothing if showLoading never ran.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
    }

    @Override
    public void setInvestInfo(InvestInitBean initBean) {
        // head info
        ImageView imageView = img_portrait;
        // The name and avatar come from DataManager's stored user info, not from initBean, so they
        // refresh on every call.
        String url = DataManager.getInstance().getUserInfo().getHead();
        GlideUtils.setUserIcon(this, imageView, url);
        tv_name.setText(DataManager.getInstance().getUserInfo().getNickname());
        // When initBean has no data, the tag, text and held list are left as they were, and the
        // top content stays hidden on first load. No path here hides it again once it is shown.
        if (initBean.getData().size() > 0) {
            // has been bought
            img_tag_extra_value.setImageResource(R.drawable.sybox_invest_tag_true);
            tv_extra_value_overtime.setText(R.string.sybox_welfare_never_buy_02);
            tv_no_open.setVisibility(View.GONE);
            cl_welfare_card_top_content.setVisibility(View.VISIBLE);

            welfareHadCardAdapter.setList(initBean.getData());
        }

    }

    @Override
    public void setDetailsList(List<InvestListBean.DataBean> data) {
        // A non-empty list replaces the adapter's items. An empty one only sets the
        // default_no_data empty view and leaves the current items in place.
        if (data.size() > 0) {
            welfareSuperCardAdapter.setList(data);
        } else {
            welfareSuperCardAdapter.setEmptyView(R.layout.default_no_data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because mPresenter is still null if the activity is destroyed before initData
        // runs.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    /**
     * Sends both presenter requests back to back. It is called from initData and again after a
     * successful payment, so the header, held list and buy list all reload.
     */
    private void request() {
        mPresenter.onInvestInit();
        mPresenter.getInvestList();
    }
}
