/*
 * Fills item_coupon rows from the first voucher-list response. Five strings go straight into their
 * text views, and the claim button's label and enabled flag follow the voucher state.
 */
package com.valrevo.box.adapter.vip;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.vip.VipVoucherListBean;

public class GiftVoucherAdapter extends BaseQuickAdapter<VipVoucherListBean.DataBean.VoucherListBean, BaseViewHolder> {

    public GiftVoucherAdapter() {
        super(R.layout.item_coupon);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, VipVoucherListBean.DataBean.VoucherListBean coin) {
        baseViewHolder.setText(R.id.tv_amount, coin.getTypeNumerical());
        baseViewHolder.setText(R.id.tv_rule, coin.getConditionAmount());
        baseViewHolder.setText(R.id.tv_name, coin.getVoucherDesc());
        baseViewHolder.setText(R.id.tv_date, coin.getDate());
        baseViewHolder.setText(R.id.tv_condition, coin.getConditionMsg());

        // The mapping matches the other voucher adapter: 1 is claimable and enabled, 2 is already
        // claimed and disabled, and every other value shows not qualified, disabled. Setting
        // enabled in all three cases stops a reused view from keeping an old state.
        if (coin.getState() == 1) {
            baseViewHolder.setText(R.id.btn_get, "领取").setEnabled(R.id.btn_get, true);

        } else if (coin.getState() == 2) {
            baseViewHolder.setText(R.id.btn_get, "已领取").setEnabled(R.id.btn_get, false);

        } else {
            baseViewHolder.setText(R.id.btn_get, "未达标").setEnabled(R.id.btn_get, false);
        }
    }
}
