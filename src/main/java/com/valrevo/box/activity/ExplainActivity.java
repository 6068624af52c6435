/*
 * Displays an explanation page whose title, dictionary key and display mode arrive as Intent
 * extras. The text for the key is fetched through a callback from ResourceManage. Load type 1
 * renders it as HTML in a TextView; any other value hands it to WebViewHelper inside ll_web. Only
 * one of the two containers is visible, and it is chosen before the fetch starts.
 */
package com.valrevo.box.activity;

import android.os.Build;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valrevo.box.R;
import com.valrevo.box.callback.ResourceCallback;
import com.valrevo.box.listener.JsCallListener;
import com.valrevo.box.manager.ResourceManage;
import com.valrevo.box.utils.WebViewHelper;
import com.valrevo.box.view.LoadingDialog2;

/**
 * 说明界面：按规则键加载说明文本，以文本或网页方式显示
 */
public class ExplainActivity extends BaseActivity implements JsCallListener {
    private TextView tv_title;

    private LoadingDialog2 loadingDialog;

    private ConstraintLayout cl_view;
    private TextView tv_des_content;

    private LinearLayout ll_web;
    private WebViewHelper webViewHelper;

    /**
     * 1 selects the text view. 0, which is the default when the extra is missing, or any other
     * value selects the web view.
     */
    private int loadType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_explain;
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        cl_view = findViewById(R.id.cl_view);
        tv_des_content = findViewById(R.id.tv_des_content);
        ll_web = findViewById(R.id.ll_web);
        // initData's web branch uses this helper, so initView must have run first.
        webViewHelper = new WebViewHelper(ll_web, this, this, this);
    }

    @Override
    public void initData() {
        tv_title.setText(getIntent().getStringExtra("explain_title"));

        String explain_rule_key = getIntent().getStringExtra("explain_rule_key");
        loadType = getIntent().getIntExtra("explain_load_type", 0);

        // Visibility is switched before the request, so the right container is already showing
        // when the callback fills it.
        if (loadType == 1) {
            cl_view.setVisibility(View.VISIBLE);
            ll_web.setVisibility(View.GONE);
            // ResourceManage hands on no null text, so the data goes straight to fromHtml or the
            // web helper.
            ResourceManage.getInstance().getDictionariesText(explain_rule_key, new ResourceCallback<String>() {
                @Override
                public void onResult(@Nullable String data) {
                    // FROM_HTML_MODE_COMPACT exists only from API 24 (N); older releases use the
                    // one-argument fromHtml instead.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        tv_des_content.setText(Html.fromHtml(data, Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        tv_des_content.setText(Html.fromHtml(data));
                    }
                }
            });
        } else {
            cl_view.setVisibility(View.GONE);
            ll_web.setVisibility(View.VISIBLE);
            ResourceManage.getInstance().getDictionariesText(explain_rule_key, new ResourceCallback<String>() {
                @Override
                public void onResult(@Nullable String data) {
                    // The fetched text goes to the helper as it is, with no HTML parsing on this
                    // side.
                    webViewHelper.initWebViewWithData(data);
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
        // The dialog is created on the first showLoading and reused afterwards; dimissLoading does
        // nothing if it was never created.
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

    @Override
    public void addJavascriptInterface(WebView webView) {
    }
}
