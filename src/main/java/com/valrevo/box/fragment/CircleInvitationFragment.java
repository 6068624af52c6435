/*
 * Shows the invitation screen: the user's own invite code, the rule text, either the user's
 * inviter or a field for binding a code, and the list of invited friends. initData sets up the
 * list and then starts two independent requests. getInviteInfo stores its response in mInviteInfo,
 * and the share and copy clicks read that field, so both buttons do nothing until the response has
 * arrived. A successful bind calls getInviteInfo again so the bind section is redrawn from fresh
 * data. Every request goes through RxJavaRetryWhere and the shared RxSchedulers transformer before
 * its observer runs.
 */
package com.valrevo.box.fragment;

import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.Toaster;
import com.lxj.xpopup.XPopup;
import com.valrevo.box.R;
import com.valrevo.box.activity.LoginActivity;
import com.valrevo.box.adapter.FriendsAdapter;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.InviteInfoBean;
import com.valrevo.box.bean.InviteeBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.mvp.http.UserInfoModul;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.utils.StringUtils;
import com.valrevo.box.view.LoadingDialog;
import com.valrevo.box.view.dialog.ShareDialog;

import java.util.HashMap;

public class CircleInvitationFragment extends BaseFragment {

    private Button btn_copy_invitation_code;
    private TextView tv_user_invitation_code;
    private Button btn_bind;
    private EditText et_invitation_code;
    private TextView tv_user_inviter;
    private ConstraintLayout cl_code;
    private ConstraintLayout cl_user_bind_code;
    private RecyclerView rv_friends;
    private FriendsAdapter friendsAdapter;
    private Button btn_goto_invitation;
    private TextView textView_bind;
    private TextView tv_invite_rule;
    private TextView tv_more_friends;
    /**
     * Cached invite info. It is null until getInviteInfo first succeeds, and it stays null if that
     * request fails, because onFail does nothing.
     */
    private InviteInfoBean.DataBean mInviteInfo;
    /**
     * 回调接口
     */
    private MyCallback myCallback = new MyCallback() {
        @Override
        public void onRequest(boolean z) {
            LogUtil.d("myCallback onRequest z = "+z);
        }
    };

    /**
     * 回调
     */
    public interface MyCallback{
        void onRequest(boolean z);
    }

    @Override
    public void initView() {
        // Every view used by the other methods is looked up here from rootView and kept in the
        // fields above.
        rv_friends = rootView.findViewById(R.id.rv_friends);
        tv_more_friends = rootView.findViewById(R.id.tv_more_friends);
        btn_goto_invitation = rootView.findViewById(R.id.btn_goto_invitation);

        tv_user_invitation_code = rootView.findViewById(R.id.tv_user_invitation_code);
        btn_copy_invitation_code = rootView.findViewById(R.id.btn_copy_invitation_code);

        cl_user_bind_code = rootView.findViewById(R.id.cl_user_bind_code);
        textView_bind = rootView.findViewById(R.id.textView_bind);

        tv_user_inviter = rootView.findViewById(R.id.tv_user_inviter);
        cl_code = rootView.findViewById(R.id.cl_code);
        et_invitation_code = rootView.findViewById(R.id.et_invitation_code);
        btn_bind = rootView.findViewById(R.id.btn_bind);

        tv_invite_rule = rootView.findViewById(R.id.tv_invite_rule);
    }

    @Override
    public void initData() {
        friendsAdapter = new FriendsAdapter();
        rv_friends.setLayoutManager(new LinearLayoutManager(mContext));
        rv_friends.setAdapter(friendsAdapter);
        rv_friends.setNestedScrollingEnabled(false);//禁用嵌套滚动

        // The bind section starts hidden because only the getInviteInfo response decides which of
        // its forms to show, or whether to show it at all.
        cl_user_bind_code.setVisibility(View.GONE);//隐藏
        // The two requests update different views, so they can finish in either order.
        getInviteInfo();//获取邀请信息
        getInviteList();//显示好友的邀请情况
    }

    @Override
    public void initViewListener() {
        btn_goto_invitation.setOnClickListener(this);
        btn_copy_invitation_code.setOnClickListener(this);
        btn_bind.setOnClickListener(this);
    }

