/*
 * Shows one reward rule per row as a label and value pair; it serves as the nested list inside
 * TrialDetailsAdapter2's task rows.
 */
package com.valrevo.box.adapter.trial;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.trial.TrialTaskListBean;

public class TrialDetailsRankAdapter extends BaseQuickAdapter<TrialTaskListBean.DataBean.RewardRuleBean, BaseViewHolder> {

    public TrialDetailsRankAdapter() {
        super(R.layout.item_trial_details_rank);
    }

    @Override
    protected void convert(BaseViewHolder holder, TrialTaskListBean.DataBean.RewardRuleBean item) {
        holder.setText(R.id.tv_label, item.getLabel());
        // The value is set as the bean returns it, with no formatting.
        holder.setText(R.id.tv_value, item.getValue());
    }
}
