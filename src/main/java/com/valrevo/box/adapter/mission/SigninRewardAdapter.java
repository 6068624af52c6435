/*
 * Lists sign-in milestone rewards as item_signin_reward rows. Each row shows the required day
 * count, the reward with its quantity, and a status label on btn_get.
 */
package com.valrevo.box.adapter.mission;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.DevelopInitBean;

public class SigninRewardAdapter extends BaseQuickAdapter<DevelopInitBean.SignInRewardListInfo, BaseViewHolder> {

    public SigninRewardAdapter() {
        super(R.layout.item_signin_reward);
    }

    @Override
    protected void convert(BaseViewHolder helper, DevelopInitBean.SignInRewardListInfo item) {
        // Day 7 reads "签到7天", and a reward R with number 10 reads "Rx10".
        helper.setText(R.id.tv_signin_days, "签到" + item.getDay() + "天");
        helper.setText(R.id.tv_gift_num, item.getReward() + "x" + item.getNumber());
        // Every branch disables the button, so none of these buttons accepts clicks. State 1 gets
        // red text, while state 2 and all other values get white.
        if (item.getState() == 1) {
            helper.setText(R.id.btn_get, "可领取").setEnabled(R.id.btn_get,false)
                    .setTextColor(R.id.btn_get,getContext().getResources().getColor(R.color.red_ff0000));
        } else if (item.getState() == 2) {
            helper.setText(R.id.btn_get, "已领取").setEnabled(R.id.btn_get,false)
                    .setTextColor(R.id.btn_get,getContext().getResources().getColor(R.color.white));
        } else {
            helper.setText(R.id.btn_get, "未达成").setEnabled(R.id.btn_get,false)
                    .setTextColor(R.id.btn_get,getContext().getResources().getColor(R.color.white));
        }
    }
}
