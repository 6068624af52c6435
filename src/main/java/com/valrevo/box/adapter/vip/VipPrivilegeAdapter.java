/*
 * Renders each privilege with its name, its unlock-level text and an icon chosen by row position.
 * A state of 1 picks the normal icon set and any other state the disabled set.
 */
package com.valrevo.box.adapter.vip;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.vip.VipInitBean;
import com.valrevo.box.utils.ResourceIdUtil;

public class VipPrivilegeAdapter extends BaseQuickAdapter<VipInitBean.DataBean.PrivilegeBean, BaseViewHolder> {

    public VipPrivilegeAdapter() {
        super(R.layout.item_vip_privilege);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, VipInitBean.DataBean.PrivilegeBean item) {
        baseViewHolder.setText(R.id.tv_name, item.getName());

        if (item.getState() == 1) {
            // The drawable name is built from the absolute adapter position, so row 3 asks for
            // sybox_vip_privilege_3. The icon therefore follows list order, not the item, and each
            // index needs a matching drawable.
            baseViewHolder.setImageResource(R.id.img_icon, ResourceIdUtil.getDrawableId(getContext(), "sybox_vip_privilege_" + baseViewHolder.getAbsoluteAdapterPosition()));
            // Only this branch sets a text color on tv_state.
            baseViewHolder.setText(R.id.tv_state, item.getUnlockLevel()).setTextColor(R.id.tv_state, ContextCompat.getColor(getContext(), R.color.gray_666666));

        } else {
            baseViewHolder.setImageResource(R.id.img_icon, ResourceIdUtil.getDrawableId(getContext(), "sybox_vip_privilege_disable_" + baseViewHolder.getAbsoluteAdapterPosition()));
            baseViewHolder.setText(R.id.tv_state, item.getUnlockLevel());
        }
    }
}
