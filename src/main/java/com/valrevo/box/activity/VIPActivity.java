/*
 * Shows the signed-in user's VIP status: growth points, level, progress to the next level and a
 * grid of privileges. initData attaches a VIPPresenter and asks it to load the data. The presenter
 * calls back setVipInitData, which caches the data and fills every view. Privilege taps and the
 * check-privilege button pass that cached data to VIPPrivilegeActivity. Other clicks reach
 * setViewClick by view id, and the presenter is detached in onDestroy.
 */
package com.valrevo.box.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.hjq.toast.Toaster;
import com.valrevo.box.R;
import com.valrevo.box.adapter.vip.VipPrivilegeAdapter;
import com.valrevo.box.bean.vip.VipInitBean;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.mvp.presenter.VIPPresenter;
import com.valrevo.box.mvp.view.VIPView;
import com.valrevo.box.union.wx.WXAPIManage;
import com.valrevo.box.utils.GlideUtils;
import com.valrevo.box.utils.NumberUtils;
import com.valrevo.box.view.LoadingDialog2;

public class VIPActivity extends BaseActivity implements VIPView {

    private LoadingDialog2 loadingDialog;
    /**
     * Created in initData and detached in onDestroy. The null check there covers an activity
     * destroyed before initData ran.
     */
    public VIPPresenter mPresenter;
    private Toolbar toolbar;
    private TextView tv_toolbar_title, tv_toolbar_right, tv_nick, tv_growth_value, tv_vip_level, tv_need_growth_value;
    private TextView tv_vip_level_from, tv_vip_level_to, tv_ratios, tv_privilege_count;
    private AppBarLayout app_bar_layout;
    private ImageView img_head_portrait;
    private ProgressBar pb_growth_value;
    private RecyclerView rv_privilege;
    private VipPrivilegeAdapter vipPrivilegeAdapter;
    /**
     * Stays null until the presenter calls setVipInitData. It is sent on to VIPPrivilegeActivity
     * as the "VipInitData" extra, which that screen reads back with getSerializableExtra.
     */
    private VipInitBean.DataBean mVipInitData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    public void initView() {
        app_bar_layout = findViewById(R.id.app_bar_layout);
        toolbar = findViewById(R.id.toolbar_game_title);
        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_toolbar_right = findViewById(R.id.tv_toolbar_right);
        // The right toolbar text is shown here and opens VipRecordsActivity when tapped.
        tv_toolbar_right.setVisibility(View.VISIBLE);

        img_head_portrait = findViewById(R.id.img_head_portrait);
        tv_nick = findViewById(R.id.tv_nick);
        tv_growth_value = findViewById(R.id.tv_growth_value);
        tv_vip_level = findViewById(R.id.tv_vip_level);
        tv_need_growth_value = findViewById(R.id.tv_need_growth_value);
        tv_vip_level_from = findViewById(R.id.tv_vip_level_from);
        tv_vip_level_to = findViewById(R.id.tv_vip_level_to);
        pb_growth_value = findViewById(R.id.pb_growth_value);
        tv_ratios = findViewById(R.id.tv_ratios);

        tv_privilege_count = findViewById(R.id.tv_privilege_count);
        rv_privilege = findViewById(R.id.rv_privilege);
    }

