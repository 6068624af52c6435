/*
 * Binds coin log entries into item_coin_record rows for a list that supports load-more paging.
 * Each row shows the description, the creation time and a signed amount. The record type given to
 * the constructor picks which amount field is shown, and the entry's own type picks the sign and
 * the color.
 */
package com.valrevo.box.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.CoinLogBean;

import org.jetbrains.annotations.NotNull;

public class CoinRecordAdapter extends BaseQuickAdapter<CoinLogBean.DataBean, BaseViewHolder> implements LoadMoreModule {

    /**
     * Set once in the constructor and read on every bind.
     */
    private int currRecordType;

    public CoinRecordAdapter(int currRecordType) {
        super(R.layout.item_coin_record);
        this.currRecordType = currRecordType;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, CoinLogBean.DataBean item) {
        helper.setText(R.id.tv_record_title, item.getDescribe());
        helper.setText(R.id.tv_record_time, item.getCreateTime());
        // Record type 2 shows the give-coin amount, and any other record type shows the coin
        // amount. For example, under record type 2 an income entry with giveCoin 50 shows "+50" in
        // blue, while any entry type other than 1 gets a minus sign in red.
        if (currRecordType == 2) {
            if (item.getType() == 1) {//1=收入
                helper.setText(R.id.tv_record_amount, "+" + item.getGiveCoin());
                helper.setTextColor(R.id.tv_record_amount, getContext().getResources().getColor(R.color.blue_87cefa));
            } else {//2=支出
                helper.setText(R.id.tv_record_amount, "-" + item.getGiveCoin());
                helper.setTextColor(R.id.tv_record_amount, getContext().getResources().getColor(R.color.red_FA8787));
            }
        } else {
            if (item.getType() == 1) {//1=收入
                helper.setText(R.id.tv_record_amount, "+" + item.getCoin());
                helper.setTextColor(R.id.tv_record_amount, getContext().getResources().getColor(R.color.blue_87cefa));
            } else {//2=支出
                helper.setText(R.id.tv_record_amount, "-" + item.getCoin());
                helper.setTextColor(R.id.tv_record_amount, getContext().getResources().getColor(R.color.red_FA8787));
            }

        }
    }
}
