/*
 * Shows a fixed layout with no data loading; the only behaviour is that the back button closes the
 * screen.
 */
package com.valrevo.box.activity;

import com.valrevo.box.R;

public class NewUserWelfareActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_user_welfare;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // The back button is the only view wired to click handling.
        findViewById(R.id.img_return).setOnClickListener(this);
    }

    @Override
    public void setViewClick(int id) {
        switch (id) {
            case R.id.img_return:
                finish();
                break;
        }
    }

    @Override
    public void dimissLoading() {

    }

    @Override
    public void showLoading() {

    }
}
