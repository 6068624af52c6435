/*
 * Binds each DataInfo entry of AiwanDetailBean's OtherInfo to item_aiwanka_contain_02.
 * AiwankaDetailAdapter uses it as its four-column reward grid, with num and unit in one label and
 * name in another.
 */
package com.valrevo.box.adapter.aiwanka;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.AiwanDetailBean;

public class AiwankaContainAdapter2 extends BaseQuickAdapter<AiwanDetailBean.OtherInfo.DataInfo, BaseViewHolder> {

    public AiwankaContainAdapter2() {
        super(R.layout.item_aiwanka_contain_02);
    }

    @Override
    protected void convert(BaseViewHolder helper, AiwanDetailBean.OtherInfo.DataInfo item) {
        helper.setText(R.id.tv_num_unit, item.getNum() + item.getUnit());
        helper.setText(R.id.tv_name, item.getName());
    }
}
