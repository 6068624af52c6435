/*
 * A centered popup that confirms recycling the account identified by mXiaoHaoId after the user
 * reads the instructions and enters an SMS code. onCreate binds the views and loads the
 * instruction text, and onClick routes each tap. Confirm stays disabled until the checkbox is
 * ticked. The code button calls getVerificationCode, and confirm calls onRecovery with the typed
 * code. A successful recovery broadcasts on RxBus, closes the popup and finishes the host
 * activity.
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
import com.hwangjr.rxbus.RxBus;
import com.lxj.xpopup.core.CenterPopupView;
import com.valrevo.box.R;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.trade.TradeRecycleListBean;
import com.valrevo.box.callback.ResourceCallback;
import com.valrevo.box.hander.SendCodeTimer;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.manager.ResourceManage;
import com.valrevo.box.mvp.http.LoginRelatedModul;
import com.valrevo.box.mvp.http.TradeModul;

public class TradeRecycleDialog extends CenterPopupView implements View.OnClickListener {

    private TextView tv_title;
    private TextView tv_content;
    private CheckBox cb_read;
    private Button btn_get_code;
    private EditText et_code;
    private TextView tv_cancel;
    private Button btn_confirm;

    private int mXiaoHaoId;

    public TradeRecycleDialog(Context context, int xiaoHaoId) {
        super(context);
        this.mXiaoHaoId = xiaoHaoId;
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
        // Confirm starts disabled so the instructions must be acknowledged through cb_read before
        // a recovery request can be sent.
        btn_confirm.setEnabled(false);

        tv_title.setText("回收须知");

        // The instruction text is fetched by dictionary key and arrives as HTML, so it is rendered
        // with Html.fromHtml rather than shown raw.
        ResourceManage.getInstance().getDictionariesText("taoXiaoHaoRecyclingInstructions", new ResourceCallback<String>() {
            @Override
            public void onResult(String result) {
                // The two-argument fromHtml overload exists only from API 24, and older devices
                // fall back to the deprecated one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv_content.setText(Html.fromHtml(result, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    tv_content.setText(Html.fromHtml(result));
                }
            }
        });

        cb_read.setOnClickListener(this);
        btn_get_code.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        btn_confirm.setText("确 定");
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_read:
                // Confirm's enabled state tracks the checkbox on every click, so unticking it
                // blocks confirmation again.
                if(cb_read.isChecked()){
                    btn_confirm.setEnabled(true);
                }else{
                    btn_confirm.setEnabled(false);
                }
                break;
            case R.id.btn_get_code:
                getVerificationCode(8);
                break;

            case R.id.tv_cancel:
                dismiss();
                break;

            case R.id.btn_confirm:
                // An empty code is rejected locally with a toast, so no request is made without
                // one.
                if(TextUtils.isEmpty(et_code.getText().toString())){
                    Toaster.show("请输入验证码");
                }else{
                    onRecovery(et_code.getText().toString());
                }
                break;
        }
    }

    /***
     * 获取验证码
     * @param codeType 验证码类型
     */
    public void getVerificationCode(int codeType){
        // The button is disabled before the request so repeated taps cannot fire parallel sends.
        // It becomes usable again either through onFail or when SendCodeTimer finishes.
        btn_get_code.setEnabled(false);

        // The first argument is an empty string and the code type is passed as text, for example 8
        // becomes "8".
        LoginRelatedModul.getInstance().getVerificationCode("",String.valueOf(codeType))
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        Toaster.show("发送成功");
                        //发送验证码成功后开始计时
                        new SendCodeTimer(60 * 1000,1000,btn_get_code).start();
                        et_code.requestFocus();
                    }

                    @Override
                    public void onFail(BaseBean bean) {
                        // On failure no timer is started, so the button is re-enabled here to
                        // allow another attempt.
                        btn_get_code.setEnabled(true);
                    }
                });
    }

    public void onRecovery(String code){
        TradeModul.getInstance().tradeRecovery(mXiaoHaoId,code)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        // The empty TradeRecycleListBean acts as a signal so RxBus subscribers can
                        // refresh their recycle lists before this screen closes.
                        RxBus.get().post(new TradeRecycleListBean());
                        dismiss();
                        // Finishing the host activity runs after dismiss(), so the user leaves the
                        // screen showing the recycled account.
                        getActivity().finish();
                    }

                    // Failure is left empty, so the popup stays open and the user can edit the
                    // code and confirm again.
                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_trade_recycle;
    }
}
