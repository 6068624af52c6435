/*
 * Binds a trade question child row, view type 1, by rendering the record's answer HTML into the
 * answer text view.
 */
package com.valrevo.box.adapter.provider;

import android.os.Build;
import android.text.Html;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.adapter.node.TradeQuestionItemNode;
import com.valrevo.box.bean.trade.TradeQuestionBean;

public class TradeQuestionItemProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_trade_question_second;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        TradeQuestionBean.DataBean dataBean = ((TradeQuestionItemNode) item).getDataBean();
        // From API 24 the compact mode is used, which separates block elements with single line
        // breaks; older versions use the one-argument form. The Spanned result keeps its
        // formatting, unlike GiftItemProvider, which flattens to plain text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            helper.setText(R.id.tv_answer, Html.fromHtml(dataBean.getAnswer(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            helper.setText(R.id.tv_answer, Html.fromHtml(dataBean.getAnswer()));
        }
    }
}
