/*
 * Launch screen. initData stores the intent's deep link, registers with WeChat and attaches the
 * presenter, then either shows the privacy consent on the first run or initialises the app
 * straight away. initApp is only reached after consent. initAppResult opens MainActivity and
 * closes this screen on success; on failure it shows a popup whose confirm button runs initApp
 * again. The presenter is detached in onDestroy.
 */
package com.valrevo.box.activity;

import android.content.Intent;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.valrevo.box.R;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.modul.SharedPerferenceModul;
import com.valrevo.box.mvp.presenter.InitAppPresenter;
import com.valrevo.box.mvp.view.InitAppView;
import com.valrevo.box.union.wx.WXAPIManage;
import com.valrevo.box.view.dialog.PermissionDialog;

/**
 * Launch screen: asks for the privacy consent on the first run, initialises the app and opens the
 * main screen.
 */
public class SplashActivity extends BaseActivity implements InitAppView {

    private InitAppPresenter initAppPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        //深度链接，MainActivity onResume 时跳转
        DataManager.getInstance().setSchemeStr(getIntent().getData());
        WXAPIManage.getInstance().registerAppToWX(this);
        initAppPresenter = new InitAppPresenter();
        initAppPresenter.attachView(this);
        //隐私政策，同意后不再询问
        if (!SharedPerferenceModul.getBoolean(SharedPerferenceModul.SP_PRIVACY_AGREEMENT, false)) {
            PermissionDialog permissionDialog = new PermissionDialog(this);
            // initApp runs from the dialog's click listener, with back and outside touches
            // disabled on the popup below.
            permissionDialog.setClickListener(dialogView -> {
                SharedPerferenceModul.putBoolean(SharedPerferenceModul.SP_PRIVACY_AGREEMENT, true);
                initApp();
            });
            new XPopup.Builder(this)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asCustom(permissionDialog)
                    .show();
        } else {
            initApp();
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void setViewClick(int viewId) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }

    @Override
    public void initApp() {
        initAppPresenter.initApp();
    }

    @Override
    public void initAppResult(boolean success) {
        if (success) {
            startActivity(new Intent(this, MainActivity.class));
            // Finishing the splash keeps Back on the main screen from returning here.
            finish();
        } else {
            new XPopup.Builder(this)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asConfirm("提示", "初始化失败，请检查网络后重试", "退 出", "重 试",
                            new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    initApp();
                                }
                            }, null, true, R.layout.dialog_common).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter attached in initData before the activity is torn down.
        initAppPresenter.detachView();
        super.onDestroy();
    }
}
