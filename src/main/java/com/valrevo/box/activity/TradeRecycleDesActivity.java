/*
 * Shows the recycle rules page. It fetches three text entries from ResourceManage under the keys
 * taoXiaoHaoCont1 to taoXiaoHaoCont3 and renders each one as HTML into its own TextView. The three
 * requests are independent, so each view fills in whenever its own callback arrives.
 */
package com.valrevo.box.activity;

import android.os.Build;
import android.text.Html;
import android.widget.TextView;

import com.valrevo.box.R;
import com.valrevo.box.callback.ResourceCallback;
import com.valrevo.box.manager.ResourceManage;

public class TradeRecycleDesActivity extends BaseActivity {

    private TextView tv_title;
    private TextView tv_01;
    private TextView tv_02;
    private TextView tv_03;

    @Override
    public int getLayoutId() {
        return R.layout.activity_trade_recycle_des;
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_01 = findViewById(R.id.tv_01);
        tv_02 = findViewById(R.id.tv_02);
        tv_03 = findViewById(R.id.tv_03);
    }

    @Override
    public void initData() {
        tv_title.setText("回收说明");

        ResourceManage.getInstance().getDictionariesText("taoXiaoHaoCont1", new ResourceCallback<String>() {
            @Override
            public void onResult(String text) {
                // On Android N (API 24) and later, the flagged fromHtml overload is used in
                // compact mode. Older devices only have the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv_01.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tv_01.setText(Html.fromHtml(text));
                }
            }
        });

        ResourceManage.getInstance().getDictionariesText("taoXiaoHaoCont2", new ResourceCallback<String>() {
            @Override
            public void onResult(String text) {
                // This entry is rendered the same way as the first one, but into tv_02.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv_02.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tv_02.setText(Html.fromHtml(text));
                }
            }
        });

        ResourceManage.getInstance().getDictionariesText("taoXiaoHaoCont3", new ResourceCallback<String>() {
            @Override
            public void onResult(String text) {
                // This entry is rendered the same way as the first one, but into tv_03.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv_03.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tv_03.setText(Html.fromHtml(text));
                }
            }
        });
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
    }

    @Override
    public void setViewClick(int viewId) {
        if (viewId == R.id.img_return) {
            finish();
        }
    }

    /**
     * Both loading hooks are left empty because this screen shows no loading indicator.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }
}
