/*
 * Shows the user's coin balance and two rich-text sections, rules and privileges, with a header
 * link to the consumption records screen. The balance comes from the user info cached in
 * DataManager. Each text block is fetched by dictionary key through ResourceManage, and its
 * callback renders the HTML into its own view, so it does not matter which one arrives first.
 */
package com.valrevo.box.activity;

import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.valrevo.box.R;
import com.valrevo.box.callback.ResourceCallback;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.manager.ResourceManage;

/**
 * 功能：易币预算
 */

public class GiveCoinActivity extends BaseActivity {
    private TextView tv_title,tv_text,tv_my_abi,tv_01,tv_02;
    @Override
    public int getLayoutId() {
        return R.layout.activity_givecoin;
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_text = findViewById(R.id.tv_text);
        // The header text is shown here as the link to the records page.
        tv_text.setVisibility(View.VISIBLE);
        tv_my_abi = findViewById(R.id.tv_my_abi);
        tv_01 = findViewById(R.id.tv_01);
        tv_02 = findViewById(R.id.tv_02);
    }

    @Override
    public void initData() {
        tv_title.setText(getString(R.string.sybox_givecoin));
        tv_text.setText(getString(R.string.sybox_givecoin_budget));
        //易币余额
        tv_my_abi.setText(DataManager.getInstance().getUserInfo().getGiveCoin());
        //易币规则
        ResourceManage.getInstance().getDictionariesText("giveCoinRule", new ResourceCallback<String>() {
            @Override
            public void onResult(String data) {
                // API 24 and up use the flagged fromHtml with compact mode. Older versions fall
                // back to the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv_01.setText(Html.fromHtml(data, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tv_01.setText(Html.fromHtml(data));
                }
            }
        });
        //易币特权
        ResourceManage.getInstance().getDictionariesText("giveCoinPrivilege", new ResourceCallback<String>() {
            @Override
            public void onResult(String data) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv_02.setText(Html.fromHtml(data, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tv_02.setText(Html.fromHtml(data));
                }
            }
        });
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
        tv_text.setOnClickListener(this);
    }

    @Override
    public void setViewClick(int id) {
        switch (id) {
            case R.id.img_return:
                finish();
                break;
            case R.id.tv_text:
                // Tapping the header text opens the records list.
                startActivity(new Intent(this,GiveCoinRecordsActivity.class));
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
