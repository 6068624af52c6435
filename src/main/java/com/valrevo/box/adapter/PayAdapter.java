/*
 * Lists payment channels as single-choice rows. Each row gets an icon picked from the channel
 * name, the name as text, and a checkbox that is checked only on the row at the stored position.
 */
package com.valrevo.box.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.pay.PayListBean;

public class PayAdapter extends BaseQuickAdapter<PayListBean.PayChannelInfo, BaseViewHolder> {

    private int position = 0;

    public PayAdapter() {
        super(R.layout.item_pay_type);
    }

    @Override
    public void convert(BaseViewHolder helper, PayListBean.PayChannelInfo item) {
        // Matching uses contains, so a longer channel name holding either word still gets
        // icon_alipay or icon_wechat.
        if (item.getName().contains("支付宝")) {
            helper.setImageResource(R.id.iv_pay_channel, R.drawable.icon_alipay);
        } else if (item.getName().contains("微信")) {
            helper.setImageResource(R.id.iv_pay_channel, R.drawable.icon_wechat);
        }
        helper.setText(R.id.tv_pay_channel, item.getName());
        CheckBox cbPayChannel = helper.findView(R.id.cb_pay_channel);
        // Both branches set the checkbox, so a recycled row never keeps an old check.
        if (helper.getLayoutPosition() == position) {
            cbPayChannel.setChecked(true);
        } else {
            cbPayChannel.setChecked(false);
        }
    }

    /**
     * Stores the index only; rows change after the caller refreshes the list.
     */
    public void setSelectItem(int position) {
        this.position = position;
    }

    public int getSelectItem() {
        return position;
    }

}
