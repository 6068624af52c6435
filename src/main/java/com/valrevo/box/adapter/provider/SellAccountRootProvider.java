/*
 * Binds the expandable sell-account header row, view type 0: game icon, product name, a count of
 * the entries in the record's list, and an expansion arrow. A tap runs the base click handling,
 * then asks the adapter to expand or collapse that position.
 */
package com.valrevo.box.adapter.provider;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.adapter.node.SellAccountRootNode;
import com.valrevo.box.bean.trade.SellAccountListBean;
import com.valrevo.box.utils.GlideUtils;

public class SellAccountRootProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_xiaohao_root;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        SellAccountRootNode node = (SellAccountRootNode) item;
        SellAccountListBean.DataBean dataBean = node.getDataBean();
        GlideUtils.setGameIcon(getContext(), (ImageView) helper.getView(R.id.img_sell_game_icon), dataBean.getProductIcon());
        helper.setText(R.id.tv_sell_game_name, dataBean.getProductName());
        // The list size is placed between two fixed text pieces, so a list of 3 entries puts 3 in
        // the label.
        helper.setText(R.id.tv_game_subs_text, "共" + dataBean.getList().size() + "个小号");
        // Expanded rows show the up arrow and hide the footer spacer; collapsed rows show the down
        // arrow and the spacer. Both branches set both views because rows are recycled.
        if (node.isExpanded()) {
            helper.setImageResource(R.id.img_expand, R.drawable.up_small);
            helper.setGone(R.id.view_trans_footer, true);
        } else {
            helper.setImageResource(R.id.img_expand, R.drawable.down_small);
            helper.setGone(R.id.view_trans_footer, false);
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        // The base handler runs first, before this position's expansion is toggled.
        super.onClick(helper, view, data, position);
        getAdapter().expandOrCollapse(position, false);
    }
}
