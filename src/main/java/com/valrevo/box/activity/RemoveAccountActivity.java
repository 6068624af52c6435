/*
 * Account-deletion statement screen: loads the rule text for the key delUserRule through
 * ResourceManage and renders it as HTML. The next button does nothing but show a toast until the
 * accept checkbox is ticked. After that, removeResult clears DataManager, shows a submitted
 * message, posts a LogoutEvent over RxBus, and re-initialises ShanyanHelper with the application
 * instance. It then opens MainActivity and finishes this screen.
 */
package com.valrevo.box.activity;

import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.valrevo.box.MyApplication;
import com.valrevo.box.R;
import com.valrevo.box.callback.ResourceCallback;
import com.valrevo.box.hander.event.LogoutEvent;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.manager.ResourceManage;
import com.valrevo.box.union.Shanyan.ShanyanHelper;

/**
 * 注销账号声明页
 */
public class RemoveAccountActivity extends BaseActivity {

    private TextView tv_title;
    private TextView tv_content;
    private CheckBox cb_accept;

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        cb_accept = findViewById(R.id.cb_accept);
    }

    @Override
    public void initData() {
        tv_title.setText("注销声明");
        // The text arrives through a callback. On API 24 and above, the flagged fromHtml overload
        // with compact mode is used, and older versions fall back to the single-argument form.
        ResourceManage.getInstance().getDictionariesText("delUserRule", new ResourceCallback<String>() {
            @Override
            public void onResult(String content) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv_content.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tv_content.setText(Html.fromHtml(content));
                }
            }
        });
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void setViewClick(int id) {
        switch (id) {
            case R.id.img_return:
                finish();
                break;
            case R.id.btn_next:
                if (!cb_accept.isChecked()) {
                    Toaster.show("请先勾选同意注销声明");
                    // Returning leaves the click handler without submitting anything.
                    return;
                }
                removeResult();
                break;
            default:
                break;
        }
    }

    public void removeResult() {
        // Local data is cleared before the LogoutEvent is posted and MainActivity is started, so
        // listeners and the home screen run after the clear.
        DataManager.getInstance().clear();
        Toaster.show("您的注销申请已提交，请耐心等待");
        RxBus.get().post(new LogoutEvent());
        ShanyanHelper.getInstance().initSDK(MyApplication.getInstance());
        goToHomepage();
        finish();

    }
    //跳转至首页
    private void goToHomepage() {
        Intent intent = new Intent(RemoveAccountActivity.this, MainActivity.class);
        // MainActivity receives jump_page_flag set to 0.
        intent.putExtra("jump_page_flag", 0);
        startActivity(intent);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_remove_account;
    }
}
