/*
 * Supplies the trade question tree's footer row as view type 2 using item_feedback_footer. convert
 * binds nothing, so the inflated layout is shown unchanged.
 */
package com.valrevo.box.adapter.provider;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;

public class TradeQuestionFooterProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_feedback_footer;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {

    }
}
