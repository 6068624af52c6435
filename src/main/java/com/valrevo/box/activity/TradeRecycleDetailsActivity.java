/*
 * Shows a single recycle item passed in through the intent, with its game icon and name,
 * sub-account name and total amount. Pressing the confirm button opens a TradeRecycleDialog for
 * that item. The item arrives as a Serializable extra, while the game icon and name come as
 * separate string extras.
 */
package com.valrevo.box.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.valrevo.box.R;
import com.valrevo.box.bean.trade.TradeRecycleListBean;
import com.valrevo.box.utils.GlideUtils;
import com.valrevo.box.view.dialog.TradeRecycleDialog;

public class TradeRecycleDetailsActivity extends BaseActivity {

    private TextView tv_title;
    private ImageView img_game_icon;
    private TextView tv_game_name;
    private TextView tv_sub_account_name;

    private TextView tv_recharge_money;
    private TextView tv_price;


    private TradeRecycleListBean.DataBean.ListBean mListBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_trade_recycle_details;
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        img_game_icon = findViewById(R.id.img_game_icon);
        tv_game_name = findViewById(R.id.tv_game_name);
        tv_sub_account_name = findViewById(R.id.tv_sub_account_name);

        tv_recharge_money = findViewById(R.id.tv_recharge_money);
        tv_price = findViewById(R.id.tv_price);
    }

    @Override
    public void initData() {
        // The extra key is the bean's nested class name written as a string, so the sender must
        // use exactly the same key.
        mListBean = (TradeRecycleListBean.DataBean.ListBean) getIntent().getSerializableExtra("TradeRecycleListBean.DataBean.ListBean");
        // Without the item there is nothing to show, so the screen closes. The return keeps the
        // lines below from reading a null bean.
        if (mListBean == null) {
            finish();
            return;
        }

        tv_title.setText("小号回收");
        GlideUtils.setGameIcon(this, img_game_icon, getIntent().getStringExtra("game_icon"));
        tv_game_name.setText(getIntent().getStringExtra("game_name"));
        tv_sub_account_name.setText(mListBean.getName());

        // The same getAllAmount value is shown twice: once labelled as the actual recharge and
        // once as the price.
        tv_recharge_money.setText("实际充值：" + mListBean.getAllAmount());
        tv_price.setText(mListBean.getAllAmount());
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
    }

    @Override
    public void setViewClick(int viewId) {
        switch (viewId) {
            case R.id.img_return:
                finish();
                break;
            case R.id.btn_sure:
                // The dialog is given only the item's id.
                TradeRecycleDialog tradeRecycleDialog = new TradeRecycleDialog(this, mListBean.getId());
                // The dialog doesn't open the keyboard or focus a field automatically. Back and
                // outside touches don't dismiss it.
                new XPopup.Builder(this).autoOpenSoftInput(false).autoFocusEditText(false).dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(tradeRecycleDialog).show();
                break;
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }
}
