/*
 * A fixed invitation screen with a set title and a back button that finishes it; it loads no data
 * of its own.
 */
package com.valrevo.box.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.valrevo.box.R;
import com.valrevo.box.view.LoadingDialog;

public class InvitationActivity extends BaseActivity {

    private ImageView img_return;
    private TextView tv_title;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invitation;
    }

    @Override
    public void initView() {
        img_return = (ImageView) findViewById(R.id.img_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        tv_title.setText("邀请有礼");
    }

    @Override
    public void initListener() {
        img_return.setOnClickListener(this);
    }

    @Override
    public void setViewClick(int i) {
        switch (i) {
            case R.id.img_return:
                finish();
                break;
        }

    }

    @Override
    public void showLoading() {
		// Loading is shown and hidden through LoadingDialog's static show and hide, passing this
		// activity, rather than through a dialog held in a field.
		LoadingDialog.show(this);
    }

    @Override
    public void dimissLoading() {
		LoadingDialog.hide(this);
    }
}
