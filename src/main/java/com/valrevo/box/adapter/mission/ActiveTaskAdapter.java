/*
 * Shows activity reward entries from DevelopInitBean as item_active_task rows. Each row gets the
 * entry's number, reward text and point value, then a coin icon chosen by its state.
 */
package com.valrevo.box.adapter.mission;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.DevelopInitBean;

public class ActiveTaskAdapter extends BaseQuickAdapter<DevelopInitBean.ActiveRewardListInfo, BaseViewHolder> {

    public ActiveTaskAdapter() {
        super(R.layout.item_active_task);
    }

    @Override
    protected void convert(BaseViewHolder helper, DevelopInitBean.ActiveRewardListInfo item) {
        // Appending "" makes the numbers text before they are set.
        helper.setText(R.id.tv_coin_num, item.getNumber() + "");
        helper.setText(R.id.tv_coin_desc, item.getReward());
        helper.setText(R.id.tv_num, item.getPoint() + "");
        // State 1 picks the plain point icon, 2 the received variant, and any other value, 0
        // included, the gray one. Every path sets the icon, so a reused row is always overwritten.
        if (item.getState() == 1) {
            helper.setImageDrawable(R.id.iv_coin, getContext().getDrawable(R.drawable.mission_icon_point));
        } else if (item.getState() == 2) {
            helper.setImageDrawable(R.id.iv_coin, getContext().getDrawable(R.drawable.mission_icon_point_receive));
        } else {
            helper.setImageDrawable(R.id.iv_coin, getContext().getDrawable(R.drawable.mission_icon_point_gray));
        }
    }
}
