/*
 * Binds one trial-record row per entry: game icon, name, server, end time, and a state label that
 * reads as ended in gray for state 1 and as in progress in the theme color otherwise.
 */
package com.valrevo.box.adapter.trial;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.trial.TrialRecordBean;
import com.valrevo.box.utils.GlideUtils;

public class TrialRecordAdapter extends BaseQuickAdapter<TrialRecordBean.DataBean, BaseViewHolder> {

    public TrialRecordAdapter() {
        super(R.layout.item_trial_record);
    }

    @Override
    protected void convert(BaseViewHolder holder, TrialRecordBean.DataBean item) {
        GlideUtils.setGameIcon(getContext(), holder.getView(R.id.img_game_icon), item.getIcon());
        holder.setText(R.id.tv_game_name, item.getName());
        holder.setText(R.id.tv_server, item.getServerDescribe());
        holder.setText(R.id.tv_time, item.getEndTime());
        //State 任务状态 1结束 其他进行中
        if (item.getState() == 1) {
            holder.setText(R.id.tv_state, "已结束").setTextColor(R.id.tv_state, ContextCompat.getColor(getContext(), R.color.gray_8e8e8e));
        } else {
            // Any state other than 1, including 0 and unknown values, shows as in progress. Text
            // color is set in both branches so a recycled row doesn't keep the gray.
            holder.setText(R.id.tv_state, "进行中").setTextColor(R.id.tv_state, ContextCompat.getColor(getContext(), R.color.sybox_theme));
        }
    }
}
