/*
 * Renders the collapsible question header row of a node list. convert writes the question text
 * from the node's data bean, then picks the arrow icon and divider visibility from the node's
 * expansion state. A click toggles that state through the owning node adapter.
 */
package com.valrevo.box.adapter.provider;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.adapter.node.TradeQuestionRootNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TradeQuestionRootProvider extends BaseNodeProvider {
    @Override
    public int getLayoutId() {
        return R.layout.item_trade_question_first;
    }

    @Override
    public int getItemViewType() {
        // Type 0 is the key the node adapter uses to route a node to this provider.
        return 0;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @Nullable BaseNode item) {
        // The cast assumes only TradeQuestionRootNode items reach type 0; any other node would
        // throw ClassCastException here.
        TradeQuestionRootNode entity = (TradeQuestionRootNode) item;
        helper.setText(R.id.tv_question, entity.getDataBean().getQuestion());
        if (entity.isExpanded()) {
            helper.setImageResource(R.id.img_expand, R.drawable.arrow_question_up);
            // When expanded the divider under the question is gone, while a collapsed row keeps it
            // visible.
            helper.setGone(R.id.v_line, true);
        } else {
            helper.setImageResource(R.id.img_expand, R.drawable.arrow_question_down);
            helper.setGone(R.id.v_line, false);
        }
    }

    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {
        super.onClick(helper, view, data, position);
        // The second argument false toggles expansion without animation.
        getAdapter().expandOrCollapse(position, false);
    }
}
