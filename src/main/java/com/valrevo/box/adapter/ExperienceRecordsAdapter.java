/*
 * Binds experience log entries into item_vip_record rows showing the description, time and a
 * signed integral amount. Entries of type 1 show a minus sign and every other type shows a plus
 * sign; both use the red_ff5c4d color.
 */
package com.valrevo.box.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.IntegralLogBean;

import org.jetbrains.annotations.NotNull;

public class ExperienceRecordsAdapter extends BaseQuickAdapter<IntegralLogBean.DataBean, BaseViewHolder> {

    public ExperienceRecordsAdapter() {
        super(R.layout.item_vip_record);
    }


    @Override
    protected void convert(@NotNull BaseViewHolder helper, IntegralLogBean.DataBean item) {
        helper.setText(R.id.tv_name, item.getDescribe())
                .setText(R.id.tv_time, item.getCreateTime());
        // For example, a type 1 entry with integral 20 shows "-20", and a type 2 entry with the
        // same integral shows "+20".
        if (item.getType() == 1){
            helper.setText(R.id.tv_number, "-" + item.getIntegral())
                    .setTextColor(R.id.tv_number, getContext().getResources().getColor(R.color.red_ff5c4d));
        } else helper.setText(R.id.tv_number, "+" + item.getIntegral())
                .setTextColor(R.id.tv_number, getContext().getResources().getColor(R.color.red_ff5c4d));
    }
}
