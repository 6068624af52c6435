/*
 * Lists a trial task's reward tiers with a 1-based rank, reward and condition text, and a claim
 * button whose label and enabled state follow the item's state.
 */
package com.valrevo.box.adapter.trial;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.trial.TrialTaskListBean;

public class TrialDetailsAdapter extends BaseQuickAdapter<TrialTaskListBean.DataBean, BaseViewHolder> {

    public TrialDetailsAdapter() {
        super(R.layout.item_trial_task);
    }

    @Override
    protected void convert(BaseViewHolder holder, TrialTaskListBean.DataBean item) {
        // Rank comes from list position rather than from the item, e.g. the first row shows 1.
        holder.setText(R.id.tv_rank, String.valueOf(holder.getAbsoluteAdapterPosition() + 1));
        holder.setText(R.id.tv_reward, item.getRewardMsg());
        holder.setText(R.id.tv_condition, item.getTaskMsg());
        //0可领取，1、2已领取，其他未达标
        if (item.getState() == 0) {
            holder.setText(R.id.btn_get, "领取").setEnabled(R.id.btn_get, true);
        } else if (item.getState() == 1 || item.getState() == 2) {
            holder.setText(R.id.btn_get, "已领取").setEnabled(R.id.btn_get, false);
        } else {
            // Any state not listed, including negative values, falls here and disables the button.
            holder.setText(R.id.btn_get, "未达标").setEnabled(R.id.btn_get, false);
        }
    }
}
