/*
 * Binds trade menu entries to rows with a title, a subtitle and an icon looked up by name among
 * drawable resources.
 */
package com.valrevo.box.adapter.trade;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.info.TradeMenuInfo;
import com.valrevo.box.utils.ResourceIdUtil;

public class TradeMenuAdapter extends BaseQuickAdapter<TradeMenuInfo, BaseViewHolder> {
    public TradeMenuAdapter() {
        super(R.layout.item_trade_menu);
    }

    @Override
    protected void convert(BaseViewHolder helper, TradeMenuInfo tradeMenuInfo) {
        helper.setText(R.id.tv_title, tradeMenuInfo.getTitle());
        helper.setText(R.id.tv_subtitle, tradeMenuInfo.getContent());
        // The icon name is built from the entry id: id 2 looks up trade_icon_menu_2.
        helper.setImageResource(R.id.img_icon, ResourceIdUtil.getDrawableId(getContext(), "trade_icon_menu_" + tradeMenuInfo.getId()));
    }
}
