/*
 * Binds a flat list of sub-account beans to rows that show the name, total spend and top server
 * spend, each with a button labelled 出售.
 */
package com.valrevo.box.adapter.trade;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.trade.SellAccountListBean;

public class SellSubAccountAdapter extends BaseQuickAdapter<SellAccountListBean.DataBean.XiaohaoBean, BaseViewHolder> {
    public SellSubAccountAdapter() {
        super(R.layout.item_trade_subaccount);
    }

    @Override
    protected void convert(BaseViewHolder holder, SellAccountListBean.DataBean.XiaohaoBean accountBean) {
        holder.setText(R.id.tv_sub_account_name, accountBean.getName());
        // Amounts are concatenated exactly as returned: 120 gives 该小号累计消费120元.
        holder.setText(R.id.tv_recharge_money, "该小号累计消费" + accountBean.getAllAmount() + "元");
        holder.setText(R.id.tv_highest_server, "消费最高区服：" + accountBean.getRoleAmount() + "元");
        // The button text is set on every bind, so whatever text the layout holds is replaced.
        holder.setText(R.id.btn_selete_sub_account, "出售");
    }
}
