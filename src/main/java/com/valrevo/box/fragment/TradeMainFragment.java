/*
 * Shows a fixed four-entry menu in a vertical list under a spacer sized to the status bar, and
 * checks the login state on every menu tap. initView finds the views, initData creates the adapter
 * and fills it through getMenuList, and initViewListener attaches the click handler, so it needs
 * initData to have run first. A tap reads the clicked TradeMenuInfo and passes it to onMenuClick
 * only when DataManager reports a logged-in user; otherwise it shows a toast and opens the login
 * screen.
 */
package com.valrevo.box.fragment;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.toast.Toaster;
import com.valrevo.box.R;
import com.valrevo.box.activity.LoginActivity;
import com.valrevo.box.adapter.trade.TradeMenuAdapter;
import com.valrevo.box.info.TradeMenuInfo;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class TradeMainFragment extends BaseFragment {

    private View view_status_bar;
    /**
     * The menu list is looked up in initView and configured in initData, so initData must not run
     * before initView.
     */
    private RecyclerView rv_memu;
    private TradeMenuAdapter tradeMenuAdapter;

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_main_trade;
    }

    @Override
    public void initView() {
        view_status_bar=rootView.findViewById(R.id.view_status_bar);
        //设置头部状态栏
        ConstraintLayout.LayoutParams statusBarParams=(ConstraintLayout.LayoutParams)view_status_bar.getLayoutParams();
        if (statusBarParams!=null) {
            // The height becomes the status bar height in pixels so the content below starts under
            // the system bar; if the params are null, the spacer keeps its height from the layout.
            statusBarParams.height = StatusBarUtils.getStatusBarHeight(mContext);
            view_status_bar.setLayoutParams(statusBarParams);
        }
        rv_memu=(RecyclerView)rootView.findViewById(R.id.rv_memu);
    }

    @Override
    public void initData() {
        tradeMenuAdapter=new TradeMenuAdapter();
        rv_memu.setLayoutManager(new LinearLayoutManager(mContext));
        rv_memu.setAdapter(tradeMenuAdapter);
        rv_memu.setNestedScrollingEnabled(false);
        getMenuList();
    }

    @Override
    public void initViewListener() {
        tradeMenuAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TradeMenuInfo tradeMenuInfo=(TradeMenuInfo)adapter.getItem(position);
                // The login state is read on each tap, so a login made later takes effect without
                // rebuilding the list.
                if (DataManager.getInstance().isLoginState()){
                    onMenuClick(tradeMenuInfo);//菜单点击
                }else{
                    Toaster.show(getResources().getString(R.string.sybox_toast_not_login));//请登录
                    LoginActivity.gotoLoginActivity(mActivity);//跳转登录界面
                }
            }
        });
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }

    @Override
    public void setViewClick(int id) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取数据
     */
    public void getMenuList(){
        // Items are built locally with ids 1 to 4, and onMenuClick switches on these ids, so
        // changing an id here needs the matching case changed there.
        List<TradeMenuInfo> tradeMenuInfoList=new ArrayList<>();
        TradeMenuInfo purchaseMenuInfo=new TradeMenuInfo(1,"购买","角色迁移，无需换绑");
        TradeMenuInfo selldMenuInfo=new TradeMenuInfo(2,"出售","闲置角色，出售换币");
        TradeMenuInfo recyclingMenuInfo=new TradeMenuInfo(3,"回收","官方回收，立享收益");
        TradeMenuInfo taobaoMenuInfo=new TradeMenuInfo(4,"淘小号","精品小号，超值捡漏");
        tradeMenuInfoList.add(purchaseMenuInfo);
        tradeMenuInfoList.add(selldMenuInfo);
        tradeMenuInfoList.add(recyclingMenuInfo);
        tradeMenuInfoList.add(taobaoMenuInfo);
        tradeMenuAdapter.setList(tradeMenuInfoList);
    }

    /**
     * 菜单点击
     */
    public void onMenuClick(TradeMenuInfo tradeMenuInfo){
        // Each of the four ids shows the same string-resource toast; any other id matches no case
        // and does nothing.
        switch (tradeMenuInfo.getId()){
            case 1://购买
                Toaster.show(getResources().getString(R.string.sybox_common_expectation));//敬请期待
                break;
            case 2://出售
                Toaster.show(getResources().getString(R.string.sybox_common_expectation));//敬请期待
                break;
            case 3://回收
                Toaster.show(getResources().getString(R.string.sybox_common_expectation));//敬请期待
                break;
            case 4://淘小号
                Toaster.show(getResources().getString(R.string.sybox_common_expectation));//敬请期待
                break;
        }
    }
}
