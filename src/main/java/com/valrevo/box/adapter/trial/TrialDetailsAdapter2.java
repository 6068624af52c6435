/*
 * Binds each trial task as a title, a subtitle and a nested vertical list of its reward rules
 * shown through TrialDetailsRankAdapter.
 */
package com.valrevo.box.adapter.trial;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.trial.TrialTaskListBean;

public class TrialDetailsAdapter2 extends BaseQuickAdapter<TrialTaskListBean.DataBean, BaseViewHolder> {

    public TrialDetailsAdapter2() {
        super(R.layout.item_trial_task2);
    }

    @Override
    protected void convert(BaseViewHolder holder, TrialTaskListBean.DataBean item) {

        holder.setText(R.id.tv_title, item.getTaskMsg());
        holder.setText(R.id.tv_subtitle, item.getRewardMsg());

        RecyclerView recyclerView = holder.getView(R.id.rv_common);
        // A new layout manager and a new nested adapter are created on every bind, so a recycled
        // row never keeps the rules of its previous task.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        TrialDetailsRankAdapter trialDetailsAdapter = new TrialDetailsRankAdapter();
        recyclerView.setAdapter(trialDetailsAdapter);
        trialDetailsAdapter.setList(item.getRewardRule());
    }
}
