/*
 * Shows either a remote page or an HTML string, chosen by intent extras, inside the ll_web
 * container through WebViewHelper. The activity is passed to the helper as its JsCallListener. The
 * helper calls back addJavascriptInterface, which registers this activity with page scripts under
 * the name "sybox".
 */
package com.valrevo.box.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrevo.box.R;
import com.valrevo.box.listener.JsCallListener;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.utils.WebViewHelper;
import com.valrevo.box.view.LoadingDialog2;

public class WebviewActivity extends BaseActivity implements JsCallListener {

    /**
     * Stays null until the delayed runnable in initData runs.
     */
    WebViewHelper helper;
    private LinearLayout ll_web;
    String request_url;
    String dataString;
    String title;
    private ImageView img_return;
    private TextView tv_title;
    private LoadingDialog2 loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initView() {
        img_return = findViewById(R.id.img_return);
        tv_title = findViewById(R.id.tv_title);
        ll_web = findViewById(R.id.ll_web);

    }

    @Override
    public void initData() {
        title = getIntent().getStringExtra("page_title");
        tv_title.setText(title);
        request_url = getIntent().getStringExtra("request_url");
        dataString = getIntent().getStringExtra("jump_page_string_data");
        LogUtil.w("request_url = " + request_url);

        // The helper is built 15 ms after initData rather than during it. request_url wins over
        // jump_page_string_data, and when both are empty nothing is loaded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This activity is passed for each of the three parameters after the container.
                helper = new WebViewHelper(ll_web, WebviewActivity.this, WebviewActivity.this,
                        WebviewActivity.this);
                if (!TextUtils.isEmpty(request_url)) {
                    helper.initWebView(request_url);
                } else {
                    if (!TextUtils.isEmpty(dataString)) {
                        helper.initWebViewWithData(dataString);
                    }
                }
            }
        }, 15);
    }

    @Override
    public void initListener() {
        img_return.setOnClickListener(this);
    }

    @Override
    public void setViewClick(int id) {
        switch (id) {
            case R.id.img_return:
                finish();
                break;
            default:
                break;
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
    public void dimissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void addJavascriptInterface(WebView webView) {
        // Page scripts reach this activity as the "sybox" object. They can only call methods
        // marked @JavascriptInterface, such as jumpBoxPage.
        webView.addJavascriptInterface(this, "sybox");
    }

    @JavascriptInterface
    public void jumpBoxPage(String pageType, String jsonData) {
        LogUtil.d("JS callback jumpBoxPage success");
    }
}
