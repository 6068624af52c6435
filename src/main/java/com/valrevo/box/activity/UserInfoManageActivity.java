/*
 * Shows the personal info settings as a fixed list of five rows and handles edits and logout.
 * Tapping a row copies the username or user id to the clipboard, or opens a popup to change the
 * portrait, nickname or sex. The modify* callbacks hand the new value to UserInfoManagePresenter,
 * and modifyResult rebuilds the rows and posts a ModifyUserInfoEvent. The presenter is attached in
 * initData and detached in onDestroy, and mPosition carries the tapped row from the click to
 * modifyResult. Logout clears DataManager, posts a LogoutEvent and closes the screen.
 */
package com.valrevo.box.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.lxj.xpopup.XPopup;
import com.valrevo.box.MyApplication;
import com.valrevo.box.R;
import com.valrevo.box.adapter.UserInfoManageAdapter;
import com.valrevo.box.base.UserInfoEnum;
import com.valrevo.box.hander.event.LogoutEvent;
import com.valrevo.box.hander.event.ModifyUserInfoEvent;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.mvp.presenter.UserInfoManagePresenter;
import com.valrevo.box.mvp.view.UserInfoManageView;
import com.valrevo.box.union.Shanyan.ShanyanHelper;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.utils.StringUtils;
import com.valrevo.box.view.LoadingDialog;
import com.valrevo.box.view.dialog.ModifyHeadDialog;
import com.valrevo.box.view.dialog.ModifyNicknameDialog;
import com.valrevo.box.view.dialog.ModifySexDialog;

import java.util.ArrayList;
import java.util.List;

public class UserInfoManageActivity extends BaseActivity implements UserInfoManageView{

    private TextView tv_title;
    private RecyclerView rv_user_manage;
    private UserInfoManageAdapter userInfoManageAdapter;
    private UserInfoManagePresenter userInfoManagePresenter;
    /**
     * Index of the last tapped row, read by modifyResult to refresh that row.
     */
    private int mPosition;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info_manage;
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        rv_user_manage = (RecyclerView) findViewById(R.id.rv_user_manage);
    }

    @Override
    public void initData() {
        // The presenter must be attached before any modify* callback runs, since each callback
        // calls it directly.
        userInfoManagePresenter = new UserInfoManagePresenter();
        userInfoManagePresenter.attachView(this);

        tv_title.setText("个人信息管理");
        userInfoManageAdapter = new UserInfoManageAdapter();
        rv_user_manage.setLayoutManager(new LinearLayoutManager(this));
        rv_user_manage.setAdapter(userInfoManageAdapter);
        userInfoManageAdapter.setList(getSettingOptionList());
        userInfoManageAdapter.setOnItemClickListener(onRecycleItemClickListener);
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
        findViewById(R.id.btn_logout_user).setOnClickListener(this);
    }

    @Override
    public void setViewClick(int viewId) {
        switch (viewId) {
            case R.id.img_return:
                finish();
                break;
            // Logout runs first, and only then does the screen close.
            case R.id.btn_logout_user: userLogout();
                finish();
                break;
        }
    }

    private final OnItemClickListener onRecycleItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
            LogUtil.d("点击了第" + position + "个item");
            mPosition = position;
            // Rows hold the enum descriptions from getSettingOptionList, so getByValue must map a
            // description back to its UserInfoEnum constant.
            String type = (String) adapter.getItem(position);
            switch (UserInfoEnum.getByValue(type)) {
                case USER_NAME:
                    // Copies the current username from DataManager's user info; the user id case
                    // below works the same way.
                    StringUtils.copyStrToClipboard(DataManager.getInstance().getUserInfo().getUsername());
                    Toaster.show("复制成功");
                    break;
                case USER_ID:
                    StringUtils.copyStrToClipboard(DataManager.getInstance().getUserInfo().getId());
                    Toaster.show("复制成功");
                    break;
                case USER_PORTRAIT:
                    // Each edit popup is built with this activity as its context and shown through
                    // XPopup.
                    ModifyHeadDialog modifyHeadDialog = new ModifyHeadDialog(UserInfoManageActivity.this);
                    new XPopup.Builder(UserInfoManageActivity.this).asCustom(modifyHeadDialog).show();
                    break;
                case USER_NICK:
                    ModifyNicknameDialog modifyNicknameDialog = new ModifyNicknameDialog(UserInfoManageActivity.this);
                    new XPopup.Builder(UserInfoManageActivity.this).asCustom(modifyNicknameDialog).show();
                    break;
                case SEX:
                    ModifySexDialog modifySexDialog = new ModifySexDialog(UserInfoManageActivity.this);
                    new XPopup.Builder(UserInfoManageActivity.this).asCustom(modifySexDialog).show();
                    break;
            }
        }
    };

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
        super.onDestroy();
        // The null check covers a destroy that happens before initData created the presenter.
        if (userInfoManagePresenter != null){
            userInfoManagePresenter.detachView();
        }
    }

    /**
     * Forwards the chosen image URL to the presenter for upload; the nickname and sex callbacks
     * below forward their values the same way.
     */
    @Override
    public void modifyHead(String imgUrl) {
        userInfoManagePresenter.uploadHead(imgUrl);
    }

    @Override
    public void modifyNickName(String nickName) {
        userInfoManagePresenter.modifyNickname(nickName);
    }

    @Override
    public void modifySex(int sex) {
        userInfoManagePresenter.modifySex(sex);
    }

    /**
     * Replaces the rows with a newly built list and refreshes the row at mPosition, then posts
     * ModifyUserInfoEvent on RxBus so that subscribers can reload the user info.
     */
    @Override
    public void modifyResult() {
        if (userInfoManageAdapter != null){
            userInfoManageAdapter.setList(getSettingOptionList());
            userInfoManageAdapter.notifyItemChanged(mPosition);
        }
        RxBus.get().post(new ModifyUserInfoEvent());
    }

    /**
     * The add order fixes each row's position: 0 is the username, 1 the user id, 2 the portrait, 3
     * the nickname and 4 the sex.
     */
    public List<String> getSettingOptionList(){
        List<String> integers = new ArrayList<>();
        integers.add(UserInfoEnum.USER_NAME.getDesc());
        integers.add(UserInfoEnum.USER_ID.getDesc());
        integers.add(UserInfoEnum.USER_PORTRAIT.getDesc());
        integers.add(UserInfoEnum.USER_NICK.getDesc());
        integers.add(UserInfoEnum.SEX.getDesc());
        return integers;
    }

    /**
     * Clears the stored data in DataManager, posts LogoutEvent to subscribers, then calls
     * ShanyanHelper.initSDK with the application instance.
     */
    public void userLogout(){
        DataManager.getInstance().clear();
        RxBus.get().post(new LogoutEvent());
        ShanyanHelper.getInstance().initSDK(MyApplication.getInstance());
    }
}
