/*
 * Supplies the gift tree's footer row as view type 2 with its own layout. convert binds no data,
 * so the row shows the layout as inflated.
 */
package com.valrevo.box.adapter.provider;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;

public class GiftFooterProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        // Must differ from the root (0) and item (1) view types so each node kind maps to its own
        // layout.
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_my_gifts_footer;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {


    }
}
