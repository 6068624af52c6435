/*
 * Shows the hot-questions list as an expandable list. initData sets up the adapter with an empty
 * view and then requests the questions from TradeModul. getEntity turns each question into a
 * collapsed root node with a single child node.
 */
package com.valrevo.box.activity;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.valrevo.box.R;
import com.valrevo.box.adapter.node.TradeQuestionItemNode;
import com.valrevo.box.adapter.node.TradeQuestionRootNode;
import com.valrevo.box.adapter.trade.TradeQuestionAdapter;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.trade.TradeQuestionBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.http.TradeModul;

import java.util.ArrayList;
import java.util.List;

public class TradeQuestionActivity extends BaseActivity {

    private TextView tv_title;
    private RecyclerView rv_common;
    private TradeQuestionAdapter tradeQuestionAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_recyclerview;
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        rv_common = (RecyclerView) findViewById(R.id.rv_common);
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
    }

    @Override
    public void setViewClick(int viewId) {
        if (viewId == R.id.img_return) {
            finish();
        }
    }

    @Override
    public void initData() {
        tv_title.setText("热点问题");
        tradeQuestionAdapter = new TradeQuestionAdapter();
        rv_common.setLayoutManager(new LinearLayoutManager(this));
        // The white background is set explicitly on this shared RecyclerView layout.
        rv_common.setBackgroundColor(getResources().getColor(R.color.white));
        rv_common.setAdapter(tradeQuestionAdapter);
        // Set before the request so the no-data layout shows while loading and stays if the
        // request fails, since onFail does nothing.
        tradeQuestionAdapter.setEmptyView(R.layout.default_no_data);
        getQuestionList();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }

    /**
     * 获取热点问题列表
     */
    public void getQuestionList() {
        TradeModul.getInstance().getQuestionList()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<TradeQuestionBean>() {
                    @Override
                    public void onSuccess(TradeQuestionBean tradeQuestionBean) {
                        // A non-empty list replaces the adapter contents; an empty one leaves the
                        // no-data view in place.
                        if (tradeQuestionBean.getData().size() > 0) {
                            tradeQuestionAdapter.setList(getEntity(tradeQuestionBean.getData()));
                        } else {
                            tradeQuestionAdapter.setEmptyView(R.layout.default_no_data);
                        }
                    }

                    @Override
                    public void onFail(BaseBean message) {

                    }
                });
    }

    private List<BaseNode> getEntity(List<TradeQuestionBean.DataBean> list) {
        // Each question yields one collapsed root with exactly one child built from the same bean:
        // 3 questions give 3 roots and 3 hidden children, so only the 3 roots show until one is
        // expanded.
        List<BaseNode> entity = new ArrayList<>();
        for (TradeQuestionBean.DataBean dataBean : list) {
            List<BaseNode> baseNodeList = new ArrayList<>();
            baseNodeList.add(new TradeQuestionItemNode(dataBean));
            TradeQuestionRootNode rootNode = new TradeQuestionRootNode(baseNodeList, dataBean);
            rootNode.setExpanded(false);
            entity.add(rootNode);
        }
        return entity;
    }
}
