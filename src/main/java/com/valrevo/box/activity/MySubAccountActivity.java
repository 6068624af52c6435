/*
 * Shows the user's sub-accounts as an expandable list. initData sets up the adapter and calls
 * getSubAccountList, which loads the accounts through UserInfoModul and, when any come back, turns
 * each into a collapsed parent node with one child node. The pull-to-refresh layout is coloured
 * but disabled, so the list loads once per screen. The back button closes the screen.
 */
package com.valrevo.box.activity;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.valrevo.box.R;
import com.valrevo.box.adapter.MySubAccountsAdapter;
import com.valrevo.box.adapter.node.XiaohaoItemNode;
import com.valrevo.box.adapter.node.XiaohaoRootNode;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.SubAccountListBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.http.UserInfoModul;

import java.util.ArrayList;
import java.util.List;

public class MySubAccountActivity extends BaseActivity {

    private SwipeRefreshLayout srl_refresh;
    private ImageView img_return;
    private TextView tv_title;
    private RecyclerView rv_common;
    private MySubAccountsAdapter mySubAccountsAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_sub_account;
    }

    @Override
    public void initView() {
        srl_refresh = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        img_return = (ImageView) findViewById(R.id.img_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rv_common = (RecyclerView) findViewById(R.id.rv_common);
    }

    @Override
    public void initData() {
        tv_title.setText("我的小号");
        mySubAccountsAdapter = new MySubAccountsAdapter();
        rv_common.setLayoutManager(new LinearLayoutManager(this));
        rv_common.setAdapter(mySubAccountsAdapter);
        // Set before loading so a blank list already shows the no-data layout.
        mySubAccountsAdapter.setEmptyView(R.layout.default_no_data);
        getSubAccountList();
    }

    @Override
    public void initListener() {
        img_return.setOnClickListener(this);

        // The colour is set even though refresh is turned off on the next line.
        srl_refresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.sybox_theme));
        // Disabled, so swiping down never triggers a reload.
        srl_refresh.setEnabled(false);
    }

    @Override
    public void setViewClick(int id) {
        switch (id) {
            case R.id.img_return:
                finish();
                break;
        }
    }

    /**
     * Runs the request with retries and delivers the result on the main thread.
     */
    public void getSubAccountList() {
        UserInfoModul.getInstance().getSubAccountList()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<SubAccountListBean>() {
                    @Override
                    public void onSuccess(final SubAccountListBean data) {
                        // Only a non-empty list replaces the adapter data; an empty one re-applies
                        // the no-data layout and leaves the current list unchanged.
                        if(data.getData().size()>0){
                            mySubAccountsAdapter.setList(getEntity(data.getData()));
                        }else {
                            mySubAccountsAdapter.setEmptyView(R.layout.default_no_data);
                        }
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }

    /**
     * Each account becomes a root node holding one child node built from the same record, all
     * collapsed, so two accounts give two rows that each expand to one child.
     */
    private List<BaseNode> getEntity(List<SubAccountListBean.DataBean> xiaohaoDataBeanList) {
        final ArrayList<BaseNode> list = new ArrayList<>();
        for (SubAccountListBean.DataBean listData : xiaohaoDataBeanList) {
            final ArrayList<BaseNode> children = new ArrayList<>();
            final XiaohaoItemNode childNode = new XiaohaoItemNode(listData);
            children.add(childNode);
            final XiaohaoRootNode rootNode = new XiaohaoRootNode(children, listData);
            rootNode.setExpanded(false);
            list.add(rootNode);
        }
        return list;
    }

    @Override
    public void dimissLoading() {

    }

    @Override
    public void showLoading() {

    }
}
