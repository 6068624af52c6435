/*
 * Shows the trading description page. Its three text blocks and the dialog text in showWhatDialog
 * are fetched by key from ResourceManage and rendered as HTML. Each block is filled only when its
 * callback returns. One row opens the explanation dialog and the other opens the question list
 * activity.
 */
package com.valrevo.box.activity;

import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.valrevo.box.R;
import com.valrevo.box.callback.ResourceCallback;
import com.valrevo.box.manager.ResourceManage;
import com.valrevo.box.view.dialog.CommonDialog2;

import java.util.HashMap;

public class TradeDescriptionActivity extends BaseActivity {

    private TextView tv_title;
    private TextView tv_description;
    private TextView tv_buyers;
    private TextView tv_sellers;

    @Override
    public int getLayoutId() {
        return R.layout.activity_trade_description;
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_description = (TextView) findViewById(R.id.tv_description);
        tv_buyers = (TextView) findViewById(R.id.tv_buyers);
        tv_sellers = (TextView) findViewById(R.id.tv_sellers);
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
        findViewById(R.id.cl_what).setOnClickListener(this);
        findViewById(R.id.cl_hot).setOnClickListener(this);
    }

    @Override
    public void setViewClick(int viewId) {
        switch (viewId) {
            case R.id.img_return://返回
                finish();
                break;
            case R.id.cl_what://小号是神马
                showWhatDialog();
                break;
            case R.id.cl_hot://热点问题
                startActivity(new Intent(this, TradeQuestionActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        tv_title.setText(getString(R.string.sybox_trade_description));
        // Each key fills one view: transactionCont1 the description, 2 the buyer notes, 3 the
        // seller notes; the callbacks are independent, so the blocks may appear in any order.
        ResourceManage.getInstance().getDictionariesText("transactionCont1", new ResourceCallback<String>() {
            @Override
            public void onResult(String description) {
                // The two-argument Html.fromHtml exists only from API 24 (N); older devices fall
                // back to the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv_description.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tv_description.setText(Html.fromHtml(description));
                }
            }
        });
        ResourceManage.getInstance().getDictionariesText("transactionCont2", new ResourceCallback<String>() {
            @Override
            public void onResult(String description) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv_buyers.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tv_buyers.setText(Html.fromHtml(description));
                }
            }
        });
        ResourceManage.getInstance().getDictionariesText("transactionCont3", new ResourceCallback<String>() {
            @Override
            public void onResult(String description) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv_sellers.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tv_sellers.setText(Html.fromHtml(description));
                }
            }
        });
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }

    /**
     * 自定义弹框展示小号说明
     */
    public void showWhatDialog() {
        // The text is fetched on each click, and the dialog opens only once the callback delivers
        // it.
        ResourceManage.getInstance().getDictionariesText("transactionXiaoHao", new ResourceCallback<String>() {
            @Override
            public void onResult(String text) {
                // CommonDialog2 takes its texts as a map keyed by view name: title, content and
                // confirm button label.
                HashMap<String, String> map = new HashMap<>();
                map.put("tv_title", "小号说明");
                map.put("tv_content", text);
                map.put("tv_confirm", "我知道了");
                CommonDialog2 mDialog = new CommonDialog2(TradeDescriptionActivity.this, map);
                new XPopup.Builder(TradeDescriptionActivity.this).asCustom(mDialog).show();
            }
        });
    }
}
