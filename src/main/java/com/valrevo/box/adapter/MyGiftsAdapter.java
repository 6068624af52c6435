package com.valrevo.box.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.valrevo.box.adapter.node.GiftFooterNode;
import com.valrevo.box.adapter.node.GiftItemNode;
import com.valrevo.box.adapter.node.GiftRootNode;
import com.valrevo.box.adapter.provider.GiftFooterProvider;
import com.valrevo.box.adapter.provider.GiftItemProvider;
import com.valrevo.box.adapter.provider.GiftRootProvider;

import java.util.List;

/**
 * My gifts as a two-level node list: each gift is a root row that expands into its detail row,
 * with an optional footer closing the group.
 */
public class MyGiftsAdapter extends BaseNodeAdapter {

    public MyGiftsAdapter() {
        // 添加全宽Node布局类型
        addFullSpanNodeProvider(new GiftRootProvider());

        addNodeProvider(new GiftItemProvider());

        addFooterNodeProvider(new GiftFooterProvider());
    }

    @Override
    protected int getItemType(@NonNull List<? extends BaseNode> list, int position) {
        // The types must match the provider order: 0 root, 1 item, 2 footer; unknown nodes render
        // as items.
        BaseNode baseNode = list.get(position);
        if (baseNode instanceof GiftRootNode) {
            // Checked with instanceof, so a subclass of a node class gets the same type as its
            // parent.
            return 0;
        } else if (baseNode instanceof GiftItemNode) {
            return 1;
        } else if (baseNode instanceof GiftFooterNode) {
            return 2;
        }
        return 1;
    }
}
