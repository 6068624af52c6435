/*
 * Binds one account-for-sale row per listing: icon, title, server text, the sub-account's total
 * spend and the price. LoadMoreModule enables the library's paged load-more support.
 */
package com.valrevo.box.adapter.trade;

import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.trade.TradeListBean;
import com.valrevo.box.utils.GlideUtils;

/**
 * 账号交易
 */
public class TradeTaoAdapter extends BaseQuickAdapter<TradeListBean.DataBean, BaseViewHolder> implements LoadMoreModule {

    public TradeTaoAdapter() {
        super(R.layout.item_trade_tao);
    }

    @Override
    protected void convert(BaseViewHolder holder, TradeListBean.DataBean item) {
        GlideUtils.setGameIcon(getContext(), holder.getView(R.id.img_business_game_icon), item.getIcon());
        holder.setText(R.id.tv_business_title, item.getProductName());
        // Html.fromHtml colors only the span-wrapped value, so getTitle appears in #333333 after
        // the plain label.
        holder.setText(R.id.tv_account_server, Html.fromHtml("所在区服：<span style='color:#333333;'>" + item.getTitle() + "</span>"));
        holder.setText(R.id.tv_recharge_account, Html.fromHtml("小号累计消费<span style='color:#FE6969;'>" + item.getXiaoHaoAmount() + "</span>元"));
        // The doubled small tags shrink the currency sign relative to the number, e.g. "¥ 128"
        // with a smaller ¥.
        holder.setText(R.id.tv_price, Html.fromHtml("<small><small>¥ </small></small>" + item.getSellingPrice()));
    }
}
