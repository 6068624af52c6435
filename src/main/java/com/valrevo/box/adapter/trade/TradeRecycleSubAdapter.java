/*
 * Lists a product's entries for trade recycling: state 1 shows a redemption countdown and the
 * select button, and any other state shows the recovery price and an arrow. Each started timer is
 * kept both in tradeCountDownItemList and as the tag of its time view. A recycled holder can then
 * cancel its own timer on rebind, and clearTradeCountDownItemList stops them all. When a countdown
 * ends, every timer here is cancelled and an empty TradeRecycleListBean is posted on RxBus.
 */
package com.valrevo.box.adapter.trade;

import android.text.Html;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hwangjr.rxbus.RxBus;
import com.valrevo.box.R;
import com.valrevo.box.adapter.viewholder.TradeCountDownItem;
import com.valrevo.box.bean.trade.TradeRecycleListBean;
import com.valrevo.box.callback.TradeCountDownListener;
import com.valrevo.box.utils.DateUtils;
import com.valrevo.box.utils.LogUtil;

import java.util.ArrayList;

public class TradeRecycleSubAdapter extends BaseQuickAdapter<TradeRecycleListBean.DataBean.ListBean, BaseViewHolder> {

    /**
     * Holds every countdown started in convert so all can be cancelled together; rebinding a row
     * cancels the timer its holder was running.
     */
    private ArrayList<TradeCountDownItem> tradeCountDownItemList = new ArrayList<>();

    public TradeRecycleSubAdapter() {
        super(R.layout.item_trade_subrecycle);
    }

    @Override
    protected void convert(BaseViewHolder holder, TradeRecycleListBean.DataBean.ListBean item) {
        // Runs before the new item is bound, so a recycled holder stops the previous entry's timer
        // from writing into this view.
        TextView oldTimeView = holder.getView(R.id.tv_redemption_time);
        Object oldCountDown = oldTimeView.getTag();
        if (oldCountDown instanceof TradeCountDownItem) {
            ((TradeCountDownItem) oldCountDown).cancel();
            tradeCountDownItemList.remove(oldCountDown);
            oldTimeView.setTag(null);
        }
        holder.setText(R.id.tv_sub_account_name, item.getName());
        holder.setText(R.id.tv_recharge_money, "实际充值：" + item.getAllAmount());
        if (item.getState() == 1) {
            // Visibility is set in both branches because holders are recycled between state 1
            // entries and entries in other states.
            holder.setGone(R.id.tv_redemption_price, true).setGone(R.id.img_arrow, true);
            holder.setVisible(R.id.tv_redemption_time, true).setVisible(R.id.btn_selete_sub_account, true);
            TextView tv_redemption_time = holder.getView(R.id.tv_redemption_time);
            if (item.getRedemptionRemainingSeconds() > 0) {
                // The item gives seconds, and the timer takes milliseconds; e.g. 90 seconds
                // remaining becomes 90000 ms.
                long millisInFuture = item.getRedemptionRemainingSeconds() * 1000L;
                TradeCountDownItem tradeCountDownItem = new TradeCountDownItem(millisInFuture, new TradeCountDownListener() {
                    @Override
                    public void onCountDown(long millisUntilFinished) {
                        String timeText = DateUtils.countdownHMS((int) millisUntilFinished);
                        tv_redemption_time.setText(Html.fromHtml("可赎回时间 <span style='color:#fe535c;'>" + timeText + "</span>"));
                    }

                    @Override
                    public void onCountDownFinished() {
                        LogUtil.d("onCountDownFinished");
                        // Finishing one countdown cancels all of this adapter's timers, including
                        // ones still running for other entries, before the bus event is posted.
                        clearTradeCountDownItemList();
                        RxBus.get().post(new TradeRecycleListBean());
                    }
                });
                tradeCountDownItem.start();
                tradeCountDownItemList.add(tradeCountDownItem);
                tv_redemption_time.setTag(tradeCountDownItem);
            } else {
                LogUtil.d("剩余时间等于0");
                // With zero or negative remaining seconds no timer starts and the text shows
                // 00:00:00, so the tag stays null as cleared above.
                tv_redemption_time.setText(Html.fromHtml("可赎回时间 <span style='color:#fe535c;'>00:00:00</span>"));
            }
        } else {
            holder.setGone(R.id.tv_redemption_time, true).setGone(R.id.btn_selete_sub_account, true);
            holder.setVisible(R.id.tv_redemption_price, true).setVisible(R.id.img_arrow, true);
            holder.setText(R.id.tv_redemption_price, Html.fromHtml("回收价格<span style='color:#fe535c;'>" + item.getAllAmount() + "</span>"));
        }

        // The divider is hidden only on the last entry; e.g. with 3 entries, position 2 equals
        // getItemCount() - 1.
        if (holder.getAbsoluteAdapterPosition() == getItemCount() - 1) {
            holder.setVisible(R.id.v_bottom_line, false);
        } else {
            holder.setVisible(R.id.v_bottom_line, true);
        }
    }

    public void clearTradeCountDownItemList() {
        for (TradeCountDownItem tradeCountDownItem : tradeCountDownItemList) {
            tradeCountDownItem.cancel();
        }
        tradeCountDownItemList.clear();
    }
}
