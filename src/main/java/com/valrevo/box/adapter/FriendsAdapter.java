/*
 * Binds invitee entries into item_invite_friends rows showing the mobile and registration date
 * text, plus a validity column chosen by state. An entry with state 9 acts as the table heading:
 * its three cells become 16sp dark-gray text, and the state column gets the heading title.
 */
package com.valrevo.box.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.InviteeBean;

import org.jetbrains.annotations.NotNull;

public class FriendsAdapter extends BaseQuickAdapter<InviteeBean.DataBean, BaseViewHolder> {


    public FriendsAdapter() {
        super(R.layout.item_invite_friends);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, InviteeBean.DataBean item) {
        // The views are looked up directly because the heading case changes text size and color as
        // well as text.
        TextView tv_show_mobile = (TextView) helper.findView(R.id.tv_show_mobile);
        TextView tv_show_reg_date = (TextView) helper.findView(R.id.tv_show_reg_date);
        TextView tv_state = (TextView) helper.findView(R.id.tv_state);

        tv_show_mobile.setText(item.getShow_mobile());
        tv_show_reg_date.setText(item.getShow_reg_date());

        if (item.getState() == 9) {//头部标题
            tv_state.setText("是否有效");
            tv_show_mobile.setTextSize(16);
            tv_show_reg_date.setTextSize(16);
            tv_state.setTextSize(16);
            tv_show_mobile.setTextColor(getContext().getResources().getColor(R.color.gray_333333));
            tv_show_reg_date.setTextColor(getContext().getResources().getColor(R.color.gray_333333));
            tv_state.setTextColor(getContext().getResources().getColor(R.color.gray_333333));
        } else if (item.getState() == 1) {
            tv_state.setText("是");
        } else {
            tv_state.setText("否");
            tv_state.setTextColor(getContext().getResources().getColor(R.color.red_FD403F));
        }
    }
}
