/*
 * Fills one recovery-log row per entry: the product icon and name, the sub-account name, the
 * creation time formatted by DateUtils.getY_M_D_H_m, and the amount.
 */
package com.valrevo.box.adapter.trade;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.trade.RecoveryLogBean;
import com.valrevo.box.utils.DateUtils;
import com.valrevo.box.utils.GlideUtils;

public class TradeRecycleRecordAdapter extends BaseQuickAdapter<RecoveryLogBean.DataBean, BaseViewHolder> {

    public TradeRecycleRecordAdapter() {
        super(R.layout.item_trade_recycle_record);
    }

    @Override
    protected void convert(BaseViewHolder holder, RecoveryLogBean.DataBean item) {
        GlideUtils.setGameIcon(getContext(), holder.getView(R.id.img_game_icon), item.getProductIcon());
        holder.setText(R.id.tv_game_name, item.getProductName());
        holder.setText(R.id.tv_sub_account_name, item.getXiaoHaoName());
        holder.setText(R.id.tv_time, DateUtils.getY_M_D_H_m(item.getCreateTime()));
        holder.setText(R.id.tv_recharge_money, "实际充值：" + item.getAmount());
        // Both the recharge label and the credit line show the same getAmount value, e.g. an
        // amount of 30 shows as "实际充值：30" and "+30".
        holder.setText(R.id.tv_givecoin, "+" + item.getAmount());
    }
}
