/*
 * Renders the child row under a sub-account group as a nested vertical list. Each bind builds a
 * fresh XiaohaoAdapter, attaches it to the row's inner RecyclerView and fills it with the group
 * bean's data list.
 */
package com.valrevo.box.adapter.provider;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.adapter.XiaohaoAdapter;
import com.valrevo.box.adapter.node.XiaohaoItemNode;
import com.valrevo.box.bean.SubAccountListBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XiaohaoItemProvider extends BaseNodeProvider {
    /**
     * Overwritten on every convert, so it only refers to the adapter of the most recently bound
     * row.
     */
    private XiaohaoAdapter xiaohaoAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.item_xiaohao_sub_content;
    }

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @Nullable BaseNode item) {
        XiaohaoItemNode entity = (XiaohaoItemNode) item;
        SubAccountListBean.DataBean dataBean = entity.getDataBean();
        RecyclerView rv_subs = helper.getView(R.id.rv_subs);
        // A new adapter and layout manager on each bind mean a recycled row never keeps the
        // previous group's list.
        xiaohaoAdapter = new XiaohaoAdapter();
        rv_subs.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_subs.setAdapter(xiaohaoAdapter);
        xiaohaoAdapter.setList(dataBean.getData());
        // Nested scrolling is off so the inner list does not scroll on its own and moves with the
        // outer list instead.
        rv_subs.setNestedScrollingEnabled(false);
    }
}
