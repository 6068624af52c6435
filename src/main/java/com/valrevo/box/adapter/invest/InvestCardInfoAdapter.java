/*
 * Lists the reward contents of an investment card, one RewardContentBean per item_invest_gift row.
 * The reward name goes to tv_gift_content and its event text to tv_gift_data.
 */
package com.valrevo.box.adapter.invest;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.invest.InvestListBean;

public class InvestCardInfoAdapter extends BaseQuickAdapter<InvestListBean.DataBean.RewardContentBean, BaseViewHolder> {

    public InvestCardInfoAdapter() {
        super(R.layout.item_invest_gift);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvestListBean.DataBean.RewardContentBean item) {
        helper.setText(R.id.tv_gift_content, item.getName());
        helper.setText(R.id.tv_gift_data, item.getEvent());
    }
}
