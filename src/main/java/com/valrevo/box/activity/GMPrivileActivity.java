/*
 * Shows a privilege-card screen whose state follows the user's discount switch from DataManager.
 * initData loads rich-text rule text from ResourceManage under the key discountSwitchRule and
 * calls refreshView, which shows the opened state when the switch is 1. The purchase button starts
 * PayDialogActivity through an activity-result launcher, and a pay-success result opens
 * PrivilegeWordOpenDialog. The activation link opens PrivilegeWordDialog. Between initData and
 * onDestroy the activity is on RxBus, so each ModifyUserInfoEvent re-runs refreshView.
 */
package com.valrevo.box.activity;

import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.lxj.xpopup.XPopup;
import com.valrevo.box.R;
import com.valrevo.box.base.SYConstants;
import com.valrevo.box.callback.ResourceCallback;
import com.valrevo.box.hander.event.ModifyUserInfoEvent;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.manager.ResourceManage;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.view.dialog.PrivilegeWordDialog;
import com.valrevo.box.view.dialog.PrivilegeWordOpenDialog;

public class GMPrivileActivity extends BaseActivity {

    private Button btn_purchase;
    private ConstraintLayout cl_1;
    private TextView tv_activation;
    private TextView tv_des_content;
    private ActivityResultLauncher<Intent> payDialogLauncher;
     private TextView  tv_title;


    @Override
    public void initView() {
        tv_title=findViewById(R.id.tv_title);
        cl_1 = findViewById(R.id.cl_1);
        btn_purchase = findViewById(R.id.btn_purchase);
        tv_activation = findViewById(R.id.tv_activation);
        tv_des_content = findViewById(R.id.tv_des_content);
    }

    @Override
    public void initData() {
        // This registration is paired with the unregister in onDestroy; without it the @Subscribe
        // method below never receives ModifyUserInfoEvent.
        RxBus.get().register(this);
        tv_title.setText(R.string.sybox_gm_title);
        ResourceManage.getInstance().getDictionariesText("discountSwitchRule",new ResourceCallback<String>(){
            @Override
            public void onResult(String data) {
                // Html.fromHtml(String, int) exists only from API 24 (N), so older devices fall
                // back to the single-argument form.
                if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.N){
                   tv_des_content.setText(Html.fromHtml(data,Html.FROM_HTML_MODE_COMPACT));
                }else{
                   tv_des_content.setText(Html.fromHtml(data));
                }
            }
        });
        // This runs right after the text request is issued, so the opened or unopened state is set
        // whether or not the rule text has arrived.
        refreshView();
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
        btn_purchase.setOnClickListener(this);
        tv_activation.setOnClickListener(this);

        // The launcher is created here and used later in setViewClick; AndroidX requires
        // registerForActivityResult before the activity is started, so this must run during
        // creation.
        payDialogLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        LogUtil.d("result = " + result.toString());
                        // Only RESULT_CODE_PAY_SUCCESS opens the dialog; a cancel or any other
                        // code is just logged.
                        if (result.getResultCode() == SYConstants.RESULT_CODE_PAY_SUCCESS) {
                            new XPopup.Builder(GMPrivileActivity.this)
                                    .autoOpenSoftInput(false)
                                    .autoFocusEditText(false)
                                    .dismissOnBackPressed(false)
                                    .dismissOnTouchOutside(false)
                                    .asCustom(new PrivilegeWordOpenDialog(GMPrivileActivity.this)).show();
                        }
                    }
                });
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gm_privile;
    }

    @Override
    public void setViewClick(int vId) {
        if (vId == R.id.img_return) {
            finish();
        } else if (vId == R.id.btn_purchase) {                  //充值
            // A discount switch of 1 counts as already active, so the tap does nothing; any other
            // value starts the payment screen with pay_type 2 and the goods name and price passed
            // as strings.
            if (DataManager.getInstance().getUserInfo().getDiscount_switch() != 1) {
                Intent intent = new Intent(this, PayDialogActivity.class);
                intent.putExtra("pay_type", 2);
                intent.putExtra("goods_name", "GM特权卡购买");
                intent.putExtra("goods_price", "1888");
                payDialogLauncher.launch(intent);
            }
        } else if (vId == R.id.tv_activation) {
            // Back press and outside touches cannot close this dialog, so it must dismiss itself.
            PrivilegeWordDialog dialog = new PrivilegeWordDialog(this);
            new XPopup.Builder(this)
                    .autoOpenSoftInput(false)
                    .autoFocusEditText(false)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asCustom(dialog).show();
        }
    }

    @Override
    public void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void modifyUserInfoCallback(ModifyUserInfoEvent event) {
        LogUtil.d("GMPrivileActivity modifyUserInfoCallback");
        refreshView();
    }

    /**
     * Only the value 1 changes the views: the header gets the opened background, the activation
     * link is hidden and the purchase button shows its activated label; other values leave the
     * views untouched.
     */
    public void refreshView() {
        if (DataManager.getInstance().getUserInfo().getDiscount_switch() == 1) {
            cl_1.setBackgroundResource(R.drawable.gm_bg_top_open);
            tv_activation.setVisibility(View.INVISIBLE);
            btn_purchase.setText("已激活");
        }
    }

}
