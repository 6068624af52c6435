/*
 * Edits the asking price of one trade listing, identified by businessId. The confirm button calls
 * modifyPrice, which rejects prices below 6, shows a loading indicator, and sends the price to
 * TradeModul on an IO thread with retries. The loading indicator is hidden on both outcomes. On
 * success a toast appears, and once the dismiss finishes a TradeModifyEvent is posted on RxBus for
 * other screens to act on.
 */
package com.valrevo.box.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.lxj.xpopup.core.CenterPopupView;
import com.valrevo.box.R;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.hander.event.TradeModifyEvent;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.http.TradeModul;
import com.valrevo.box.utils.NumberUtils;
import com.valrevo.box.view.LoadingDialog;

/**
 * 修改交易价格
 */
public class ModifyPriceDialog extends CenterPopupView {

    /**
     * Listing id sent along with the new price.
     */
    private int businessId;
    private EditText et_price;

    public ModifyPriceDialog(@NonNull Context context, int businessId) {
        super(context);
        this.businessId = businessId;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        et_price = findViewById(R.id.et_price);

        findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without sending any request.
                dismiss();
            }
        });

        findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPrice();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_modify_price;
    }

    public void modifyPrice(){
        String price = String.valueOf(et_price.getText());
        // The minimum is checked against the parsed number, so "5.5" is rejected and "6" passes.
        // The raw text is what gets sent.
        if (NumberUtils.parseFloat(price) < 6) {
            Toaster.show("出售价格不能低于6");
            return;
        }

        LoadingDialog.show(getActivity());
        TradeModul.getInstance().modifyPrice(businessId, price)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<BaseBean>() {
                    @Override
                    public void onFail(BaseBean bean) {
                        // A failure only hides the indicator; the dialog stays open with the typed
                        // price.
                        LoadingDialog.hide(getActivity());
                    }

                    @Override
                    public void onSuccess(BaseBean bean) {
                        LoadingDialog.hide(getActivity());
                        Toaster.show("修改成功");
                        dismissWith(new Runnable() {
                            @Override
                            public void run() {
                                RxBus.get().post(new TradeModifyEvent());
                            }
                        });
                    }
                });
    }
}