    @Override
    public void initData() {
        mPresenter = new VIPPresenter();
        mPresenter.attachView(this);

        vipPrivilegeAdapter = new VipPrivilegeAdapter();
        // Privileges are laid out three per row.
        rv_privilege.setLayoutManager(new GridLayoutManager(this, 3));
        rv_privilege.setAdapter(vipPrivilegeAdapter);

        // The load starts only after the adapter is attached, so setVipInitData always has an
        // adapter to fill.
        mPresenter.onVIPInit();
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
        tv_toolbar_right.setOnClickListener(this);
        findViewById(R.id.img_question_rule).setOnClickListener(this);
        findViewById(R.id.tv_check_privilege).setOnClickListener(this);
        findViewById(R.id.tv_consult).setOnClickListener(this);

        app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset runs from 0 when the bar is fully expanded to minus the total
                // scroll range when it is collapsed, so alpha runs from 0 to 1. With a range of
                // 300 and an offset of -150, alpha is 0.5.
                float alpha = Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange();
                // The toolbar fades into the theme colour as the bar collapses, and the title fades
                // in with it. At 0.5, a theme alpha of 255 becomes 127.
                toolbar.setBackgroundColor(changeAlpha(getResources().getColor(R.color.sybox_theme), alpha));
                tv_toolbar_title.setAlpha(alpha);
            }
        });

        vipPrivilegeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The grid only has items after setVipInitData has filled it, so mVipInitData is
                // already set when an item is tapped.
                VipInitBean.DataBean.PrivilegeBean privilegeBean = (VipInitBean.DataBean.PrivilegeBean) adapter.getItem(position);
                Intent intent = new Intent(VIPActivity.this, VIPPrivilegeActivity.class);
                intent.putExtra("VipInitData", mVipInitData);
                // The privilege key goes out as "CurrentFragment", which VIPPrivilegeActivity
                // reads with getIntExtra as the page to open first.
                intent.putExtra("CurrentFragment", privilegeBean.getKey());
                startActivity(intent);
            }
        });
    }

    @Override
    public void setViewClick(int id) {
        switch (id) {
            case R.id.img_question_rule:
                Intent intent = new Intent(this, ExplainActivity2.class);
                // The title and the two rule keys tell ExplainActivity2 which texts to show.
                intent.putExtra("explain_title", "成长规则");
                intent.putExtra("explain_rule_key_01", "vipPointRule");
                intent.putExtra("explain_rule_key_02", "vipPointLowRule");
                startActivity(intent);
                break;
            case R.id.img_return:
                finish();
                break;
            case R.id.tv_check_privilege:
                // Taps before the data has loaded are ignored, because the privilege screen cannot
                // build its pages without it.
                if (mVipInitData == null) {
                    return;
                }
                Intent intent1 = new Intent(this, VIPPrivilegeActivity.class);
                intent1.putExtra("VipInitData", mVipInitData);
                // From this button the privilege screen opens on its first page.
                intent1.putExtra("CurrentFragment", 0);
                startActivity(intent1);
                break;
            case R.id.tv_consult:
                customerService();
                break;
            case R.id.tv_toolbar_right:
                startActivity(new Intent(this, VipRecordsActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading() {
        // One dialog is created lazily and then reused for every later show and dismiss.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
    }

    @Override
    public void dimissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setVipInitData(VipInitBean.DataBean vipInitData) {
        mVipInitData = vipInitData;

        // The avatar and nickname come from DataManager's user info, not from the VIP payload.
        GlideUtils.setUserIcon(this, img_head_portrait, DataManager.getInstance().getUserInfo().getHead());
        tv_nick.setText(DataManager.getInstance().getUserInfo().getNickname());
        tv_growth_value.setText(NumberUtils.getFormatNoPoint(vipInitData.getPoint()));
        tv_vip_level.setText(vipInitData.getLevel_name());
        // The points still needed are next_point minus point. With 1200 points and 2000 needed for
        // the next level, 800 is shown inside the coloured span.
        float needGrowthValue = vipInitData.getNext_point() - vipInitData.getPoint();
        tv_need_growth_value.setText(Html.fromHtml("升级还需<span style='color:#fe535c;'>" + NumberUtils.getFormatNoPoint(needGrowthValue) + "</span>成长值"));
        tv_vip_level_from.setText(vipInitData.getLevel_name());
        tv_vip_level_to.setText(vipInitData.getNext_level_name());
        tv_privilege_count.setText(String.valueOf(vipInitData.getPrivilegeNum()));

        // Progress is a percentage of next_point, and the int cast truncates it. 1200 of 2000
        // gives 60, and 1199 of 2000 gives 59.95, shown as 59.
        float ratios = vipInitData.getPoint() * 100f / vipInitData.getNext_point();
        pb_growth_value.setProgress((int) ratios);
        tv_ratios.setText(NumberUtils.getFormatNoPoint(vipInitData.getPoint()) + "/"
                + NumberUtils.getFormatNoPoint(vipInitData.getNext_point()));

        // An empty privilege list leaves the grid as it was.
        if (vipInitData.getPrivilege().size() > 0) {
            vipPrivilegeAdapter.setList(vipInitData.getPrivilege());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    //根据渐变因子计算颜色值
    public int changeAlpha(int color, float fraction) {
        // Only the alpha channel is scaled, and red, green and blue are kept. A colour with alpha
        // 200 at a fraction of 0.25 comes out with alpha 50.
        int alpha = (int) (Color.alpha(color) * fraction);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    //客服
    public void customerService() {
        // There are three outcomes. With no customer-service URL the user gets a long toast, and
        // without WeChat installed a short toast. Otherwise the URL is handed to
        // WebLaunchActivity, which decides whether to open it in a WebView or in an external app.
        String wxkfUrl = DataManager.getInstance().getInitInfo().getWxkfUrl();
        if (TextUtils.isEmpty(wxkfUrl)) {
            Toaster.showLong("暂不支持微信客服，请使用其他方式联系！");
        } else if (!WXAPIManage.getInstance().isWeixinInstalled()) {
            Toaster.show("请安装微信后再尝试！");
        } else {
            Intent intent = new Intent(this, WebLaunchActivity.class);
            intent.putExtra("launchUrl", wxkfUrl);
            startActivity(intent);
        }
    }
}
