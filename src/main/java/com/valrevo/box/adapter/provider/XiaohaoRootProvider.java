/*
 * Renders the group header for one game's sub-accounts in a node list. convert loads the game
 * icon, the name and a count label from the root node's bean, then picks the arrow and footer
 * visibility from the expansion state. Clicking the row toggles expansion through the owning
 * adapter.
 */
package com.valrevo.box.adapter.provider;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.adapter.node.XiaohaoRootNode;
import com.valrevo.box.bean.SubAccountListBean;
import com.valrevo.box.utils.GlideUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XiaohaoRootProvider extends BaseNodeProvider {

    @Override
    public int getLayoutId() {
        return R.layout.item_xiaohao_root;
    }

    @Override
    public int getItemViewType() {
        // Type 0 routes root nodes here; the item provider uses 1 and the footer provider 2.
        return 0;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @Nullable BaseNode item) {
        XiaohaoRootNode entity = (XiaohaoRootNode) item;
        SubAccountListBean.DataBean dataBean = entity.getDataBean();
        GlideUtils.setGameIcon(getContext(), (ImageView) helper.getView(R.id.img_sell_game_icon), dataBean.getIcon());
        helper.setText(R.id.tv_sell_game_name, dataBean.getName());
        // With a count of 3 the label becomes 共3个小号.
        helper.setText(R.id.tv_game_subs_text, "共" + dataBean.getCount() + "个小号");
        if (entity.isExpanded()) {
            helper.setImageResource(R.id.img_expand, R.drawable.up_small);
            // Expanded hides the transparent footer strip; collapsed shows it below the header.
            helper.setGone(R.id.view_trans_footer, true);
        } else {
            helper.setImageResource(R.id.img_expand, R.drawable.down_small);
            helper.setGone(R.id.view_trans_footer, false);
        }
    }

    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {
        super.onClick(helper, view, data, position);
        // false turns the expand/collapse animation off.
        getAdapter().expandOrCollapse(position,false);
    }
}
