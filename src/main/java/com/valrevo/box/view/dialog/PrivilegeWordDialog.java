/*
 * Lets the user type a privilege code and redeem it. The confirm icon sends the typed text to
 * ActivitiesModul, and on success the popup closes first. Depending on the type in the response,
 * it then either opens a PrivilegeWordOpenDialog or shows a toast and posts a ModifyUserInfoEvent
 * on the RxBus. The context is cast to Activity because the follow-up popup is built from it.
 */
package com.valrevo.box.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.valrevo.box.R;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.activities.RedeemResultBean;
import com.valrevo.box.hander.event.ModifyUserInfoEvent;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.http.ActivitiesModul;

public class PrivilegeWordDialog extends CenterPopupView {
    private EditText et_word;

    private Activity mActivity;

    public PrivilegeWordDialog(Context context) {
        super(context);
        mActivity = (Activity) context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        et_word = findViewById(R.id.et_word);
        findViewById(R.id.iv_gon_in).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onConvert();
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 兑换
     */
    public void onConvert() {
        // No trimming is done, so a code made only of spaces passes the empty check and is sent as
        // typed.
        String word = String.valueOf(et_word.getText());
        if (TextUtils.isEmpty(word)) {
            Toaster.show("请输入特权口令");
            return;
        }

        ActivitiesModul.getInstance().GMPrivileExchange(word)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<RedeemResultBean>() {

                    @Override
                    public void onSuccess(RedeemResultBean redeemResultBean) {
                        // The result is handled only after this popup has finished closing, so the
                        // follow-up popup does not open on top of it.
                        dismissWith(new Runnable() {
                            @Override
                            public void run() {
                                // Type 1 opens the follow-up popup. Any other value, for example 0
                                // or 2, ends with the success toast and the user-info event
                                // instead.
                                if (redeemResultBean.getData().getType() == 1) {
                                    PrivilegeWordOpenDialog privilegeWordOpenDialog = new PrivilegeWordOpenDialog(mActivity);
                                    // The follow-up popup ignores the back key and outside taps,
                                    // and its keyboard is neither opened nor focused
                                    // automatically.
                                    new XPopup.Builder(mActivity)
                                            .autoOpenSoftInput(false)
                                            .autoFocusEditText(false)
                                            .dismissOnBackPressed(false)
                                            .dismissOnTouchOutside(false)
                                            .asCustom(privilegeWordOpenDialog)
                                            .show();

                                } else {
                                    Toaster.show("兑换成功");
                                    RxBus.get().post(new ModifyUserInfoEvent());
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(BaseBean baseBean) {

                    }
                });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_privilege_word;
    }
}
