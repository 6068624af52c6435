/*
 * Shows welfare cards the user already owns and styles each item_welfare_had_card row as active or
 * expired from its remaining day count. convert fills the shared texts first, then applies one of
 * two complete style sets, so a recycled row never keeps the previous card's colors.
 */
package com.valrevo.box.adapter.invest;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.invest.InvestInitBean;

public class WelfareHadCardAdapter extends BaseQuickAdapter<InvestInitBean.DataBean, BaseViewHolder> {

    public WelfareHadCardAdapter() {
        super(R.layout.item_welfare_had_card);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvestInitBean.DataBean item) {
        // The date gets the "到期" suffix, and endDay is written as plain text.
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_date, item.getDate() + "到期")
                .setText(R.id.tv_describe, item.getBuyedDescriptiveText())
                .setText(R.id.tv_endDay, item.getEndDay() + "");

        // Only a positive endDay counts as active: 3 gives the red style, while 0 or any negative
        // value falls to the gray branch.
        if (item.getEndDay() > 0) {//已生效
            helper.setText(R.id.tv_efficacy, "生效中")
                    .setTextColor(R.id.tv_efficacy, ContextCompat.getColor(getContext(), R.color.white))
                    .setTextColor(R.id.tv_describe, ContextCompat.getColor(getContext(), R.color.white));
            helper.setBackgroundResource(R.id.cl_efficacy_horn, R.drawable.sybox_bg_red_02);
            helper.setBackgroundResource(R.id.cl_top, R.drawable.sybox_bg_red_01);
            helper.setBackgroundResource(R.id.cl_bottom, R.drawable.sybox_bg_gradient_red_05);
        } else {//已失效
            // Both branches set the same two text colors and three backgrounds, which lets a
            // reused row switch cleanly between the two states.
            helper.setText(R.id.tv_efficacy, "已失效")
                    .setTextColor(R.id.tv_efficacy, ContextCompat.getColor(getContext(), R.color.gray_333333))
                    .setTextColor(R.id.tv_describe, ContextCompat.getColor(getContext(), R.color.gray_333333));
            helper.setBackgroundResource(R.id.cl_efficacy_horn, R.drawable.sybox_bg_gray_04);
            helper.setBackgroundResource(R.id.cl_top, R.drawable.sybox_bg_gray_03);
            helper.setBackgroundResource(R.id.cl_bottom, R.drawable.sybox_bg_gray_02);
        }
    }
}
