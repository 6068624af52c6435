/*
 * Shows the user's cards as a horizontal list, with a header, a rule panel and a detail list for
 * the selected card, and starts purchases. initData attaches an AiwanCardPresenter and calls
 * request, which passes the index in mPosition to the presenter. The AiwanCardView methods
 * setAiwankaList, setRuleData and setDetailsList fill the card list, rule panel and detail list.
 * mPosition is the shared selection: item taps and button taps move it, highlight the card,
 * refresh the header and request that card's details. The activate button starts
 * AiwanCardOpenActivity through openLauncher, and a RESULT_CODE_PAY_SUCCESS result calls request
 * again so the page reloads.
 */
package com.valrevo.box.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lxj.xpopup.XPopup;
import com.valrevo.box.R;
import com.valrevo.box.adapter.aiwanka.AiwanCardAdapter;
import com.valrevo.box.adapter.aiwanka.AiwankaContainAdapter1;
import com.valrevo.box.adapter.aiwanka.AiwankaDetailAdapter;
import com.valrevo.box.base.SYConstants;
import com.valrevo.box.bean.AiwanDetailBean;
import com.valrevo.box.bean.AiwanInitBean;
import com.valrevo.box.mvp.presenter.AiwanCardPresenter;
import com.valrevo.box.mvp.view.AiwanCardView;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.view.LoadingDialog2;
import com.valrevo.box.view.dialog.CommonDialog;

import java.util.HashMap;
import java.util.List;

/**
 *  爱玩卡享券
 */

public class AiwanCardActivity extends BaseActivity implements AiwanCardView {

    private AiwanCardAdapter aiwanCardAdapter;
    private AiwankaContainAdapter1 aiwankaContainAdapter1;
    private AiwankaDetailAdapter aiwankaDetailAdapter;
    private LoadingDialog2 loadingDialog;
    /**
     * Index of the selected card in aiwanCardAdapter. It starts at 0 and is read by request and
     * setAiwankaList, so a reload keeps the same card selected.
     */
    private int mPosition;
    /**
     * Registered in initData; its callback reloads the page after a successful purchase in
     * AiwanCardOpenActivity.
     */
    private ActivityResultLauncher<Intent> openLauncher;

    /**
     * Attached in initData and detached in onDestroy; every data load goes through it.
     */
    public AiwanCardPresenter mPresenter;

    private ConstraintLayout cl_bg_top;
    private ImageView img_small;
    private RecyclerView rc_detail,rv_aiwanka,rv_rules;
    private TextView tv_title,tv_text,tv_card_name,tv_open_state,tv_expire,tv_rule_title,tv_rule_subtitle,tv_residue,tv_first_last_send_date;

    @Override
    public void initView() {
        tv_title =  findViewById(R.id.tv_title);
        tv_text =  findViewById(R.id.tv_text);
        img_small =  findViewById(R.id.img_small);

        cl_bg_top = findViewById(R.id.cl_bg_top);
        tv_card_name = findViewById(R.id.tv_card_name);
        tv_open_state = findViewById(R.id.tv_open_state);
        tv_expire = findViewById(R.id.tv_expire);
        tv_rule_title = findViewById(R.id.tv_rule_title);
        tv_rule_subtitle = findViewById(R.id.tv_rule_subtitle);
        tv_residue = findViewById(R.id.tv_residue);
        tv_first_last_send_date = findViewById(R.id.tv_first_last_send_date);

        rv_aiwanka = findViewById(R.id.rv_aiwanka);
        rv_rules = findViewById(R.id.rv_rules);
        rc_detail = findViewById(R.id.rc_detail);
    }

