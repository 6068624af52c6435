/*
 * Binds each purchasable card to item_aiwanka_01, with a nested three-column reward grid per card.
 * The grid is styled by the card's cssType through AiwanCardContainAdapter. selectPosition marks
 * the highlighted card and is compared against each holder's layout position. setSelectItem only
 * stores the index, so the caller must rebind rows before the highlight moves.
 */
package com.valrevo.box.adapter.aiwanka;

import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.AiwanInitBean;

public class AiwanCardAdapter extends BaseQuickAdapter<AiwanInitBean.InvestListInfo, BaseViewHolder> {

    /**
     * Starts at 0, so the first card is highlighted until setSelectItem is called.
     */
    private int selectPosition = 0;

    public AiwanCardAdapter() {
        super(R.layout.item_aiwanka_01);
    }

    @Override
    protected void convert(BaseViewHolder helper, AiwanInitBean.InvestListInfo item) {
        helper.setText(R.id.tv_card_title, item.getName());
        if (TextUtils.isEmpty(item.getBuyedDescriptiveText())) {
            // BaseViewHolder.setVisible(false) makes the label invisible but keeps its space in
            // the layout.
            helper.setVisible(R.id.tv_extra, false);
        } else {
            helper.setVisible(R.id.tv_extra, true).setText(R.id.tv_extra, item.getBuyedDescriptiveText());
        }
        // Both labels are set, so a recycled holder does not keep the renew label for an item with
        // isBuyed other than 1.
        if (item.getIsBuyed() == 1) {
            //当前用户购买过，按钮显示续费
            helper.setText(R.id.btn_activate, "续 费");
        } else {
            helper.setText(R.id.btn_activate, "开 通");
        }
        RecyclerView rvContain = helper.getView(R.id.rv_contain);
        // A new layout manager and reward adapter are built on every bind, so a recycled holder
        // never shows the previous card's rewards or styling.
        rvContain.setLayoutManager(new GridLayoutManager(getContext(), 3));
        AiwanCardContainAdapter adapter = new AiwanCardContainAdapter(item.getCssType());
        rvContain.setAdapter(adapter);
        // Turning off nested scrolling lets the outer list handle scrolling instead of the inner
        // grid.
        rvContain.setNestedScrollingEnabled(false);
        rvContain.suppressLayout(true);
        adapter.setList(item.getRewardList());
        // Only cssType 1 (blue) and 2 (orange) are styled. Any other value leaves the card
        // background, button background and select image as the recycled holder had them.
        if (helper.getLayoutPosition() == selectPosition) {
            if (item.getCssType() == 1) {
                helper.setBackgroundResource(R.id.cl_item, R.drawable.sybox_bg_stroke_blue_01_select);
                // The button background is the same whether or not the card is selected. Only the
                // card stroke and the select icon change.
                helper.setBackgroundResource(R.id.btn_activate, R.drawable.sybox_selector_blue_01);
                helper.setImageResource(R.id.img_select, R.drawable.sybox_select_jc_yes);
            } else if (item.getCssType() == 2) {
                helper.setBackgroundResource(R.id.cl_item, R.drawable.sybox_bg_stroke_orange_01_select);
                helper.setBackgroundResource(R.id.btn_activate, R.drawable.sybox_selector_orange_02);
                helper.setImageResource(R.id.img_select, R.drawable.sybox_select_zx_yes);
            }
        } else {
            if (item.getCssType() == 1) {
                helper.setBackgroundResource(R.id.cl_item, R.drawable.sybox_bg_stroke_blue_01);
                helper.setBackgroundResource(R.id.btn_activate, R.drawable.sybox_selector_blue_01);
                helper.setImageResource(R.id.img_select, R.drawable.sybox_select_jc_no);
            } else if (item.getCssType() == 2) {
                helper.setBackgroundResource(R.id.cl_item, R.drawable.sybox_bg_stroke_orange_01);
                helper.setBackgroundResource(R.id.btn_activate, R.drawable.sybox_selector_orange_02);
                helper.setImageResource(R.id.img_select, R.drawable.sybox_select_zx_no);
            }

        }
    }

    /**
     * Takes a layout position, which is matched against getLayoutPosition in convert.
     */
    public void setSelectItem(int selectItem) {
        this.selectPosition = selectItem;
    }
}
