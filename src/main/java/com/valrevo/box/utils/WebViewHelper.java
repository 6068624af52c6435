/*
 * Creates a BoxWebView inside a given LinearLayout and loads either a URL or an HTML string into
 * it. For URLs, initWebView sets JavaScript, storage and cache options, attaches the optional
 * JavaScript bridge and installs MyWebViewClient. That client hides the BaseView loading indicator
 * and sends certain app and payment links to external apps through ACTION_VIEW intents, partly via
 * startPayClient. The activity passed in serves both as the view context and to start those
 * intents.
 */
package com.valrevo.box.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.hjq.toast.Toaster;
import com.valrevo.box.listener.JsCallListener;
import com.valrevo.box.mvp.base.BaseView;
import com.valrevo.box.union.wx.WXAPIManage;
import com.valrevo.box.view.BoxWebView;

public class WebViewHelper {

    private LinearLayout ll_web;
    private BoxWebView mWebView;
    private Activity mContext;
    private BaseView mBaseView;
    JsCallListener mJsCallListener;

    /**
     * jsCallListener and baseView may be null; each use of them below is null-checked.
     */
    public WebViewHelper(LinearLayout llWeb, Activity context, JsCallListener jsCallListener, BaseView baseView) {
        ll_web = llWeb;
        mContext = context;
        mBaseView = baseView;
        mJsCallListener = jsCallListener;
    }


