/*
 * Shows a payment QR code that arrives as a base64 string and is decoded into a bitmap when the
 * popup is created. Both the confirm and the cancel button close the popup and then pass the
 * tapped view to the listener from setClickListener, so the caller tells them apart by view id.
 */
package com.valrevo.box.view.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.lxj.xpopup.core.CenterPopupView;
import com.valrevo.box.R;
import com.valrevo.box.listener.DialogClickListener;

public class QRCodePayDialog extends CenterPopupView {
    private ImageView img_qr_code;
    private String mImgStr;
    private DialogClickListener mClickListener;

    public QRCodePayDialog(Context context, String imgStr) {
        super(context);
        mImgStr = imgStr;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        img_qr_code = findViewById(R.id.img_qr_code);
        // Removes the data-URI prefix text before decoding. A plain base64 string skips this step.
        if (mImgStr.contains("data:image/gif;base64,")) {
            mImgStr = mImgStr.replace("data:image/gif;base64", "");
        }
        //将base64字符解码为图片
        byte[] decodedString = Base64.decode(mImgStr, Base64.DEFAULT);
        // decodeByteArray returns null for bytes that are not an image, and setImageBitmap(null)
        // then leaves the view empty instead of throwing.
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        img_qr_code.setImageBitmap(decodedByte);

        findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view is captured so the listener gets it after the close finishes,
                // and it can tell confirm from cancel.
                dismissWith(new Runnable() {
                    @Override
                    public void run() {
                        mClickListener.onDialogClick(v);
                    }
                });
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWith(new Runnable() {
                    @Override
                    public void run() {
                        mClickListener.onDialogClick(v);
                    }
                });
            }
        });
    }

    public void setClickListener(DialogClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_qrcode_pay;
    }
}
