/*
 * Renders coin-mall spending records into rows of the shared item_vip_record layout, filling in
 * the name, time and point amount of each DataBean.
 */
package com.valrevo.box.adapter.coinmall;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.coinmall.CoinmallRecordBean;

public class CoinmallRecordAdapter extends BaseQuickAdapter<CoinmallRecordBean.DataBean, BaseViewHolder> {
    public CoinmallRecordAdapter() {
        super(R.layout.item_vip_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, CoinmallRecordBean.DataBean item) {
        helper.setText(R.id.tv_name, item.getName()).setText(R.id.tv_time, item.getCreateTime());
        // Points are shown as a deduction, so 50 becomes "-50", and every row gets the same red
        // color.
        helper.setText(R.id.tv_number, "-" + item.getPoint());
        helper.setTextColor(R.id.tv_number, getContext().getResources().getColor(R.color.red_ff5c4d));
    }
}
