/*
 * Collects a name and an ID card number and submits them for real-name verification. Once both
 * fields pass a non-empty check, the values go to UserInfoModul.bindIdCard. On success, the cached
 * user info in DataManager is updated with the same values, a SettingModifyEvent is posted on the
 * RxBus, and the popup closes.
 */
package com.valrevo.box.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.lxj.xpopup.core.CenterPopupView;
import com.valrevo.box.R;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.hander.event.SettingModifyEvent;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.mvp.http.UserInfoModul;

public class RealNameDialog extends CenterPopupView {

    private EditText et_real_name, et_user_card_id;

    public RealNameDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        et_real_name = findViewById(R.id.et_user_real_name);
        et_user_card_id = findViewById(R.id.et_user_card_id);

        findViewById(R.id.btn_define).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                realName();
            }
        });
    }

    /**
     * 实名认证
     */
    public void realName() {
        // Only emptiness is checked here, so an ID number of any length or format is sent exactly
        // as typed.
        String name = String.valueOf(et_real_name.getText());
        String idCard = String.valueOf(et_user_card_id.getText());

        if (TextUtils.isEmpty(name)) {
            Toaster.show("请输入您的姓名");
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            Toaster.show("请输入您的身份证号");
            return;
        }

        UserInfoModul.getInstance().bindIdCard(name, idCard)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        // The local cache is updated only on success, with the same captured
                        // strings that were submitted, so it matches the request without a
                        // refetch.
                        DataManager.getInstance().getUserInfo().setName(name);
                        DataManager.getInstance().getUserInfo().setId_card(idCard);
                        Toaster.show("实名成功");
                        RxBus.get().post(new SettingModifyEvent());
                        // Qualified with the outer class so the call targets the popup and not the
                        // anonymous observer.
                        RealNameDialog.this.dismiss();
                    }

                    @Override
                    public void onFail(BaseBean baseBean) {

                    }
                });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_real_name;
    }
}
