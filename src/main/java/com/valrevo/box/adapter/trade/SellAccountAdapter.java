/*
 * Backs a node list of sellable accounts with load-more support. The constructor registers root,
 * item and footer providers, and getItemType maps each node class to type 0, 1 or 2.
 * setTransSellSubAccounts turns a bean list into collapsed root nodes, each holding one item node,
 * and then replaces the whole list.
 */
package com.valrevo.box.adapter.trade;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.valrevo.box.adapter.node.SellAccountFooterNode;
import com.valrevo.box.adapter.node.SellAccountItemNode;
import com.valrevo.box.adapter.node.SellAccountRootNode;
import com.valrevo.box.adapter.provider.SellAccountFooterProvider;
import com.valrevo.box.adapter.provider.SellAccountItemProvider;
import com.valrevo.box.adapter.provider.SellAccountRootProvider;
import com.valrevo.box.bean.trade.SellAccountListBean;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class SellAccountAdapter extends BaseNodeAdapter implements LoadMoreModule {
    /**
     * Keeps the last list handed to setTransSellSubAccounts.
     */
    private List<SellAccountListBean.DataBean> dataBean;

    public SellAccountAdapter() {
        // Root rows are full span, so in a grid layout a header fills the whole width.
        addFullSpanNodeProvider(new SellAccountRootProvider());
        addNodeProvider(new SellAccountItemProvider());
        addFooterNodeProvider(new SellAccountFooterProvider());
    }

    @Override
    protected int getItemType(@NotNull List<? extends BaseNode> list, int position) {
        BaseNode node = list.get(position);
        if (node instanceof SellAccountRootNode) {
            return 0;
        } else if (node instanceof SellAccountItemNode) {
            return 1;
        } else if (node instanceof SellAccountFooterNode) {
            return 2;
        }
        // Any other node class falls back to 1, the item type, rather than throwing.
        return 1;
    }

    public void setTransSellSubAccounts(List<SellAccountListBean.DataBean> data) {
        // The node list is rebuilt from this data as TradeSellActivity builds it: each account is a
        // collapsed root row with one detail row.
        dataBean = data;
        List<BaseNode> nodes = new ArrayList<>();
        // A null list throws NullPointerException here; an empty list yields an adapter with no
        // rows.
        for (SellAccountListBean.DataBean bean : data) {
            List<BaseNode> itemList = new ArrayList<>();
            itemList.add(new SellAccountItemNode(bean));
            SellAccountRootNode item = new SellAccountRootNode(itemList, bean);
            // Each root starts collapsed, so only headers show until a node is expanded.
            item.setExpanded(false);
            nodes.add(item);
        }
        // setList replaces all rows at once and drops the earlier nodes.
        setList(nodes);
    }
}
