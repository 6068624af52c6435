/*
 * Binds a list of recharge amounts, each a string, highlighting the row at the stored selected
 * position. When the pay config has bonus-rate intervals, each row also shows a bonus-coin label.
 * The caller must pass the config through setgiveGiveCoinRate before any row is bound, because
 * convert reads it without a null check. setSelectItem then moves the highlight and redraws the
 * rows.
 */
package com.valrevo.box.adapter;

import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.pay.PayListBean;
import com.valrevo.box.utils.MyUtils;
import com.valrevo.box.utils.NumberUtils;

public class RechargeAmountAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Holds the bonus-rate intervals; set by setgiveGiveCoinRate and read on every bind.
     */
    private PayListBean.PayConfigInfo payConfigInfo;

    public RechargeAmountAdapter() {
        super(R.layout.item_recharge_amount);
    }

    //选择第几个item
    private int position = 0;

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        holder.setText(R.id.tv_amount, item);
        // An empty interval array means no bonus applies: the label is hidden and only the
        // highlight is drawn.
        boolean hasGiveCoin = payConfigInfo.getGiveGiveCoinRateInterval().length > 0;

        if (hasGiveCoin){
            // The rate comes from the amount and the interval table, then is multiplied by the
            // amount. For item "100" and a rate of 0.1, getFormat receives 10.0.
            float with = MyUtils.getRate(NumberUtils.parseFloat(item), payConfigInfo.getGiveGiveCoinRateInterval());
            String givegiveCoin = NumberUtils.getFormat(NumberUtils.parseInt(item) * with);
            if (holder.getAbsoluteAdapterPosition() == position) {
                holder.setBackgroundResource(R.id.cl_content, R.drawable.pay_bg_item_selected)
                        .setTextColor(R.id.tv_amount, getContext().getResources().getColor(R.color.yellow_fff700));

                // The selected row shows "送" (give) and "福利币" (welfare coins) in white around the
                // amount in yellow; unselected rows get the same words as plain text.
                String html = "<span style='color:#FFFFFF;'>送</span>" +
                        "<span style='color:#FFF700;'>" + givegiveCoin + "</span>" +
                        "<span style='color:#FFFFFF;'>福利币</span>";
                holder.setText(R.id.tv_givecoin, Html.fromHtml(html));
                holder.setBackgroundResource(R.id.tv_givecoin, R.drawable.pay_bg_item_bottom_selected);
            } else {
                holder.setBackgroundResource(R.id.cl_content, R.drawable.pay_bg_item_normal)
                        .setTextColor(R.id.tv_amount, getContext().getResources().getColor(R.color.sybox_theme));
                holder.setText(R.id.tv_givecoin, "送" + givegiveCoin + "福利币");
                holder.setBackgroundResource(R.id.tv_givecoin, R.drawable.pay_bg_item_bottom_normal);
            }
            // A rate of zero or less hides the bonus label, even though its text was set above.
            if (with > 0){
                holder.setGone(R.id.tv_givecoin, false);
            }else {
                holder.setGone(R.id.tv_givecoin, true);
            }

        }else {
            holder.setGone(R.id.tv_givecoin, true);
            if (holder.getAbsoluteAdapterPosition() == position) {
                holder.setBackgroundResource(R.id.cl_content, R.drawable.pay_bg_item_selected)
                        .setTextColor(R.id.tv_amount, getContext().getResources().getColor(R.color.yellow_fff700));
            } else {
                holder.setBackgroundResource(R.id.cl_content, R.drawable.pay_bg_item_normal)
                        .setTextColor(R.id.tv_amount, getContext().getResources().getColor(R.color.sybox_theme));
            }
        }
    }


    /**
     * The selected position starts at 0, so the first amount is highlighted until this is called.
     * Every row is rebound, so the old row loses its highlight as the new one gains it.
     */
    public void setSelectItem(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    public int getSelectItem() {
        return position;
    }

    public void setgiveGiveCoinRate(PayListBean.PayConfigInfo payConfigInfo) {
        this.payConfigInfo = payConfigInfo;
    }
}
