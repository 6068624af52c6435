/*
 * Builds the settings rows from SettingEnum and acts on taps by the enum entry of the tapped row.
 * Account actions check the login state first and show the not-logged-in toast otherwise; the
 * agreement rows open the web view with the URLs from the init info. Each version-check tap asks
 * the server again, caches the reply in DataManager.updateInfo and shows the update popup or a
 * latest-version toast. The presenter callbacks and the bus event all end in refreshList. Bus
 * registration and the presenter are set up in initData and released in onDestroy.
 */
package com.valrevo.box.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.lxj.xpopup.XPopup;
import com.valrevo.box.R;
import com.valrevo.box.adapter.SettingAdapter;
import com.valrevo.box.base.SettingEnum;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.UpdateBean;
import com.valrevo.box.hander.event.SettingModifyEvent;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.mvp.http.AppModul;
import com.valrevo.box.mvp.presenter.SettingPresenter;
import com.valrevo.box.mvp.view.SettingView;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.utils.MyAppUtils;
import com.valrevo.box.utils.StringUtils;
import com.valrevo.box.view.LoadingDialog;
import com.valrevo.box.view.dialog.RealNameDialog;
import com.valrevo.box.view.dialog.UpdateAppDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置界面. Rows are the SettingEnum descriptions, and each tap is mapped back to an enum entry to
 * decide what to do. A SettingModifyEvent (posted e.g. by RealNameDialog) redraws the rows.
 */
public class SettingActivity extends BaseActivity implements SettingView {