    //webview 加载
    public void initWebView(String demoUrl) {
        // The indicator shown here is dismissed by MyWebViewClient in onPageFinished or
        // onReceivedError.
        if (mBaseView != null) mBaseView.showLoading();
        // Each call creates and adds a new web view, and mWebView then refers to that one.
        mWebView = new BoxWebView(mContext);
        ll_web.addView(mWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final WebSettings webSetting = mWebView.getSettings();
        // 不阻止加载网络图片
        webSetting.setBlockNetworkImage(false);
        webSetting.setLoadWithOverviewMode(true);
        // 设置在Android中支持HTML5中的Geolocation定位
        webSetting.setGeolocationEnabled(true);
        //缩放至屏幕的大小
        webSetting.setUseWideViewPort(true);
        // 设置插件的状态 设为开启
        webSetting.setPluginState(WebSettings.PluginState.ON);

        // 设置启用JS
        webSetting.setJavaScriptEnabled(true);
        //不支持缩放
        webSetting.setSupportZoom(false);
        //不使用内置缩放控件
        webSetting.setBuiltInZoomControls(false);

        //页面适屏
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.supportMultipleWindows();
        //自动填充的时候使用
        webSetting.setNeedInitialFocus(true);
        //允许JS自动打开新窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        //自动加载图片
        webSetting.setLoadsImagesAutomatically(true);

        //缓存模式如下：
        //LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        //LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
        //LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        //LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 开启 Application Caches 功能
        webSetting.setAppCacheEnabled(true);
        // 开启 DOM storage API 功能
        webSetting.setDomStorageEnabled(true);
        //开启 database storage API 功能
        webSetting.setDatabaseEnabled(true);
        //允许访问文件
        webSetting.setAllowFileAccess(true);
        //不允许文件URL跨域访问
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        //不显示滚动条
        mWebView.setHorizontalScrollBarEnabled(false);

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.canGoBack();
        // Compatibility mode lets an HTTPS page load some insecure content, such as images, while
        // blocking the rest.
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        //JS call java
        if (null != mJsCallListener) {
            // The bridge is attached before loadUrl so scripts on the first page can already reach
            // it.
            mJsCallListener.addJavascriptInterface(mWebView);
        }
        mWebView.setWebChromeClient(new WebChromeClient());

        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.loadUrl(demoUrl);
    }


    //webview 加载
    public void initWebViewWithData(String data) {
        // Unlike initWebView, this path shows no loading indicator and sets no MyWebViewClient or
        // bridge here, so the link routing and loading dismissal below do not apply to it.
        mWebView = new BoxWebView(mContext);
        ll_web.addView(mWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final WebSettings webSetting = mWebView.getSettings();
        // 不阻止加载网络图片
        webSetting.setBlockNetworkImage(false);
        webSetting.setLoadWithOverviewMode(true);
        //不显示滚动条
        mWebView.setHorizontalScrollBarEnabled(false);

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.canGoBack();
        // Always-allow lets the HTML load insecure resources of any kind, a looser setting than
        // the compatibility mode used for URLs.
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        mWebView.loadDataWithBaseURL("", data, "text/html", "utf-8", "");
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // This overload gets the request object; it routes the matched video links and scheme
            // to an external app, drops aweme links, and passes the two pay schemes to
            // startPayClient. Returning true stops the web view from loading the URL itself.
            LogUtil.v("shouldOverrideUrlLoading  request.geturl = " + request.getUrl().toString() + "  request.getMethod = " + request.getMethod());
            String url = request.getUrl().toString();

            if (url.startsWith("https://www.iesdouyin.com") || url.startsWith("https://webcast.amemv.com") || url.startsWith("snssdk1128://")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // Whether or not MyAppUtils.isDouyinInstall reports the app, the link is consumed,
                // so the page never navigates there.
                if (MyAppUtils.isDouyinInstall(mContext)) {
                    mContext.startActivity(intent);
                } else {
                    Toaster.show("未安装“抖音”");
                }
                return true;
            } else if (url.startsWith("aweme://")) {
                // aweme links are only logged and consumed, so nothing opens.
                LogUtil.v("url包含aweme: " + url);
                return true;
            } else if (url.startsWith("weixin://wap/pay?")) {
                startPayClient("weixin", url);
                return true;
            } else if (url.startsWith("alipays://platformapi/startApp")) {
                startPayClient("alipays", url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This string overload covers only the two pay schemes; any other link falls through
            // to the default handling.
            LogUtil.v("shouldOverrideUrlLoading  request.geturl = " + url);
            if (url.startsWith("weixin://wap/pay?")) {
                startPayClient("weixin", url);

                return true;
            } else if (url.startsWith("alipays://platformapi/startApp")) {
                startPayClient("alipays", url);

                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.v("网页加载完成 onPageFinished  url = " + url);
            if (mBaseView != null) mBaseView.dimissLoading();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (mBaseView != null) mBaseView.dimissLoading();
            try {

                LogUtil.e("网页加载出错！！！");
                // WebResourceError.getDescription needs API 23 (M), so older devices only get the
                // log line and no toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // An unknown-scheme error is only logged; any other error shows a long toast.
                    if ("net::ERR_UNKNOWN_URL_SCHEME".equals(error.getDescription())) {
                        LogUtil.e("onReceivedError: " + error.getDescription());
                    } else {
                        Toaster.showLong("网页加载出错！！！");
                    }
                }

            } catch (Exception e) {
                LogUtil.e("网页加载出错！！！");
                // If handling the error throws, the whole web container is hidden.
                ll_web.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 启动第三方支付
     *
     * @param type
     * @param jumpUrl
     */
    public void startPayClient(String type, String jumpUrl) {
        // type must be "weixin" or "alipays"; any other value builds the intent but starts
        // nothing, and each app is launched only after its install check passes, otherwise a long
        // toast is shown.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(jumpUrl));

        if (type.equals("weixin")) {
            if (WXAPIManage.getInstance().isWeixinInstalled()) {
                mContext.startActivity(intent);
            } else {
                Toaster.showLong("您未安装微信客户端，不能支付!");
            }
        } else if (type.equals("alipays")) {
            if (MyAppUtils.isAliPayInstalled(mContext)) {
                mContext.startActivity(intent);
            } else {
                Toaster.showLong("您未安装支付宝客户端，不能支付!");
            }
        }
    }


}
