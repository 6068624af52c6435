/*
 * Opens the "launchUrl" passed in the intent. WeChat-pay and Alipay scheme URLs are sent to
 * external apps with ACTION_VIEW, and any other URL loads in a transparent WebView with a Referer
 * header. Each link the page tries to follow passes through handleUrl, which routes it the same
 * way and keeps the WebView from loading anything by itself. After a successful external launch
 * the activity finishes two seconds later. If the launch throws, it sets a failure result code and
 * finishes at once.
 */
package com.valrevo.box.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.valrevo.box.R;
import com.valrevo.box.base.SYConstants;
import com.valrevo.box.http.utils.RetrofitUtil;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.view.LoadingDialog2;

import java.util.HashMap;
import java.util.Map;

public class WebLaunchActivity extends BaseActivity {

    private String mUrl;
    private WebView wv_launch;
    private LoadingDialog2 loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_launch;
    }

    @Override
    public void initView() {
        wv_launch = findViewById(R.id.wv_launch);
        wv_launch.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wv_launch.getSettings().setJavaScriptEnabled(true);
        wv_launch.getSettings().setAllowFileAccess(true);
        wv_launch.getSettings().setDomStorageEnabled(true);    // 支持 H5 localStorage 存储
        wv_launch.getSettings().setSupportZoom(false);    //不支持放大缩小
        wv_launch.getSettings().setBuiltInZoomControls(false);   //不显示缩放控制按钮
        // The zero background colour plus zero background alpha leave the WebView transparent, so
        // the layout behind it shows through.
        wv_launch.setBackgroundColor(0);
        wv_launch.getBackground().setAlpha(0);
        wv_launch.setWebViewClient(new MyWebViewClient());
    }

    @Override
    public void initData() {
        mUrl = getIntent().getStringExtra("launchUrl");
        // With no URL there is nothing to show, so the activity closes before loadUrl can run.
        if (TextUtils.isEmpty(mUrl)) {
            finish();
            return;
        }
        // Tenpay pages are stretched to fill the parent in both directions.
        if (mUrl.contains("wx.tenpay.com")) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            wv_launch.setLayoutParams(layoutParams);
        }

        loadUrl();
    }

    @Override
    public void initListener() {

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
    public void setViewClick(int id) {

    }

    public void loadUrl() {
        LogUtil.w("launchUrl = " + mUrl);
        if (mUrl.startsWith("weixin://wap/pay?")) {
            launchingWX(mUrl, 1);
        } else if (mUrl.startsWith("alipays:")) {
            launchingAliPay(mUrl);
        } else {
            Map<String, String> extraHeaders = new HashMap<>();
            // The Referer header carries RetrofitUtil's domain name, and handleUrl adds the same
            // header for in-page navigation.
            extraHeaders.put("Referer", RetrofitUtil.getDomainName());
            wv_launch.loadUrl(mUrl, extraHeaders);
        }
    }

    public void launchingWX(String url, int mode) {
        LogUtil.d("启动微信");
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            if (mode == 2) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(intent);
            // The activity stays open for two seconds while the external app comes up, then
            // closes.
            onFinish();
        } catch (Exception e) {
            Log.e("SYBoxLog", "跳微信失败 exception = " + e.toString());
            // The failure result code tells a caller that started this screen for a result which
            // app could not be launched.
            setResult(SYConstants.RESULT_CODE_PAY_FAIL_LAUNCH_WX);
            finish();
        }
    }

    public void launchingAliPay(String url) {
        LogUtil.d("启动支付宝");
        try {
            Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(browserIntent);
            onFinish();
        } catch (Exception e) {
            Log.e("SYBoxLog", "跳支付宝失败 exception = " + e.toString());
            setResult(SYConstants.RESULT_CODE_PAY_FAIL_LAUNCH_ALI);
            finish();
        }
    }

    public void onFinish() {
        // The no-argument Handler posts to the looper of the thread it was created on. Both launch
        // methods run on the main thread here.
        Handler moveToCancelHandler = new Handler();
        moveToCancelHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops any load that hits an SSL error instead of going ahead.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.d("WebLaunchActivity.onPageFinished: " + url);
            // This closes the loading dialog that handleUrl opened for an in-page navigation.
            dimissLoading();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            LogUtil.w("WebLaunchActivity shouldOverrideUrlLoading request = " + request.getUrl().toString());

            return handleUrl(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.w("WebLaunchActivity shouldOverrideUrlLoading url = " + url);

            return handleUrl(view, url);
        }

        public boolean handleUrl(WebView view, String url) {
            // The dialog is shown for every intercepted URL. It is closed right away before an
            // external launch, or in onPageFinished once a page has loaded.
            showLoading();

            if (url.startsWith("weixin://wap")) {
                dimissLoading();
                launchingWX(url, 1);
            } else if (url.startsWith("alipays:") || url.startsWith("alipay") || url.startsWith("https://openapi.")) {
                LogUtil.w("支付宝链接：" + url);
                dimissLoading();
                launchingAliPay(url);
            } else if (url.startsWith("weixin://dl") || url.startsWith("weixin://biz")) {
                dimissLoading();
                launchingWX(url, 2);
            } else {
                // Other links are loaded by hand so that each page request carries the Referer
                // header.
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", RetrofitUtil.getDomainName());
                view.loadUrl(url, extraHeaders);
            }

            // Returning true means the WebView never loads a link by itself, and every link
            // follows the branch chosen above.
            return true;
        }
    }
}