    @Override
    public void setViewClick(int id) {
        if (id == R.id.btn_goto_invitation){
            // Sharing needs a logged-in user. Otherwise the user sees a toast and LoginActivity is
            // opened.
            if (DataManager.getInstance().isLoginState()){
                // When the info has not loaded yet, the tap is ignored without any message.
                if (mInviteInfo == null) {
                    return;
                }
                // The code and the URL both come from the cached response. The code appears both
                // in the description text and under its own key, and the map is shown through
                // XPopup as a ShareDialog.
                HashMap<String, String> paramHashMap = new HashMap<>();
                paramHashMap.put("shareTitle", getResources().getString(R.string.app_name));
                paramHashMap.put("shareDescription","邀请码："+mInviteInfo.getCode()+"  快来和我一起玩吧！");
                paramHashMap.put("shareIcon","");
                paramHashMap.put("shareWebUrl",mInviteInfo.getUrl());
                paramHashMap.put("inviteCode",mInviteInfo.getCode());
                ShareDialog shareDialog = new ShareDialog(mContext,paramHashMap);
                new XPopup.Builder(mContext).asCustom(shareDialog).show();
            }else {
                Toaster.show(getResources().getString(R.string.sybox_not_login));
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        }else if (id == R.id.btn_copy_invitation_code){
            // Copying needs a non-empty code. A null or empty code does nothing.
            if (mInviteInfo == null || TextUtils.isEmpty(mInviteInfo.getCode())) {
                return;
            }
            StringUtils.copyStrToClipboard(mInviteInfo.getCode());
            Toaster.show("邀请码已复制到粘贴板");
        }else if (id == R.id.btn_bind){
            onBindInviteCode();//绑定邀请码
        }
    }

    /**
     * 获取邀请信息
     */
    public void getInviteInfo(){
        UserInfoModul.getInstance().getInviteInfo()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<InviteInfoBean>() {
                    @Override
                    public void onSuccess(InviteInfoBean inviteInfoBean) {
                        // The cache is replaced on every call, so the refresh after binding
                        // updates both the field and the views.
                        mInviteInfo = inviteInfoBean.getData();

                        // An empty code shows a toast and finishes the host activity. Execution
                        // still continues, and the views below are filled on the closing screen.
                        if (TextUtils.isEmpty(mInviteInfo.getCode())){
                            //code为空，活动没开启
                            Toaster.show("活动未开启");
                            mActivity.finish();
                        }

                        tv_user_invitation_code.setText(mInviteInfo.getCode());
                        // Android N (API 24) and later get the flag-taking fromHtml with compact
                        // mode. Older versions only have the one-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            tv_invite_rule.setText(Html.fromHtml(mInviteInfo.getRule(), Html.FROM_HTML_MODE_COMPACT));
                        } else {
                            tv_invite_rule.setText(Html.fromHtml(mInviteInfo.getRule()));
                        }

                        // There are three outcomes. With an inviter present, the inviter's name is
                        // shown and the input row is removed. With no inviter and inputShow equal
                        // to 1, the input row and the bind button are shown. With any other
                        // inputShow value, the whole section stays gone.
                        if (!TextUtils.isEmpty(mInviteInfo.getInviter())){
                            cl_user_bind_code.setVisibility(View.VISIBLE);
                            textView_bind.setText("我的邀请者：");
                            tv_user_inviter.setVisibility(View.VISIBLE);
                            cl_code.setVisibility(View.GONE);
                            // INVISIBLE keeps the button's layout space, unlike GONE, which the
                            // input row uses.
                            btn_bind.setVisibility(View.INVISIBLE);
                            tv_user_inviter.setText(mInviteInfo.getInviter());
                        }else {
                            if (mInviteInfo.getInputShow() == 1){
                                cl_user_bind_code.setVisibility(View.VISIBLE);
                                textView_bind.setText("关系绑定：");
                                tv_user_inviter.setVisibility(View.GONE);
                                cl_code.setVisibility(View.VISIBLE);
                                btn_bind.setVisibility(View.VISIBLE);
                            }else {
                                cl_user_bind_code.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFail(BaseBean baseBean) {

                    }
                });
    }

    /**
     * 获取我邀请的人
     */
    public void getInviteList(){
        UserInfoModul.getInstance().getInviteList()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<InviteeBean>() {
                    @Override
                    public void onSuccess(InviteeBean inviteeBean) {
                        // The header entry is only added when the server returned rows. It is
                        // inserted at index 0 of the server's own list, so 3 invitees reach the
                        // adapter as 4 items, with the header first.
                        if (inviteeBean.getData().size() > 0){
                            rv_friends.setVisibility(View.VISIBLE);
                            tv_more_friends.setVisibility(View.GONE);
                            InviteeBean.DataBean dataBean = new  InviteeBean.DataBean();
                            dataBean.setShow_mobile("账号");
                            dataBean.setShow_reg_date("注册时间");
                            // The header gets label texts and state 9, which sets it apart from
                            // the server rows.
                            dataBean.setState(9);
                            inviteeBean.getData().add(0,dataBean);
                            friendsAdapter.setList(inviteeBean.getData());
                        }else {
                            // With no invitees, the list is hidden and a text message takes its
                            // place.
                            rv_friends.setVisibility(View.GONE);
                            tv_more_friends.setVisibility(View.VISIBLE);
                            tv_more_friends.setText("您暂时还没有邀请好友哦！");
                        }
                    }

                    @Override
                    public void onFail(BaseBean baseBean) {

                    }
                });
    }

    /**
     * 绑定邀请码
     */
    public void onBindInviteCode(){
        // String.valueOf turns the Editable into plain text. Only an empty string is rejected, so
        // input made only of spaces is still sent.
        String inviteCode = String.valueOf(et_invitation_code.getText());
        if (TextUtils.isEmpty(inviteCode)){
            Toaster.show("请输入邀请码");
            return;
        }
        // The loading dialog is shown before the request and hidden in both onSuccess and onFail.
        LoadingDialog.show(mActivity);
        UserInfoModul.getInstance().onBindInviteCode(inviteCode)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        LoadingDialog.hide(mActivity);
                        Toaster.show("绑定成功");
                        // Fetching the info again lets the bind section switch to showing the new
                        // inviter.
                        getInviteInfo();
                    }

                    @Override
                    public void onFail(BaseBean baseBean) {
                        LoadingDialog.hide(mActivity);
                    }
                });
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_circle_invitation;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }
}
