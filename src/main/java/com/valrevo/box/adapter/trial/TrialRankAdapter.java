/*
 * Lists trial ranking entries with a 1-based rank taken from position, the uid and the creation
 * time, on alternating row backgrounds.
 */
package com.valrevo.box.adapter.trial;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.trial.TrialRankBean;

public class TrialRankAdapter extends BaseQuickAdapter<TrialRankBean.DataBean, BaseViewHolder> {

    public TrialRankAdapter() {
        super(R.layout.item_trial_rank);
    }

    @Override
    protected void convert(BaseViewHolder holder, TrialRankBean.DataBean item) {

        holder.setText(R.id.tv_rank, String.valueOf(holder.getAbsoluteAdapterPosition() + 1));
        holder.setText(R.id.tv_uid, item.getUid());
        holder.setText(R.id.tv_time, item.getCreateTime());
        // Even positions are white and odd ones gray; e.g. ranks 1 and 3 (positions 0 and 2) are
        // white and rank 2 is gray.
        if (holder.getAbsoluteAdapterPosition() % 2 == 0) {
            holder.setBackgroundColor(R.id.ll_item, getContext().getResources().getColor(R.color.white));
        } else {
            holder.setBackgroundColor(R.id.ll_item, getContext().getResources().getColor(R.color.gray_f5f5f5));
        }
    }
}
