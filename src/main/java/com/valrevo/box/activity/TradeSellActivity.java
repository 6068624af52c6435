/*
 * Shows the user's sell-account list as an expandable tree and reloads it on demand. initData
 * registers with RxBus, builds the node adapter and makes the first request. getSubAccountList
 * fetches from TradeModul, and getEntity turns each returned record into a collapsed root node
 * with one child. A posted SellAccountEvent triggers the same reload through SellAccountCallback,
 * and onDestroy unregisters from the bus. The title-bar links open the sell record page and the
 * trade description page.
 */
package com.valrevo.box.activity;

import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.valrevo.box.R;
import com.valrevo.box.adapter.node.SellAccountItemNode;
import com.valrevo.box.adapter.node.SellAccountRootNode;
import com.valrevo.box.adapter.trade.SellAccountAdapter;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.trade.SellAccountListBean;
import com.valrevo.box.hander.event.SellAccountEvent;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.http.TradeModul;
import com.valrevo.box.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class TradeSellActivity extends BaseActivity {

    private TextView tv_title, tv_sub_title_left, tv_sub_title_right;
    private SwipeRefreshLayout srl_refresh;
    private RecyclerView rv_common;

    /**
     * Node adapter created once in initData; every reload replaces its whole list through setList
     * rather than appending to it.
     */
    private SellAccountAdapter sellAccountAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_trade_sell;
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_sub_title_left = findViewById(R.id.tv_sub_title_left);
        tv_sub_title_right = findViewById(R.id.tv_sub_title_right);
        srl_refresh = findViewById(R.id.srl_refresh);
        srl_refresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.sybox_theme));
        // Pull-to-refresh is switched off here, so the list reloads only on start and when a
        // SellAccountEvent arrives.
        srl_refresh.setEnabled(false);
        rv_common = findViewById(R.id.rv_common);
    }

    @Override
    public void initData() {
        // Registration pairs with the unregister in onDestroy; without it the bus would keep
        // delivering events to, and holding on to, a finished activity.
        RxBus.get().register(this);
        tv_title.setText(getString(R.string.sybox_trade_sell_title));
        tv_sub_title_left.setText("出售记录");
        tv_sub_title_right.setText(getString(R.string.sybox_trade_description));
        sellAccountAdapter = new SellAccountAdapter();
        rv_common.setLayoutManager(new LinearLayoutManager(this));
        rv_common.setAdapter(sellAccountAdapter);
        // The empty view is set before the first request, so the screen shows the no-data layout
        // until rows arrive.
        sellAccountAdapter.setEmptyView(R.layout.default_no_data);
        getSubAccountList();
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
        findViewById(R.id.ll_sub_title_left).setOnClickListener(this);
        findViewById(R.id.ll_sub_title_right).setOnClickListener(this);
        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });
    }

    @Override
    public void setViewClick(int viewId) {
        switch (viewId){
            case R.id.img_return:
                finish();
                break;
            case R.id.ll_sub_title_left:
                Intent intent = new Intent(TradeSellActivity.this, TradeRecordActivity.class);
                // Opens the record screen with page flag 3; TradeTaoActivity opens the same screen
                // with flag 4.
                intent.putExtra("jump_page_flag",3);
                startActivity(intent);
                break;
            case R.id.ll_sub_title_right:
                startActivity(new Intent(TradeSellActivity.this, TradeDescriptionActivity.class));
                break;
        }
    }

    @Override
    public void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    public void dimissLoading() {

    }

    @Override
    public void showLoading() {

    }

    /**
     * RxBus calls this for each posted SellAccountEvent while the activity is registered; it
     * reloads the full list rather than patching one row.
     */
    @Subscribe
    public void SellAccountCallback(SellAccountEvent sellAccountEvent) {
        LogUtil.d("TradeSellAccountActivity SellAccountCallback");
        getSubAccountList();
    }

    public void getSubAccountList() {
        TradeModul.getInstance().getSellAccountList()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<SellAccountListBean>() {
                    @Override
                    public void onSuccess(SellAccountListBean sellAccountListBean) {
                        // An empty result clears the previous list and resets the empty view,
                        // so a reload that returns zero items removes rows already shown.
                        if (sellAccountListBean.getData().size() > 0) {
                            sellAccountAdapter.setList(getEntity(sellAccountListBean.getData()));
                        } else {
                            sellAccountAdapter.setList(new ArrayList<>());
                            sellAccountAdapter.setEmptyView(R.layout.default_no_data);
                        }
                    }

                    @Override
                    public void onFail(BaseBean baseBean) {

                    }
                });
    }

    /**
     * Builds a two-level tree: each bean becomes a SellAccountRootNode whose child list holds
     * exactly one SellAccountItemNode for the same bean, so three beans give three roots with one
     * child each, both nodes sharing the bean instance.
     */
    private List<BaseNode> getEntity(List<SellAccountListBean.DataBean> dataBeanList) {
        List<BaseNode> entity = new ArrayList<>();
        for ( SellAccountListBean.DataBean dataBean : dataBeanList) {
            List<BaseNode> itemList = new ArrayList<>();
            itemList.add(new SellAccountItemNode(dataBean));
            SellAccountRootNode item = new SellAccountRootNode(itemList, dataBean);
            // Roots start collapsed, so only the root rows show until one is expanded.
            item.setExpanded(false);
            entity.add(item);
        }
        return entity;
    }
}
