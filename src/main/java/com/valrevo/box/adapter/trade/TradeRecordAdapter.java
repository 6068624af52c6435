/*
 * Binds one row layout for three kinds of record: orders, favourited listings and the user's own
 * listings. convert first fills the shared fields and hides the modify button. It then branches on
 * the bean's own type. Orders get a coloured status and no cancel button. Favourites show the
 * product name and a 取消收藏 button. Own listings map states 0 to 6 to a label, a colour and the set
 * of buttons shown.
 */
package com.valrevo.box.adapter.trade;

import android.annotation.SuppressLint;
import android.text.Html;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.trade.TradeRecordBean;
import com.valrevo.box.utils.DateUtils;
import com.valrevo.box.utils.GlideUtils;
import com.valrevo.box.utils.NumberUtils;

public class TradeRecordAdapter extends BaseQuickAdapter<TradeRecordBean.DataBean, BaseViewHolder> {
    /**
     * 类型（1=订单；2=出售收藏；3=出售列表）
     */
    private int mType;

    public TradeRecordAdapter(int type) {
        super(R.layout.item_trade_record);
        mType = type;
    }

    @SuppressLint("StringFormatMatches")
    @Override
    protected void convert(BaseViewHolder holder, TradeRecordBean.DataBean dataBean) {
        GlideUtils.setGameIcon(getContext(), (ImageView) holder.getView(R.id.img_game_icon), dataBean.getIcon());
        // Favourites (type 2) show the listing title as the main line, while other types show the
        // game name.
        if (dataBean.getType() == 2) {
            holder.setText(R.id.tv_game_name, dataBean.getTitle());
        } else {
            holder.setText(R.id.tv_game_name, dataBean.getProductName());
        }
        holder.setText(R.id.tv_server, dataBean.getServerName());
        // Appending an empty string selects the CharSequence overload of setText; the int overload
        // would read the number as a string resource id.
        holder.setText(R.id.tv_role_id, dataBean.getRoleId() + "");
        holder.setText(R.id.tv_sell_money, Html.fromHtml("<small><small>¥ </small></small>" + dataBean.getSellingPrice()));
        // createTime is parsed to a long by NumberUtils and shown as month-day hour-minute inside
        // brackets.
        holder.setText(R.id.tv_trade_date, "(" + DateUtils.getM_D_H_m(NumberUtils.parseLong(dataBean.getCreateTime())) + ")");
        //交易记录
        holder.setGone(R.id.btn_modify, true);
        // Modify was just hidden for every row, and only own listings in state 2 show it again, so
        // a recycled row cannot carry it over. Types outside 1 to 3 leave the cancel button and
        // status as the previous bind set them.
        if (dataBean.getType() == 1) {
            // Orders never offer the cancel button.
            holder.setGone(R.id.btn_cancel, true);
            //订单状态(1是交易中，2是交易完成，3是交易取消）
            if (dataBean.getState() == 1) {
                // Order states outside 1 to 3 set nothing, so tv_state keeps the text and colour
                // from its previous bind.
                holder.setText(R.id.tv_state, "交易中").setTextColor(R.id.tv_state, ContextCompat.getColor(getContext(), R.color.orange_fe8b18));
            } else if (dataBean.getState() == 2) {
                holder.setText(R.id.tv_state, "交易完成").setTextColor(R.id.tv_state, ContextCompat.getColor(getContext(), R.color.green_0dac1f));
            } else if (dataBean.getState() == 3) {
                holder.setText(R.id.tv_state, "交易取消").setTextColor(R.id.tv_state, ContextCompat.getColor(getContext(), R.color.red_ff5c4d));
            }
        } else if (dataBean.getType() == 2) {//出售收藏
            // Favourites reuse the status line for the game name, and no colour is set here.
            holder.setText(R.id.tv_state, dataBean.getProductName());
            // setGone(false) shows the button; each chained call returns the holder, so one line
            // sets visibility, text and enabled state.
            holder.setGone(R.id.btn_cancel, false).setText(R.id.btn_cancel, "取消收藏").setEnabled(R.id.btn_cancel, true);
        } else if (dataBean.getType() == 3) {//出售账号
            //0待审核，1审核中，2已上架，3交易中，4已出售，5已下架，6审核失败
            if (dataBean.getState() == 0) {
                holder.setText(R.id.tv_state, "待审核").setTextColor(R.id.tv_state, ContextCompat.getColor(getContext(), R.color.red_ff5c4d));
                // States 0 to 2 can still be taken down, so the cancel button reads 下架.
                holder.setGone(R.id.btn_cancel, false).setText(R.id.btn_cancel, "下架").setEnabled(R.id.btn_cancel, true);
            } else if (dataBean.getState() == 1) {
                holder.setText(R.id.tv_state, "审核中").setTextColor(R.id.tv_state, ContextCompat.getColor(getContext(), R.color.red_ff5c4d));
                holder.setGone(R.id.btn_cancel, false).setText(R.id.btn_cancel, "下架").setEnabled(R.id.btn_cancel, true);
            } else if (dataBean.getState() == 2) {
                holder.setText(R.id.tv_state, "已上架").setTextColor(R.id.tv_state, ContextCompat.getColor(getContext(), R.color.orange_fe8b18));
                holder.setGone(R.id.btn_cancel, false).setText(R.id.btn_cancel, "下架").setEnabled(R.id.btn_cancel, true);
                // Only an on-sale listing shows the price button, which undoes the earlier hide.
                holder.setGone(R.id.btn_modify, false).setText(R.id.btn_modify, "修改价格").setEnabled(R.id.btn_modify, true);
            } else if (dataBean.getState() == 3) {
                holder.setText(R.id.tv_state, "交易中").setTextColor(R.id.tv_state, ContextCompat.getColor(getContext(), R.color.red_ff5c4d));
                // From trading onward, states 3 to 6, no cancel button is offered.
                holder.setGone(R.id.btn_cancel, true);
            } else if (dataBean.getState() == 4) {
                holder.setText(R.id.tv_state, "已出售").setTextColor(R.id.tv_state, ContextCompat.getColor(getContext(), R.color.green_0dac1f));
                holder.setGone(R.id.btn_cancel, true);
            } else if (dataBean.getState() == 5) {
                holder.setText(R.id.tv_state, "已下架").setTextColor(R.id.tv_state, ContextCompat.getColor(getContext(), R.color.gray_a3a3a3));
                holder.setGone(R.id.btn_cancel, true);
            } else if (dataBean.getState() == 6) {
                holder.setText(R.id.tv_state, "审核失败").setTextColor(R.id.tv_state, ContextCompat.getColor(getContext(), R.color.red_ff5c4d));
                holder.setGone(R.id.btn_cancel, true);
            }
        }
    }
}
