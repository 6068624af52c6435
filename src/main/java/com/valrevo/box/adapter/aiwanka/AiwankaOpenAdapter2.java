/*
 * Binds a card's purchase options to item_aiwanka_open_02. Each option shows its day count, price
 * and original value. mType picks the premium (type 2) or basic title style. selectPosition marks
 * the chosen option by layout position and changes only when the caller invokes setSelectItem and
 * rebinds.
 */
package com.valrevo.box.adapter.aiwanka;

import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.AiwanInitBean;

public class AiwankaOpenAdapter2 extends BaseQuickAdapter<AiwanInitBean.InvestListInfo.BuyListInfo, BaseViewHolder> {

    private int selectPosition;
    /**
     * A value of 2 selects the orange premium title. Any other value falls back to the blue basic
     * title.
     */
    private int mType;

    public AiwankaOpenAdapter2(int type) {
        super(R.layout.item_aiwanka_open_02);
        this.mType = type;
        selectPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, AiwanInitBean.InvestListInfo.BuyListInfo item) {
        helper.setText(R.id.tv_days, "-" + item.getDay() + "天-");
        // The nested small tags shrink the "¥" sign twice relative to the amount.
        helper.setText(R.id.tv_num,
                Html.fromHtml("<small><small>¥ </small></small>" + item.getAmount()));
        helper.setText(R.id.tv_value, "价值¥" + item.getOriginalAmount());
        if (mType == 2) {
            helper.setText(R.id.tv_title, "尊享版");
            helper.setBackgroundResource(R.id.tv_title, R.drawable.sybox_bg_gradient_orange_04);
        } else {
            helper.setText(R.id.tv_title, "基础版");
            helper.setBackgroundResource(R.id.tv_title, R.drawable.sybox_bg_gradient_blue_01);
        }
        // The selected option gets a blue stroke and all others a gray one, so both branches reset
        // a recycled row.
        if (helper.getLayoutPosition() == selectPosition) {
            helper.setBackgroundResource(R.id.cl_item, R.drawable.sybox_bg_stroke_blue_02);
        } else {
            helper.setBackgroundResource(R.id.cl_item, R.drawable.sybox_bg_stroke_gray_01);
        }
    }

    /**
     * Stores the index only. The selection shows once rows are rebound.
     */
    public void setSelectItem(int selectItem) {
        this.selectPosition = selectItem;
    }
}
