/*
 * Shows investment payment log entries as item_invest_record rows. convert chains three setText
 * calls that put each entry's name, date and amount into the budget, time and balance views.
 */
package com.valrevo.box.adapter.invest;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.invest.InvestPayLogBean;

public class InvestRecordAdapter extends BaseQuickAdapter<InvestPayLogBean.DataBean, BaseViewHolder> {

    public InvestRecordAdapter() {
        super(R.layout.item_invest_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvestPayLogBean.DataBean item) {

        helper.setText(R.id.tv_budget, item.getName())
                .setText(R.id.tv_budget_time, item.getDate())
                .setText(R.id.tv_balance, item.getAmount());

    }
}
