/*
 * Shows one game gift's details and a single action button that either claims the gift or copies
 * its code. The constructor takes the gift id and the game name. onCreate binds the views, sets
 * the button handler and shows placeholder stock, then calls getGiftInfo when the id is non-zero.
 * getGiftInfo fetches the gift on an IO thread and delivers it on the main thread. It fills the
 * text fields and the stock bar, then decides whether the button claims, is disabled, or copies
 * the returned code. The isGetGift flag and the code field carry that decision from the network
 * result to the button handler.
 */
package com.valrevo.box.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.toast.Toaster;
import com.lxj.xpopup.core.CenterPopupView;
import com.valrevo.box.R;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.GiftInfoBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.listener.DialogClickListener;
import com.valrevo.box.mvp.http.UserInfoModul;
import com.valrevo.box.utils.StringUtils;

/**
 * 游戏礼包
 */
public class GameGiftDialog extends CenterPopupView {

    private DialogClickListener mClickListener;
    private TextView tv_game_value,tv_content_value,tv_term_value,tv_condition_value,tv_usage_value,tv_gift_num;
    private Button btn_define;
    private ProgressBar pb_gift;
    /**
     * Zero means there is no gift to look up, so onCreate skips the request and the placeholders
     * stay.
     */
    private int mGiftId = 0;
    /**
     * True while the button should claim. It turns false once the gift is claimed here or is
     * reported as received, which switches the button to copy mode.
     */
    private boolean isGetGift = true;
    /**
     * Redemption code from the server, set only when the gift has already been received.
     */
    private String code;
    private String gameName;

    public GameGiftDialog(@NonNull Context context, int mGiftId,String gameName) {
        super(context);
        this.mGiftId = mGiftId;
        this.gameName = gameName;
    }

    @Override
    protected void onCreate() {
        tv_game_value = findViewById(R.id.tv_game_value);
        tv_content_value = findViewById(R.id.tv_content_value);
        tv_term_value = findViewById(R.id.tv_term_value);
        tv_condition_value = findViewById(R.id.tv_condition_value);
        tv_usage_value = findViewById(R.id.tv_usage_value);
        pb_gift = findViewById(R.id.pb_gift);
        tv_gift_num = findViewById(R.id.tv_gift_num);
        btn_define = findViewById(R.id.btn_define);

        btn_define.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWith(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after the dismiss completes. The first claim press hands the view
                        // to the listener and switches to copy mode; later presses copy the code.
                        if (isGetGift) {
                            mClickListener.onDialogClick(v);
                            isGetGift = false;
                        } else {
                            StringUtils.copyStrToClipboard(code);
                            Toaster.show("已复制到剪贴板，请打开游戏领取");
                        }
                    }
                });
            }
        });
        tv_game_value.setText(gameName);
        // Placeholder progress and text, shown until getGiftInfo succeeds and kept if it fails.
        pb_gift.setProgress(0);
        tv_gift_num.setText("剩余：0.0%");
        if (mGiftId != 0) {
            getGiftInfo();
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_game_gift;
    }

    public void setClickListener(DialogClickListener listener) {
        this.mClickListener = listener;
    }

    public void getGiftInfo(){
        UserInfoModul.getInstance().getGiftInfo(mGiftId)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<GiftInfoBean>() {
                    @Override
                    public void onSuccess(GiftInfoBean bean) {

                        tv_content_value.setText(bean.getData().getContent());
                        // The term shows the start time and the end time joined by a fixed
                        // separator word.
                        tv_term_value.setText(bean.getData().getStart_time() + "到" + bean.getData().getEnd_time());
                        tv_usage_value.setText(bean.getData().getInstructions());
                        if (TextUtils.isEmpty(bean.getData().getCondition())) {
                            tv_condition_value.setText("无限制");
                        } else {
                            tv_condition_value.setText(bean.getData().getCondition());
                        }

                        int allNum = bean.getData().getAllNum();
                        int curNum = bean.getData().getCurNum();
                        // Guarded against division by zero. Integer math rounds down: curNum 37 of
                        // allNum 120 gives 3700 / 120 = 30, shown as 30%.
                        if (allNum > 0) {
                            int percentage = curNum * 100 / allNum;
                            pb_gift.setProgress(percentage);
                            tv_gift_num.setText("剩余：" + percentage + "%");
                        }

                        // Claimable only while stock remains and the user has no receive time;
                        // a claimed gift turns the button into a copy button for the returned code,
                        // and an unclaimed gift with no stock left disables the button.
                        if (curNum > 0 && TextUtils.isEmpty(bean.getData().getReceive_time())) {
                            btn_define.setEnabled(true);
                        } else if (TextUtils.isEmpty(bean.getData().getReceive_time())) {
                            btn_define.setEnabled(false);
                        }else {
                            // Stored for the copy branch of the button handler.
                            code = bean.getData().getCode();
                            isGetGift = false;
                            btn_define.setText("复制");
                        }
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }
}
