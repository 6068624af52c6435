/*
 * Fills each item_vip_coin row from a welfare-coin entry. The coin number appears as the amount
 * and inside the name text, the rule and condition texts are fixed, and the claim button follows
 * the entry state.
 */
package com.valrevo.box.adapter.vip;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.vip.VipCoinListBean;

public class VipCoinAdapter extends BaseQuickAdapter<VipCoinListBean.DataBean.CoinListBean, BaseViewHolder> {

    public VipCoinAdapter() {
        super(R.layout.item_vip_coin);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, VipCoinListBean.DataBean.CoinListBean coin) {
        // Concatenating with "" turns getNum's result into the String that setText takes, so 10
        // becomes "10" and the name reads "10元福利币".
        baseViewHolder.setText(R.id.tv_amount, coin.getNum()+"");
        baseViewHolder.setText(R.id.tv_rule, R.string.sybox_givecoin);
        baseViewHolder.setText(R.id.tv_name, coin.getNum() + "元福利币");
        baseViewHolder.setText(R.id.tv_condition, "全部游戏适用");

        // Same three-way mapping: 1 is enabled, 2 is claimed and disabled, anything else is not
        // qualified and disabled.
        if (coin.getState() == 1) {
            baseViewHolder.setText(R.id.btn_get, "领取").setEnabled(R.id.btn_get, true);

        } else if (coin.getState() == 2) {
            baseViewHolder.setText(R.id.btn_get, "已领取").setEnabled(R.id.btn_get, false);

        } else {
            baseViewHolder.setText(R.id.btn_get, "未达标").setEnabled(R.id.btn_get, false);
        }
    }
}
