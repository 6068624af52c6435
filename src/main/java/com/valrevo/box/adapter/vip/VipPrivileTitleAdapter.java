/*
 * Shows only the name of each privilege entry in an item_vip_privilege_title row. It takes the
 * same PrivilegeBean type as the privilege grid adapter but binds no icon or state.
 */
package com.valrevo.box.adapter.vip;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.vip.VipInitBean;

public class VipPrivileTitleAdapter extends BaseQuickAdapter<VipInitBean.DataBean.PrivilegeBean, BaseViewHolder> {

    public VipPrivileTitleAdapter() {
        super(R.layout.item_vip_privilege_title);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, VipInitBean.DataBean.PrivilegeBean item) {
        baseViewHolder.setText(R.id.tv_text, item.getName());
    }
}
