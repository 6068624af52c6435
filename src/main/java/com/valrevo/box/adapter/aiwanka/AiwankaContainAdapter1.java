/*
 * Binds each DataInfo entry of AiwanDetailBean's FirstInfo to item_aiwanka_contain_01. The number
 * and unit go into one label and the name into another. No styling depends on type.
 */
package com.valrevo.box.adapter.aiwanka;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.AiwanDetailBean;

public class AiwankaContainAdapter1 extends BaseQuickAdapter<AiwanDetailBean.FirstInfo.DataInfo, BaseViewHolder> {

    public AiwankaContainAdapter1() {
        super(R.layout.item_aiwanka_contain_01);
    }

    @Override
    protected void convert(BaseViewHolder helper, AiwanDetailBean.FirstInfo.DataInfo item) {
        helper.setText(R.id.tv_num_unit, item.getNum() + item.getUnit());
        helper.setText(R.id.tv_name, item.getName());
    }
}
