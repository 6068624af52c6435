/*
 * Fills week/month welfare card rows of item_welfare_week_month with fixed text only. convert
 * ignores the bound InvestInitBean.DataBean, so every row shows "30" and the same gift-content
 * title.
 */
package com.valrevo.box.adapter.invest;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.invest.InvestInitBean;

public class WelfareWMCardAdapter extends BaseQuickAdapter<InvestInitBean.DataBean, BaseViewHolder> {

    public WelfareWMCardAdapter() {
        super(R.layout.item_welfare_week_month);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvestInitBean.DataBean item) {
        helper.setText(R.id.tv_total_days, "30").setText(R.id.tv_gift_describe_title, "礼包内容：");
    }
}
