/*
 * Binds one trial-game row per entry: reward tag, icon, name, server, end time and remaining
 * count, plus an action label whose text and background follow the item's state.
 */
package com.valrevo.box.adapter.trial;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.trial.TrialGameListBean;
import com.valrevo.box.utils.GlideUtils;

public class TrialGameAdapter extends BaseQuickAdapter<TrialGameListBean.DataBean, BaseViewHolder> {

    public TrialGameAdapter() {
        super(R.layout.item_trial_game);
    }

    @Override
    protected void convert(BaseViewHolder holder, TrialGameListBean.DataBean item) {
        holder.setText(R.id.tv_tag_title, item.getRewardContent());
        GlideUtils.setGameIcon(getContext(), holder.getView(R.id.img_game_icon), item.getIcon());
        holder.setText(R.id.tv_game_name, item.getName());
        holder.setText(R.id.tv_server, item.getServerDescribe());
        holder.setText(R.id.tv_time, item.getEndTime());
        holder.setText(R.id.tv_residue, item.getRemainingPersonnel());

        //State 1进行中 2已领完 其他可领取任务
        if (item.getState() == 1) {
            holder.setText(R.id.tv_get, "进行中");
            // Text and background are both set in every branch, so a recycled label never keeps
            // the previous row's look.
            holder.setBackgroundResource(R.id.tv_get, R.drawable.gradient_circle_orange_01);
        } else if (item.getState() == 2) {
            holder.setText(R.id.tv_get, "已领完");
            holder.setBackgroundResource(R.id.tv_get, R.drawable.sybox_circle_gray_01);
        } else {
            holder.setText(R.id.tv_get, "领取任务");
            // Every state other than 1 and 2, including 0, shows the red claim label.
            holder.setBackgroundResource(R.id.tv_get, R.drawable.gradient_circle_red_01);
        }
    }
}
