/*
 * Shows up to two rule texts on one screen, each looked up by its own dictionary key from the
 * Intent and rendered as HTML. The second section is hidden in initView and made visible in
 * initData only when a second key is supplied, so callers passing one key get a single section.
 * The two lookups are independent callbacks, so either text can arrive first.
 */
package com.valrevo.box.activity;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valrevo.box.R;
import com.valrevo.box.callback.ResourceCallback;
import com.valrevo.box.manager.ResourceManage;
import com.valrevo.box.view.LoadingDialog2;

/**
 * 规则说明界面，可显示两段说明
 */
public class ExplainActivity2 extends BaseActivity {
    private TextView tv_title;

    private LoadingDialog2 loadingDialog;

    private ConstraintLayout cl_view_01, cl_view_02;
    private TextView tv_des_content_01, tv_des_content_02;

    @Override
    public int getLayoutId() {
        return R.layout.activity_explain2;
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        cl_view_01 = findViewById(R.id.cl_view_01);
        tv_des_content_01 = findViewById(R.id.tv_des_content_01);
        cl_view_02 = findViewById(R.id.cl_view_02);
        tv_des_content_02 = findViewById(R.id.tv_des_content_02);

        // Hidden by default so a screen with only one key shows no empty second block.
        cl_view_02.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        tv_title.setText(getIntent().getStringExtra("explain_title"));

        String explain_rule_key_01 = getIntent().getStringExtra("explain_rule_key_01");
        String explain_rule_key_02 = getIntent().getStringExtra("explain_rule_key_02");

        // The first section is requested unconditionally; only the second depends on its key being
        // present.
        ResourceManage.getInstance().getDictionariesText(explain_rule_key_01, new ResourceCallback<String>() {
            @Override
            public void onResult(@Nullable String data) {
                // FROM_HTML_MODE_COMPACT needs API 24 (N); earlier releases fall back to the
                // single-argument fromHtml.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    tv_des_content_01.setText(Html.fromHtml(data, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tv_des_content_01.setText(Html.fromHtml(data));
                }
            }
        });

        // TextUtils.isEmpty is true for both null and zero-length text, so a missing or blank
        // second key leaves the section hidden and skips its request.
        if (!TextUtils.isEmpty(explain_rule_key_02)) {
            cl_view_02.setVisibility(View.VISIBLE);
            ResourceManage.getInstance().getDictionariesText(explain_rule_key_02, new ResourceCallback<String>() {
                @Override
                public void onResult(@Nullable String data) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        tv_des_content_02.setText(Html.fromHtml(data, Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        tv_des_content_02.setText(Html.fromHtml(data));
                    }
                }
            });
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
    }

    @Override
    public void setViewClick(int id) {
        switch (id) {
            case R.id.img_return:
                finish();
                break;
        }
    }

    @Override
    public void showLoading() {
        // Created on first use and reused afterwards; dimissLoading skips the dismiss when no
        // dialog was ever made.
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
}
