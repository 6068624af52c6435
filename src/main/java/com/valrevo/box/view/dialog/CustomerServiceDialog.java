/*
 * Presents customer-service contact options drawn from the init info held by DataManager. onCreate
 * shows the account name and wires both the copy button and the service row to onClick. onClick
 * either copies that name to the clipboard, or checks that a service URL exists and WeChat is
 * installed and then launches WebLaunchActivity with the URL.
 */
package com.valrevo.box.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.hjq.toast.Toaster;
import com.lxj.xpopup.core.CenterPopupView;
import com.valrevo.box.R;
import com.valrevo.box.activity.WebLaunchActivity;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.union.wx.WXAPIManage;
import com.valrevo.box.utils.StringUtils;

/**
 *  客服Dialog
 */
public class CustomerServiceDialog extends CenterPopupView implements View.OnClickListener {

    /**
     * The constructor casts the context, so the dialog must be built with an Activity; the
     * Activity is used to start WebLaunchActivity.
     */
    private Activity mActivity;

    public CustomerServiceDialog(@NonNull Context context) {
        super(context);
        this.mActivity = (Activity) context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        TextView tv_wx_customer_service = findViewById(R.id.tv_wx_customer_service);
        tv_wx_customer_service.setText(DataManager.getInstance().getInitInfo().getGzhName());

        Button btn_copy_wx_customer_service = findViewById(R.id.btn_copy_wx_customer_service);
        btn_copy_wx_customer_service.setOnClickListener(this);

        ConstraintLayout cl_server = findViewById(R.id.cl_server);
        cl_server.setOnClickListener(this);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_customer_service;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_copy_wx_customer_service) {
            StringUtils.copyStrToClipboard(DataManager.getInstance().getInitInfo().getGzhName());
            Toaster.show("客服信息已复制到粘贴板");
        } else if (id == R.id.cl_server) {
            String wxkfUrl = DataManager.getInstance().getInitInfo().getWxkfUrl();
            // The checks run in order: an empty URL shows a toast first, then a missing WeChat app
            // does. The page opens only when both checks pass.
            if (TextUtils.isEmpty(wxkfUrl)) {
                Toaster.showLong("暂不支持微信客服，请使用其他方式联系！");
            } else if (!WXAPIManage.getInstance().isWeixinInstalled()) {
                Toaster.show("请安装微信后再尝试！");
            }  else {
                Intent intent = new Intent(mActivity, WebLaunchActivity.class);
                // The URL is passed under the "launchUrl" extra key.
                intent.putExtra("launchUrl", wxkfUrl);
                mActivity.startActivity(intent);
            }
        }
    }
}
