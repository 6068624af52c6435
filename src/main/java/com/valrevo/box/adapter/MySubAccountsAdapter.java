/*
 * Node-based adapter for a sub-account list with three row kinds: root nodes drawn full width,
 * item nodes, and footer nodes, each drawn by its own provider registered in the constructor.
 * getItemType maps each node class to a type number. Load-more support comes from the
 * LoadMoreModule interface of the adapter library.
 */
package com.valrevo.box.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.valrevo.box.adapter.node.XiaohaoFooterNode;
import com.valrevo.box.adapter.node.XiaohaoItemNode;
import com.valrevo.box.adapter.node.XiaohaoRootNode;
import com.valrevo.box.adapter.provider.XiaohaoFooterProvider;
import com.valrevo.box.adapter.provider.XiaohaoItemProvider;
import com.valrevo.box.adapter.provider.XiaohaoRootProvider;
import com.valrevo.box.bean.SubAccountListBean;

import java.util.List;

public class MySubAccountsAdapter extends BaseNodeAdapter implements LoadMoreModule {
    private List<SubAccountListBean.DataBean> dataBean;

    public MySubAccountsAdapter() {
        // 添加全宽Node布局类型
        addFullSpanNodeProvider(new XiaohaoRootProvider());

        addNodeProvider(new XiaohaoItemProvider());

        addFooterNodeProvider(new XiaohaoFooterProvider());
    }

    @Override
    protected int getItemType(@NonNull List<? extends BaseNode> list, int position) {
        BaseNode baseNode = list.get(position);
        if (baseNode instanceof XiaohaoRootNode) {
            return 0;
        } else if (baseNode instanceof XiaohaoItemNode) {
            return 1;
        } else if (baseNode instanceof XiaohaoFooterNode) {
            return 2;
        }
        return 1;
    }

    /**
     * Keeps the list and calls notifyDataSetChanged so every row is rebound.
     */
    public void setSubAccounts(List<SubAccountListBean.DataBean> dataBean) {
        this.dataBean = dataBean;
        notifyDataSetChanged();
    }
}
