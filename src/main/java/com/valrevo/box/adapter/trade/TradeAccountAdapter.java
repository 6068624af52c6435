/*
 * Binds trade listings to cards showing the game icon, title and game name. The card also shows
 * the sub-account's total spend, styled through an HTML span, and the selling price after a
 * shrunken yen sign. LoadMoreModule lets the list page in more rows.
 */
package com.valrevo.box.adapter.trade;

import android.text.Html;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.trade.TradeListBean;
import com.valrevo.box.utils.GlideUtils;

public class TradeAccountAdapter extends BaseQuickAdapter<TradeListBean.DataBean, BaseViewHolder> implements LoadMoreModule {

    public TradeAccountAdapter() {
        super(R.layout.item_trade_account);
    }

    @Override
    protected void convert(BaseViewHolder holder, TradeListBean.DataBean dataBean) {
        GlideUtils.setGameIcon(getContext(), (ImageView) holder.getView(R.id.img_business_game_icon), dataBean.getIcon());
        holder.setText(R.id.tv_business_title, dataBean.getTitle());
        holder.setText(R.id.tv_business_game_name, dataBean.getProductName());
        // Html.fromHtml turns the markup into styled text; an amount of 50 gives 小号累计消费50元 with
        // the number inside the span.
        holder.setText(R.id.tv_recharge_account, Html.fromHtml("小号累计消费" + "<span style='color:#FE6969;'>" + dataBean.getXiaoHaoAmount() + "</span>元"));
        holder.setText(R.id.tv_price, Html.fromHtml("<small><small>¥ </small></small>" + dataBean.getSellingPrice()));
    }
}
