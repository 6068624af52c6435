/*
 * Lists point log entries with their description and creation time, plus the point count signed by
 * entry type.
 */
package com.valrevo.box.adapter.vip;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.vip.VipPointLogBean;

public class VipRecordsAdapter extends BaseQuickAdapter<VipPointLogBean.DataBean, BaseViewHolder> {

    public VipRecordsAdapter() {
        super(R.layout.item_vip_record);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, VipPointLogBean.DataBean item) {
        baseViewHolder.setText(R.id.tv_name, item.getDescribe()).setText(R.id.tv_time, item.getCreateTime());
        // Type 1 is shown as a deduction, so 50 becomes "-50". Every other type gets a "+" prefix.
        // Both branches apply the same red color resource.
        if (item.getType() == 1) {
            baseViewHolder.setText(R.id.tv_number, "-" + item.getPoint());
            baseViewHolder.setTextColor(R.id.tv_number, getContext().getResources().getColor(R.color.red_ff5c4d));
        } else {
            baseViewHolder.setText(R.id.tv_number, "+" + item.getPoint());
            baseViewHolder.setTextColor(R.id.tv_number, getContext().getResources().getColor(R.color.red_ff5c4d));
        }
    }
}
