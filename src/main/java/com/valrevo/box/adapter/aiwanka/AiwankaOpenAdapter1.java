/*
 * Binds each extra-data entry of a card to item_aiwanka_open_01. The entry's image is loaded into
 * the coin view, stretched with FIT_XY, and the amount goes beside it.
 */
package com.valrevo.box.adapter.aiwanka;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.AiwanInitBean;
import com.valrevo.box.utils.GlideUtils;

public class AiwankaOpenAdapter1 extends BaseQuickAdapter<AiwanInitBean.InvestListInfo.ExtraDataInfo, BaseViewHolder> {

    public AiwankaOpenAdapter1() {
        super(R.layout.item_aiwanka_open_01);
    }

    @Override
    protected void convert(BaseViewHolder helper, AiwanInitBean.InvestListInfo.ExtraDataInfo item) {
        GlideUtils.setPictureWithNoPlaceholder(getContext(), helper.getView(R.id.iv_coin), item.getImg(),
                ImageView.ScaleType.FIT_XY);
        helper.setText(R.id.tv_num, item.getAmount());
    }
}
