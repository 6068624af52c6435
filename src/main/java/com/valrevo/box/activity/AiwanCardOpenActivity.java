/*
 * Lets the user pick a purchase option for one card and pay for it. initData reads the card from
 * the "InvestListInfo" extra, sets the title, tips and extra-benefit grid, and preselects the
 * first buy option through setBueList. Tapping another option updates mBuyListInfo and the shown
 * price. The pay button starts PayDialogActivity with the selected option, and on
 * RESULT_CODE_PAY_SUCCESS this screen posts a ModifyUserInfoEvent, returns the same code to its
 * caller and finishes. initListener uses aiwankaOpenAdapter2 from setBueList, so initData must run
 * first.
 */
package com.valrevo.box.activity;

import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.RxBus;
import com.valrevo.box.R;
import com.valrevo.box.adapter.aiwanka.AiwankaOpenAdapter1;
import com.valrevo.box.adapter.aiwanka.AiwankaOpenAdapter2;
import com.valrevo.box.base.SYConstants;
import com.valrevo.box.bean.AiwanInitBean;
import com.valrevo.box.hander.event.ModifyUserInfoEvent;
import com.valrevo.box.utils.LogUtil;

/**
 *  爱玩卡开卡界面
 */

public class AiwanCardOpenActivity extends BaseActivity {

    private AiwankaOpenAdapter1 aiwankaOpenAdapter1;
    private AiwankaOpenAdapter2 aiwankaOpenAdapter2;

    private ActivityResultLauncher<Intent> payDialogLauncher;

    private AiwanInitBean.InvestListInfo mInvestListInfo;
    /**
     * The option the pay button charges. It is set to the first option in setBueList and replaced
     * on each option tap.
     */
    private AiwanInitBean.InvestListInfo.BuyListInfo mBuyListInfo;
    private RecyclerView rv_buy,rv_extra;
    private TextView tv_title,tv_extra_title,tv_tips,tv_amount;

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_extra_title = findViewById(R.id.tv_extra_title);
        tv_tips = findViewById(R.id.tv_tips);
        tv_amount = findViewById(R.id.tv_amount);

        rv_extra = findViewById(R.id.rv_extra);
        rv_buy = findViewById(R.id.rv_buy);
        rv_buy.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        // Disabling nested scrolling keeps this list out of a parent's nested scrolling.
        rv_buy.setNestedScrollingEnabled(false);
    }

    @Override
    public void initData() {
        mInvestListInfo = (AiwanInitBean.InvestListInfo) getIntent().getSerializableExtra("InvestListInfo");
        tv_title.setText("开通" + mInvestListInfo.getName());
        // Only a css type of 1 gets the first heading; any other value gets the second.
        if(mInvestListInfo.getCssType() == 1){
            tv_extra_title.setText("购买爱玩卡（基础版）每月享44元券包");
        } else {
            tv_extra_title.setText("购买爱玩卡（尊享版）每月享325元券包");
        }

        // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24 (N), so
        // older devices use the one-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            tv_tips.setText(Html.fromHtml(mInvestListInfo.getDescriptiveText(),Html.FROM_HTML_MODE_COMPACT));
        } else {
            tv_tips.setText(Html.fromHtml(mInvestListInfo.getDescriptiveText()));
        }

        if(mInvestListInfo != null){
            setExtraData();
            setBueList();
        }

    }

    @Override
    public int getLayoutId() {
        //布局文件
        return R.layout.activity_aiwanka_open;
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);

        aiwankaOpenAdapter2.setOnItemClickListener((adapter,view,position) -> {
            mBuyListInfo = aiwankaOpenAdapter2.getItem(position);
            // The adapter gets the new selection and is redrawn in full, and then onRefreshUI
            // shows that option's price.
            aiwankaOpenAdapter2.setSelectItem(position);
            aiwankaOpenAdapter2.notifyDataSetChanged();
            onRefreshUI();
        });

        payDialogLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                LogUtil.d("result = " + result.toString());
                if(result.getResultCode() == SYConstants.RESULT_CODE_PAY_SUCCESS){
                    // Notifies RxBus subscribers of ModifyUserInfoEvent before finishing. The
                    // returned result code is what makes AiwanCardActivity reload its cards.
                    RxBus.get().post(new ModifyUserInfoEvent());
                    AiwanCardOpenActivity.this.setResult(SYConstants.RESULT_CODE_PAY_SUCCESS);
                    AiwanCardOpenActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void setViewClick(int viewId) {
        //view点击事件
        switch (viewId){
            case R.id.img_return://返回
                this.finish();
                break;
            case R.id.btn_pay://支付
                Intent intent1 = new Intent(AiwanCardOpenActivity.this,PayDialogActivity.class);
                // The pay type and the goods name are fixed; the price and buy id come from the
                // selected option.
                intent1.putExtra("pay_type",1);
                intent1.putExtra("goods_name","爱玩卡购买");
                intent1.putExtra("goods_price",mBuyListInfo.getAmount());
                intent1.putExtra("buy_id",mBuyListInfo.getId());

                payDialogLauncher.launch(intent1);
                break;
            default:
                break;
        }
    }

    @Override
    public void dimissLoading() {

    }

    @Override
    public void showLoading() {

    }


    public void setExtraData(){
        aiwankaOpenAdapter1 = new AiwankaOpenAdapter1();
        // The span count equals the number of extra items (at least one), so they all fit in one
        // row. For example, 4 items give 4 columns.
        rv_extra.setLayoutManager(new GridLayoutManager(this,Math.max(1,mInvestListInfo.getExtraData().size())));
        rv_extra.setAdapter(aiwankaOpenAdapter1);
        rv_extra.setNestedScrollingEnabled(false);

        aiwankaOpenAdapter1.setList(mInvestListInfo.getExtraData());
    }

    public void setBueList(){
        aiwankaOpenAdapter2 = new AiwankaOpenAdapter2(mInvestListInfo.getCssType());
        rv_buy.setAdapter(aiwankaOpenAdapter2);

        aiwankaOpenAdapter2.setList(mInvestListInfo.getBuyList());
        // The first option is preselected, so the buy list must not be empty, or get(0) throws
        // IndexOutOfBoundsException.
        mBuyListInfo = mInvestListInfo.getBuyList().get(0);
        onRefreshUI();
    }

    private void onRefreshUI(){
        // The currency sign is shrunk by two nested small tags and followed by a space. For an
        // amount of 30, the text reads "¥ 30" with a small sign.
        tv_amount.setText(Html.fromHtml("<small><small>"+"\u00A5"+" "+"</small></small>"+mBuyListInfo.getAmount()));
    }
}
