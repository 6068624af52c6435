package com.valrevo.box.adapter.trade;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.valrevo.box.adapter.node.TradeQuestionFooterNode;
import com.valrevo.box.adapter.node.TradeQuestionItemNode;
import com.valrevo.box.adapter.node.TradeQuestionRootNode;
import com.valrevo.box.adapter.provider.TradeQuestionFooterProvider;
import com.valrevo.box.adapter.provider.TradeQuestionItemProvider;
import com.valrevo.box.adapter.provider.TradeQuestionRootProvider;

import java.util.List;

/**
 * Hot trade questions: each question is a full-width root row that expands into its answer row,
 * with an optional footer after the group.
 */
public class TradeQuestionAdapter extends BaseNodeAdapter {

    public TradeQuestionAdapter() {
        // Question rows span the full width, so they fill a whole row in a grid layout.
        addFullSpanNodeProvider(new TradeQuestionRootProvider());
        addNodeProvider(new TradeQuestionItemProvider());
        // Draws TradeQuestionFooterNode rows, which getItemType maps to type 2.
        addFooterNodeProvider(new TradeQuestionFooterProvider());
    }

    @Override
    protected int getItemType(@NonNull List<? extends BaseNode> list, int position) {
        // 0 question, 1 answer, 2 footer, as the providers declare.
        BaseNode node = list.get(position);
        if (node instanceof TradeQuestionRootNode) {
            return 0;
        } else if (node instanceof TradeQuestionItemNode) {
            return 1;
        } else if (node instanceof TradeQuestionFooterNode) {
            return 2;
        }
        // Any other node type falls back to the answer row.
        return 1;
    }
}
