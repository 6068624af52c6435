/*
 * Binds each voucher from the second voucher-list response into an item_coupon row. It copies
 * amount, threshold, description, validity date and condition text into their views, then sets the
 * claim button from the voucher state.
 */
package com.valrevo.box.adapter.vip;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.vip.VipVoucherList2Bean;

public class GiftVoucher2Adapter extends BaseQuickAdapter<VipVoucherList2Bean.DataBean.VoucherListBean, BaseViewHolder> {

    public GiftVoucher2Adapter() {
        super(R.layout.item_coupon);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, VipVoucherList2Bean.DataBean.VoucherListBean coin) {
        baseViewHolder.setText(R.id.tv_amount, coin.getTypeNumerical());
        baseViewHolder.setText(R.id.tv_rule, coin.getConditionAmount());
        baseViewHolder.setText(R.id.tv_name, coin.getVoucherDesc());
        baseViewHolder.setText(R.id.tv_date, coin.getDate());
        baseViewHolder.setText(R.id.tv_condition, coin.getConditionMsg());

        // State 1 gives an enabled "领取" button and state 2 a disabled "已领取". Any other value, such
        // as 0, falls to a disabled "未达标". Each branch sets enabled explicitly because recycled
        // rows keep the last item's button state.
        if (coin.getState() == 1) {
            baseViewHolder.setText(R.id.btn_get, "领取").setEnabled(R.id.btn_get, true);

        } else if (coin.getState() == 2) {
            baseViewHolder.setText(R.id.btn_get, "已领取").setEnabled(R.id.btn_get, false);

        } else {
            baseViewHolder.setText(R.id.btn_get, "未达标").setEnabled(R.id.btn_get, false);
        }
    }
}
