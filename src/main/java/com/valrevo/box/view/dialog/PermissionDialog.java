/*
 * Presents a centred consent popup with links to the user agreement and the privacy policy, plus a
 * confirm button. On creation it wires the three clickable views and starts an asynchronous
 * request, keyed by the app's package name, that fills mPrivacy and mAgreement. Until that answer
 * arrives, both stay empty strings, so a link tapped early opens the web page with an empty URL.
 * Confirm closes the popup first and then forwards the click to the listener passed through
 * setClickListener, which has to be set before the user can press it.
 */
package com.valrevo.box.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.lxj.xpopup.core.CenterPopupView;
import com.valrevo.box.R;
import com.valrevo.box.activity.WebviewActivity;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.http.utils.RetrofitUtil;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.listener.DialogClickListener;
import com.valrevo.box.mvp.http.retrofit_api.GetApi;

import org.json.JSONException;
import org.json.JSONObject;

public class PermissionDialog extends CenterPopupView implements View.OnClickListener {

    private Activity mActivity;

    private DialogClickListener mClickListener;

    /**
     * Filled from the "privacy" field of the response and sent as request_url when the privacy
     * link is tapped.
     */
    public String mPrivacy = "";

    public String mAgreement = "";

    public PermissionDialog(Context context) {
        super(context);
        mActivity = (Activity) context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        findViewById(R.id.tv_protocol).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        findViewById(R.id.btn_define).setOnClickListener(this);

        getPrivacyAgreement();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_define:
                // dismissWith runs the callback once the popup has closed, so the listener gets
                // the confirm view after the dialog is gone.
                dismissWith(new Runnable() {
                    @Override
                    public void run() {
                        mClickListener.onDialogClick(v);
                    }
                });
                break;
            case R.id.tv_privacy:
                // Both link cases build the same intent and differ only in the URL field and title
                // they put in the request_url and page_title extras.
                Intent intent2 = new Intent(mActivity, WebviewActivity.class);
                intent2.putExtra("request_url", mPrivacy);
                intent2.putExtra("page_title", "隐私政策");  // 隐私政策
                mActivity.startActivity(intent2);
                break;
            case R.id.tv_protocol:
                Intent intent1 = new Intent(mActivity, WebviewActivity.class);
                intent1.putExtra("request_url", mAgreement);
                intent1.putExtra("page_title", "用户协议");  // 用户协议
                mActivity.startActivity(intent1);
                break;
            default:
                break;
        }
    }

    private void getPrivacyAgreement() {
        // Stays empty unless the lookup below succeeds, so a failed lookup still sends the
        // request, with an empty package name.
        String packageName = "";
        PackageManager pm = mActivity.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(mActivity.getPackageName(), 0);
            if (packageInfo != null) {
                packageName = packageInfo.packageName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        GetApi httpApi = RetrofitUtil.getHttpApi(GetApi.class, "https://sdk-api.appvendor.example/");
        httpApi.getPrivacyAgreement(packageName)
                .retryWhen(new RxJavaRetryWhere()).compose(RxSchedulers.observableIO2Main()).subscribe(new RxObserver<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    // Expects a top-level "data" object holding "privacy" and "agreement" strings.
                    // A missing key throws JSONException, which is only logged. For example, if
                    // "privacy" is present but "agreement" is missing, mPrivacy gets the new value
                    // and mAgreement keeps its old one.
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject data = jsonObject.getJSONObject("data");

                    mPrivacy = data.getString("privacy");
                    mAgreement = data.getString("agreement");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(BaseBean loginBean) {

            }
        });
    }


    public void setClickListener(DialogClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_permissions;
    }
}
