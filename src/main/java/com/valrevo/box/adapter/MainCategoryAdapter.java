/*
 * Lists main categories by name. The row whose layout position equals the stored selection gets
 * the theme color and every other row gets gray.
 */
package com.valrevo.box.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.ClassifyBean;

public class MainCategoryAdapter extends BaseQuickAdapter<ClassifyBean.Classify, BaseViewHolder> {

    private int position = 0;

    public MainCategoryAdapter() {
        super(R.layout.item_mainlist);
    }

    @Override
    public void convert(BaseViewHolder helper, ClassifyBean.Classify item) {
        helper.setText(R.id.tv_main_category, item.getName());
        // Gray is set on every bind before the check, so a recycled row that was selected loses
        // the theme color.
        helper.setTextColor(R.id.tv_main_category, getContext().getResources().getColor(R.color.gray_666666));
        if (helper.getLayoutPosition() == position) {
            helper.setTextColor(R.id.tv_main_category, getContext().getResources().getColor(R.color.sybox_theme));
        }
    }

    /**
     * Only stores the index; the list must be refreshed for the colors to change.
     */
    public void setSelectItem(int position) {
        this.position = position;
    }

    public int getSelectItem() {
        return position;
    }
}
