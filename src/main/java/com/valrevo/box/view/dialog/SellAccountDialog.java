/*
 * Guards the sale of an account behind a notice, an acknowledgement checkbox and a verification
 * code. The notice text is fetched by dictionary key and rendered as HTML. Confirm starts disabled
 * and is enabled only while the checkbox is ticked. Get-code requests a code of type 7 and starts
 * a 60-second countdown on success. Confirm requires a non-empty code, stores it in the shared
 * TradeAccountInfo instance, closes the popup and then notifies the listener, if one is set.
 */
package com.valrevo.box.view.dialog;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.toast.Toaster;
import com.lxj.xpopup.core.CenterPopupView;
import com.valrevo.box.R;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.callback.ResourceCallback;
import com.valrevo.box.hander.SendCodeTimer;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.info.TradeAccountInfo;
import com.valrevo.box.listener.DialogClickListener;
import com.valrevo.box.manager.ResourceManage;
import com.valrevo.box.mvp.http.LoginRelatedModul;

public class SellAccountDialog extends CenterPopupView implements View.OnClickListener {

    private TextView tv_title, tv_content, tv_cancel;
    private CheckBox cb_read;
    private Button btn_get_code, btn_confirm;

    private DialogClickListener mClickListener;

    private EditText et_code;

    public SellAccountDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        cb_read = findViewById(R.id.cb_read);
        btn_get_code = findViewById(R.id.btn_get_code);
        et_code = findViewById(R.id.et_code);
        tv_cancel = findViewById(R.id.tv_cancel);
        btn_confirm = findViewById(R.id.btn_confirm);

        // Kept disabled until cb_read is ticked, and the checkbox click handler toggles it from
        // then on.
        btn_confirm.setEnabled(false);

        tv_title.setText("卖号须知");

        // Loads the notice under the key transactionSaleNotice and renders its HTML.
        // FROM_HTML_MODE_COMPACT needs API 24 (N), so older devices use the single-argument form.
        ResourceManage.getInstance().getDictionariesText("transactionSaleNotice", new ResourceCallback<String>() {
            @Override
            public void onResult(String s) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv_content.setText(Html.fromHtml(s, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tv_content.setText(Html.fromHtml(s));
                }
            }
        });

        cb_read.setOnClickListener(this);
        btn_get_code.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        btn_confirm.setText("确定出售");
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_read:
                // The checkbox state is read after the click and mirrored on the button: ticked
                // enables confirm, unticked disables it.
                if (cb_read.isChecked()) {
                    btn_confirm.setEnabled(true);
                } else {
                    btn_confirm.setEnabled(false);
                }
                break;
            case R.id.btn_get_code:
                //获取验证码
                getVerificationCode(7);
                break;
            case R.id.btn_confirm:
                // Returning here keeps the popup open so the user can still enter the code.
                if (TextUtils.isEmpty(et_code.getText().toString())) {
                    Toaster.show("请输入验证码");
                    return;
                }

                // Stored before closing, so the code is already in TradeAccountInfo when the
                // listener runs after the close.
                TradeAccountInfo.getInstance().setCode(et_code.getText().toString());

                dismissWith(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the other dialogs' confirm handlers, this one checks for a
                        // missing listener, and without one it only closes.
                        if (mClickListener != null)
                            mClickListener.onDialogClick(v);
                    }
                });
                break;
            case R.id.tv_cancel:
                SellAccountDialog.this.dismiss();
                break;
        }
    }

    public void setClickListener(DialogClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    /**
     * 获取验证码
     *
     * @param type 验证码类型
     */
    public void getVerificationCode(int type) {
        // The button is disabled at once to block repeat taps while the request is in flight, and
        // only a failure re-enables it here. On success it is passed to SendCodeTimer with a 60000
        // ms total and a 1000 ms step, which is 60 ticks.
        btn_get_code.setEnabled(false);
        LoginRelatedModul.getInstance().getVerificationCode("", String.valueOf(type))
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        Toaster.show("发送成功");
                        new SendCodeTimer(60 * 1000, 1000, btn_get_code).start();
                        // Moves focus to the code field so the user can type the received code
                        // right away.
                        et_code.requestFocus();
                    }

                    @Override
                    public void onFail(BaseBean loginBean) {
                        btn_get_code.setEnabled(true);
                    }
                });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_sell_account;
    }
}
