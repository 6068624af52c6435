/*
 * Fills the reward grid inside one AiwanCardAdapter card. Each reward shows its number with its
 * unit and its name. mType, fixed at construction, picks a blue or orange look that matches the
 * card's cssType.
 */
package com.valrevo.box.adapter.aiwanka;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.AiwanInitBean;

public class AiwanCardContainAdapter extends BaseQuickAdapter<AiwanInitBean.InvestListInfo.RewardListInfo,
        BaseViewHolder> {

    /**
     * Copied from the parent card's cssType. 1 means blue, 2 means orange.
     */
    private int mType = 0;

    public AiwanCardContainAdapter(int type) {
        super(R.layout.item_aiwanka_contain);
        this.mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, AiwanInitBean.InvestListInfo.RewardListInfo item) {
        helper.setText(R.id.tv_num_unit, item.getNum() + item.getUnit());
        helper.setText(R.id.tv_name, item.getName());
        // For any type other than 1 or 2, the background and number colour stay as the layout or
        // recycled view left them.
        if (mType == 1) {
            helper.setBackgroundResource(R.id.cl_item, R.drawable.sybox_bg_blue_01);
            helper.setTextColor(R.id.tv_num_unit, getContext().getResources().getColor(R.color.blue_35b5ff));
        } else if (mType == 2) {
            helper.setBackgroundResource(R.id.cl_item, R.drawable.sybox_bg_orange_03);
            helper.setTextColor(R.id.tv_num_unit, getContext().getResources().getColor(R.color.orange_fe8b18));
        }
    }
}