    private TextView tv_title;
    private RecyclerView rv_setting;
    private SettingAdapter settingAdapter;
    private SettingPresenter settingPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        rv_setting = findViewById(R.id.rv_setting);
    }

    @Override
    public void initData() {
        // Paired with the unregister in onDestroy.
        RxBus.get().register(this);
        settingPresenter = new SettingPresenter();
        settingPresenter.attachView(this);

        tv_title.setText("设置");
        settingAdapter = new SettingAdapter();
        rv_setting.setLayoutManager(new LinearLayoutManager(this));
        rv_setting.setAdapter(settingAdapter);
        // Fills the rows once here; later changes go through refreshList.
        settingAdapter.setList(getSettingOptionList());
        settingAdapter.setOnItemClickListener(onRecycleItemClickListener);
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
    }

    @Override
    public void setViewClick(int viewId) {
        switch (viewId) {
            case R.id.img_return:
                finish();
                break;
        }
    }

    /**
     * A field initializer runs when the activity is constructed, before onCreate, so the listener
     * already exists when initData attaches it.
     */
    private final OnItemClickListener onRecycleItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
            LogUtil.d("点击了第" + position + "个item");
            // The adapter items are the enum descriptions, so each item is a String that
            // getByValue maps back.
            String type = (String) adapter.getItem(position);
            // The rows are built from SettingEnum, so the lookup never gives null here.
            switch (SettingEnum.getByValue(type)) {
                case user_name:
                    StringUtils.copyStrToClipboard(DataManager.getInstance().getUserInfo().getUsername());
                    Toaster.show("复制成功");
                    break;
                case user_id:
                    StringUtils.copyStrToClipboard(DataManager.getInstance().getUserInfo().getId());
                    Toaster.show("复制成功");
                    break;
                case bind_phone:
                    // Needs a logged-in user; otherwise only the not-logged-in toast is shown.
                    if (DataManager.getInstance().isLoginState()) {
                        startActivity(new Intent(SettingActivity.this, BindPhoneActivity.class));
                    } else {
                        Toaster.show(getResources().getString(R.string.sybox_toast_not_login));
                    }
                    break;
                case real_name:
                    // Login is checked first; a logged-in user with an empty name gets the
                    // verification dialog, anyone else the already-verified toast.
                    if (!DataManager.getInstance().isLoginState()) {
                        Toaster.show(getResources().getString(R.string.sybox_toast_not_login));
                    } else if (TextUtils.isEmpty(DataManager.getInstance().getUserInfo().getName())) {
                        new XPopup.Builder(SettingActivity.this).asCustom(new RealNameDialog(SettingActivity.this)).show();
                    } else {
                        // The row already shows the verified name.
                        Toaster.show("已实名认证");
                    }
                    break;
                case check_version:
                    checkAppUpdate();
                    break;
                case cancel_account:
                    if (DataManager.getInstance().isLoginState()) {
                        startActivity(new Intent(SettingActivity.this, RemoveAccountActivity.class));
                    } else {
                        Toaster.show(getResources().getString(R.string.sybox_toast_not_login));
                    }
                    break;
                case user_agreement:
                    openWebview(DataManager.getInstance().getInitInfo().getUserAgreement(), "用户协议");
                    break;
                case privacy_policy:
                    openWebview(DataManager.getInstance().getInitInfo().getPersonalAgreement(), "隐私政策");
                    break;
            }
        }
    };

    /**
     * Asks /box/version/update for the latest version and keeps it in DataManager.updateInfo, as
     * the start does, then checks it.
     */
    private void checkAppUpdate() {
        // Retried through RxJavaRetryWhere; onFail is empty, so a failed check shows nothing to
        // the user.
        AppModul.getInstance().postAppUpdate()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.<UpdateBean>observableIO2Main())
                .subscribe(new RxObserver<UpdateBean>() {
                    @Override
                    public void onSuccess(UpdateBean bean) {
                        // Replaces the cached update info before the check, so the check reads
                        // this reply and not the one cached earlier.
                        DataManager.getInstance().updateInfo = bean.getData();
                        showAppUpdate();
                    }

                    @Override
                    public void onFail(BaseBean bean) {
                    }
                });
    }

    /**
     * Same check as MainActivity, on the update info cached in DataManager; tells the user when
     * there is nothing newer.
     */
    private void showAppUpdate() {
        // Stays 0 when there is no cached info or the code is not a number. For example "abc"
        // throws, stays 0 and gives the latest-version toast, while "12" becomes 12 and
        // isUpdata(12) decides.
        int version = 0;
        if (DataManager.getInstance().updateInfo != null) {
            try {
                version = Integer.parseInt(DataManager.getInstance().updateInfo.getVersion_code());
            } catch (NumberFormatException ignored) {
            }
        }
        // The version > 0 test comes first, so isUpdata only sees codes that parsed.
        if (version > 0 && MyAppUtils.isUpdata(version)) {
            // Back and outside touches cannot close the popup, and it opens no keyboard and
            // focuses no text field.
            new XPopup.Builder(this)
                    .autoOpenSoftInput(false)
                    .autoFocusEditText(false)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asCustom(new UpdateAppDialog(this))
                    .show();
        } else {
            Toaster.show("当前已是最新版本");
        }
    }

    /**
     * An empty agreement url opens nothing, as on the login screen.
     */
    private void openWebview(String url, String title) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra("request_url", url);
            intent.putExtra("page_title", title);
            startActivity(intent);
        }
    }

    @Override
    public void showLoading() {
        LoadingDialog.show(this);
    }

    @Override
    public void dimissLoading() {
        LoadingDialog.hide(this);
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in initData.
        RxBus.get().unregister(this);
        super.onDestroy();
        if (settingPresenter != null) {
            settingPresenter.detachView();
        }
    }

    @Override
    public void modifyPasswordResult() {
        // The rows read the current user data when bound, so rebuilding them is enough to show the
        // change.
        refreshList();
    }

    @Override
    public void realNameResult(int status, String realName) {
        // status and realName are not needed here; the rebuilt rows read the new name from the
        // user data.
        refreshList();
    }

    @Subscribe
    public void settingModifyCallback(SettingModifyEvent event) {
        LogUtil.d("SettingActivity settingModifyCallback");
        refreshList();
    }

    /**
     * The adapter reads the current user values itself, so rebinding the rows shows the change.
     */
    private void refreshList() {
        if (settingAdapter != null) {
            // settingAdapter can still be null if an event arrives between the bus registration
            // and the adapter's creation in initData.
            settingAdapter.setList(getSettingOptionList());
        }
    }

    /**
     * The row order here is the on-screen order; SettingAdapter picks each row's look by the
     * enum ordinal, not by the position.
     */
    public List<String> getSettingOptionList() {
        List<String> options = new ArrayList<>();
        // values() returns the constants in declaration order, so the first declared constant is
        // the top row.
        for (SettingEnum item : SettingEnum.values()) {
            options.add(item.getDesc());
        }
        return options;
    }
}
