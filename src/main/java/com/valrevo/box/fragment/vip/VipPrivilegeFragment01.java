/*
 * Loads the rule text for one VIP privilege into a WebView. initView wraps ll_web in a
 * WebViewHelper and passes this fragment as its JsCallListener. initData turns the privilege key
 * into a dictionary entry name, fetches that text through ResourceManage and hands it to the
 * helper. addJavascriptInterface exposes this object to page script under the name "sybox", where
 * jumpBoxPage only logs. initView must run before initData because the fetch callback writes
 * through webViewHelper.
 */
package com.valrevo.box.fragment.vip;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrevo.box.R;
import com.valrevo.box.bean.vip.VipInitBean;
import com.valrevo.box.callback.ResourceCallback;
import com.valrevo.box.fragment.BaseFragment;
import com.valrevo.box.listener.JsCallListener;
import com.valrevo.box.manager.ResourceManage;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.utils.WebViewHelper;

/**
 * @describe Vip专享会员活动特权项
 */
public class VipPrivilegeFragment01 extends BaseFragment implements JsCallListener {

    private VipInitBean.DataBean.PrivilegeBean mPrivilegeBean;
    private LinearLayout ll_web;
    private TextView tv_content;
    private WebViewHelper webViewHelper;

    public VipPrivilegeFragment01() {

    }

    /**
     * The bean should be set before initData runs, since initData loads nothing without it.
     * The no-argument constructor leaves it null.
     */
    public VipPrivilegeFragment01(VipInitBean.DataBean.PrivilegeBean mPrivilegeBean) {
        this.mPrivilegeBean = mPrivilegeBean;
    }

    @Override
    public void initView() {
        ll_web = rootView.findViewById(R.id.ll_web);
        // Built here because the result callback in initData loads through it; if initData ran
        // before initView, the callback would find it null.
        webViewHelper = new WebViewHelper(ll_web, mActivity, this, this);

        tv_content = rootView.findViewById(R.id.tv_content);
    }

    @Override
    public void initData() {
        //根据特权类型获取规则文本并加载到WebView
        if (mPrivilegeBean == null) {
            return;
        }
        String jumpUrlkey = "";
        // Maps the privilege key to a dictionary entry name; for example, key 4 selects
        // "vipMemberDayRule". Keys outside 2 to 10 match no case, so the lookup below still runs
        // with the initial empty name.
        switch (mPrivilegeBean.getKey()) {
            case 2:
                jumpUrlkey = "vipGiveCoinBackRule";
                break;
            case 3:
                jumpUrlkey = "vipFestivalRule";
                break;
            case 4:
                jumpUrlkey = "vipMemberDayRule";
                break;
            case 5:
                jumpUrlkey = "vipBirthdayGiftCertificateRule";
                break;
            case 6:
                jumpUrlkey = "vipNewGameExperienceBenefitsRule";
                break;
            case 7:
                jumpUrlkey = "vipConvertServerPrivilegesRule";
                break;
            case 8:
                jumpUrlkey = "vipConvertRegionalPrivilegesRule";
                break;
            case 9:
                jumpUrlkey = "vipExclusiveTurntableRule";
                break;
            case 10:
                jumpUrlkey = "vipExclusiveCustomerServiceManagerRule";
                break;
        }
        // The text arrives in this callback and is handed unchanged to webViewHelper for display.
        ResourceManage.getInstance().getDictionariesText(jumpUrlkey, new ResourceCallback<String>() {
            @Override
            public void onResult(String data) {
                webViewHelper.initWebViewWithData(data);
            }
        });

    }

    @Override
    public void initViewListener() {

    }

    @Override
    public void setViewClick(int view) {

    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_vip_privilege_01;
    }

    /**
     * 注册JS交互对象
     *
     * @param view WebView
     */
    @Override
    public void addJavascriptInterface(WebView view) {
        view.addJavascriptInterface(this, "sybox");
    }


    /**
     * Only methods carrying this annotation can be called from page script through the "sybox"
     * object. The page name and package arguments are not used; the call is just logged.
     */
    @JavascriptInterface
    public void jumpBoxPage(String pageName, String packageName) {
        LogUtil.d("JS callback jumpBoxPage success");
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }
}
