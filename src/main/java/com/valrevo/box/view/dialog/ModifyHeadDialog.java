/*
 * Lets the user pick a new avatar from the gallery or take one with the camera, then hands the
 * image path to the hosting screen. The constructor casts one context to both Activity and
 * UserInfoManageView, so the host must be an Activity that implements that interface. onClick
 * launches PictureSelector for the chosen source. On a result it reads the first item's real path,
 * calls modifyHead and dismisses; cancelling only logs and leaves the dialog open.
 */
package com.valrevo.box.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.lxj.xpopup.core.CenterPopupView;
import com.valrevo.box.R;
import com.valrevo.box.hander.GlideEngine;
import com.valrevo.box.mvp.view.UserInfoManageView;
import com.valrevo.box.utils.LogUtil;

import java.util.ArrayList;

/**
 * 选择头像来源：相册或拍照
 */
public class ModifyHeadDialog extends CenterPopupView implements View.OnClickListener {

    private UserInfoManageView mUserInfoManageView;
    /**
     * Needed by PictureSelector.create to start the picker.
     */
    private Activity mActivity;

    public ModifyHeadDialog(@NonNull Context context) {
        super(context);
        this.mActivity = (Activity) context;
        this.mUserInfoManageView = (UserInfoManageView) context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        findViewById(R.id.tv_goto_photo_album).setOnClickListener(this);
        findViewById(R.id.tv_photograph).setOnClickListener(this);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_modify_head;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.tv_goto_photo_album) {
            PictureSelector.create(mActivity)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .setSelectionMode(SelectModeConfig.SINGLE)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {
                            LogUtil.d("选择头像图片路径 " + result.get(0).getRealPath());
                            if (mUserInfoManageView != null) {
                                mUserInfoManageView.modifyHead(result.get(0).getRealPath());
                                // Dismissal happens only after the path is passed on, so the
                                // dialog closes on success.
                                dismiss();
                            }
                        }

                        @Override
                        public void onCancel() {
                            LogUtil.d("不选了");
                        }
                    });
        } else if (id == R.id.tv_photograph) {
            PictureSelector.create(mActivity)
                    .openCamera(SelectMimeType.ofImage())
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {
                            // Same handling as the gallery result: the real path of the first
                            // captured item goes to modifyHead.
                            LogUtil.d("拍摄的图片路径 " + result.get(0).getRealPath());
                            if (mUserInfoManageView != null) {
                                mUserInfoManageView.modifyHead(result.get(0).getRealPath());
                                dismiss();
                            }
                        }

                        @Override
                        public void onCancel() {
                            LogUtil.d("不拍了");
                        }
                    });
        }
    }
}
