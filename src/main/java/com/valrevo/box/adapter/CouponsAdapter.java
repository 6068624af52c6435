/*
 * Binds coupon entries into item_coupon rows showing the amount, condition amount, description,
 * date and condition message. A list type set at construction decides whether the claim button
 * appears: type 0 shows it, and any other type hides it with setGone.
 */
package com.valrevo.box.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.CouponBean;

import org.jetbrains.annotations.NotNull;

public class CouponsAdapter extends BaseQuickAdapter<CouponBean.DataBean, BaseViewHolder> {

    private int mType;

    public CouponsAdapter(int type) {
        super(R.layout.item_coupon);
        mType = type;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, CouponBean.DataBean item) {
        helper.setText(R.id.tv_amount, item.getTypeNumerical());
        helper.setText(R.id.tv_rule, item.getConditionAmount());
        helper.setText(R.id.tv_name, item.getVoucherDesc());
        helper.setText(R.id.tv_date, item.getDate());
        helper.setText(R.id.tv_condition, item.getConditionMsg());
        // In type 0 the button is disabled with the claimed text when state is 2, and enabled with
        // the claim text for any other state.
        if (mType == 0){
            if (item.getState() == 2){//已领取
                helper.setText(R.id.btn_get, "已领取")
                        .setEnabled(R.id.btn_get, false);
            } else {//未领取
                helper.setText(R.id.btn_get, "领取")
                        .setEnabled(R.id.btn_get, true);
            }
        } else helper.setGone(R.id.btn_get, true);
    }
}