    @Override
    public void initData() {
        // The header stays hidden until onRefreshUI meets a card whose getIsBuyed() is 1, which is
        // the only place in this class that makes it visible.
        cl_bg_top.setVisibility(View.GONE);
        mPresenter = new AiwanCardPresenter();
        mPresenter.attachView(this);

        tv_title.setText(R.string.sybox_aiwanka_card);
        tv_text.setText(R.string.sybox_aiwanka_description);
        tv_text.setVisibility(View.VISIBLE);
        img_small.setVisibility(View.VISIBLE);

        aiwanCardAdapter = new AiwanCardAdapter();
        LinearLayoutManager llManager = new LinearLayoutManager(this);
        llManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_aiwanka.setLayoutManager(llManager);
        rv_aiwanka.setAdapter(aiwanCardAdapter);

        aiwankaContainAdapter1 = new AiwankaContainAdapter1();
        rv_rules.setLayoutManager(new GridLayoutManager(this,2));
        rv_rules.setAdapter(aiwankaContainAdapter1);

        aiwankaDetailAdapter = new AiwankaDetailAdapter();
        rc_detail.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        rc_detail.setAdapter(aiwankaDetailAdapter);

        // AndroidX requires registerForActivityResult to be called before the activity reaches
        // STARTED, so this registration must stay in creation-time setup such as initData and not
        // move into a click handler.
        openLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                LogUtil.d("ResultCode = " + result.getResultCode());
                // Any other result code, such as a cancelled payment, leaves the page unchanged.
                if(result.getResultCode() == SYConstants.RESULT_CODE_PAY_SUCCESS){
                    request();
                }
            }
        });

        // Reset to the first card before the first load, so setAiwankaList fills the header from
        // list item 0.
        mPosition = 0;
        request();
    }

    public void getListData(){

    }

    @Override
    public int getLayoutId() {
        //布局文件
        return R.layout.activity_aiwan_card;
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
        tv_text.setOnClickListener(this);
        img_small.setOnClickListener(this);
        findViewById(R.id.tv_btn_record).setOnClickListener(this);
        findViewById(R.id.tv_more).setOnClickListener(this);


        aiwanCardAdapter.setOnItemClickListener((adapter,view,position) -> {
            AiwanInitBean.InvestListInfo mInfo = aiwanCardAdapter.getItem(position);
            // Tapping the card that is already selected does nothing, which avoids a repeated
            // details request. For example, with mPosition 0, tapping card 0 returns here, while
            // tapping card 2 sets mPosition to 2, redraws the list to highlight it, updates the
            // header and requests card 2's details.
            if(mPosition == position){
                return;
            }
            mPosition = position;
            aiwanCardAdapter.setSelectItem(mPosition);
            aiwanCardAdapter.notifyDataSetChanged();
            onRefreshUI(mInfo);
            mPresenter.getDetailInfo(mInfo.getId());
        });

        aiwanCardAdapter.addChildClickViewIds(R.id.btn_activate,R.id.tv_not_available);
        aiwanCardAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter basequickadapter, View view, int i) {
                AiwanInitBean.InvestListInfo mInfo = (AiwanInitBean.InvestListInfo) basequickadapter.getItem(i);

                // A button on another card first makes that card the selection, as an item tap
                // would, and then still performs the button action. A button on the selected card
                // goes straight to the action.
                if(mPosition != i){
                    mPosition = i;
                    aiwanCardAdapter.setSelectItem(mPosition);
                    aiwanCardAdapter.notifyDataSetChanged();
                    onRefreshUI(mInfo);
                    mPresenter.getDetailInfo(mInfo.getId());
                }

                if(view.getId() == R.id.btn_activate){
                    Intent intent3 = new Intent(AiwanCardActivity.this,AiwanCardOpenActivity.class);
                    // The whole card is passed as a Serializable extra; AiwanCardOpenActivity
                    // reads it back under the same "InvestListInfo" key and builds its buy options
                    // and extra grid from it.
                    intent3.putExtra("InvestListInfo",mInfo);
                    openLauncher.launch(intent3);
                } else if(view.getId() == R.id.tv_not_available) {
                    showAvailableDialog();
                }
            }
        });

        aiwankaContainAdapter1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int positon) {
                LogUtil.d("position = " + positon);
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
            // The text link and the small icon share this branch; both open ExplainActivity with
            // the title, the rule key "aiWanRule" and load type 1.
            case R.id.tv_text://购买说明
            case R.id.img_small:
                Intent intent1 = new Intent(AiwanCardActivity.this, ExplainActivity.class);
                intent1.putExtra("explain_title", "购买说明");
                intent1.putExtra("explain_rule_key", "aiWanRule");
                intent1.putExtra("explain_load_type", 1);
                startActivity(intent1);
                break;
            case R.id.tv_btn_record://发放记录
                Intent intent2 = new Intent(this, AiwanCardRecordsActivity.class);
                intent2.putExtra("jump_page_flag", 2);
                startActivity(intent2);
                break;
            case R.id.tv_more://更多优惠券
                startActivity(new Intent(this, CouponsActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void dimissLoading() {
        //关闭加载动画
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        //显示加载动画
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
    }


    @Override
    public void setAiwankaList(List<AiwanInitBean.InvestListInfo> mList) {
        // mList must hold more than mPosition items, because the header is filled from the card at
        // the current selection. An empty list, or an index past its end, makes get throw
        // IndexOutOfBoundsException.
        aiwanCardAdapter.setList(mList);
        AiwanInitBean.InvestListInfo mInfo = mList.get(mPosition);
        onRefreshUI(mInfo);
    }

    @Override
    public void setRuleData(AiwanDetailBean.FirstInfo mRuleInfo) {
        LogUtil.d("下次发送时间：" + mRuleInfo.getSendTime());
        tv_rule_title.setText(mRuleInfo.getName());
        tv_rule_subtitle.setText(mRuleInfo.getSendTime());
        // The remaining count and the next issue date appear only while at least one issue
        // remains. At zero or below, both views are hidden, so values left over from a previously
        // selected card are not shown.
        if(mRuleInfo.getResidueSendNumber() > 0){
            tv_residue.setVisibility(View.VISIBLE);
            tv_first_last_send_date.setVisibility(View.VISIBLE);
            // The count sits inside an inline colored span before Html.fromHtml parses the string;
            // for 3 remaining issues the source reads 剩余, then the span holding 3, then 次.
            tv_residue.setText(Html.fromHtml("剩余" + "<span style='color:#fe535c;'>"+mRuleInfo.getResidueSendNumber()+"</span>"+"次"));
            tv_first_last_send_date.setText(Html.fromHtml("下次发放时间" + " <span style='color:#fe535c;'>"+mRuleInfo.getNextSendDate() + " " +"</span>"));
        } else {
            tv_residue.setVisibility(View.GONE);
            tv_first_last_send_date.setVisibility(View.GONE);
        }

        aiwankaContainAdapter1.setList(mRuleInfo.getData());
    }

    @Override
    public void setDetailsList(List<AiwanDetailBean.OtherInfo> mList) {
        aiwankaDetailAdapter.setList(mList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in initData; the null check covers a destroy that happens before
        // initData has run.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }


    private void request(){
        // Sends the selected index rather than a card id.
        mPresenter.onAiwankaInit(mPosition);
    }

    private void onRefreshUI(AiwanInitBean.InvestListInfo mInfo){
        // A css type of 2 selects one header background; any other value selects the other.
        if(mInfo.getCssType() == 2){
            cl_bg_top.setBackgroundResource(R.drawable.sybox_bg_aiwan_zz);
        } else {
            cl_bg_top.setBackgroundResource(R.drawable.sybox_bg_aiwan_jc);
        }

        tv_card_name.setText(mInfo.getName());
        // Only a bought card (getIsBuyed() == 1) shows its end date and reveals the header.
        // Otherwise the expiry text becomes INVISIBLE, which keeps its space in the layout, and
        // the header's visibility is left as it was.
        if (mInfo.getIsBuyed() == 1) {
            tv_open_state.setText(R.string.sybox_aiwanka_open_yes);
            tv_expire.setVisibility(View.VISIBLE);
            tv_expire.setText(mInfo.getEndDate() + "到期");
            cl_bg_top.setVisibility(View.VISIBLE);
        } else {
            tv_open_state.setText(R.string.sybox_aiwanka_open_no);
            tv_expire.setVisibility(View.INVISIBLE);
        }
    }

    public void showAvailableDialog() {
        // Builds the title, content and confirm texts for a CommonDialog, which is shown as a
        // custom XPopup. The confirm label comes from resources; the other two texts are fixed.
        HashMap<String, String> map = new HashMap<>();
        map.put("tv_title","不可用游戏");
        map.put("tv_content","全游戏可用!");
        map.put("tv_confirm",getResources().getString(R.string.sybox_common_sure));
        CommonDialog aiwankaDialog = new CommonDialog(AiwanCardActivity.this,map);
        new XPopup.Builder(this).asCustom(aiwankaDialog).show();
    }
}
