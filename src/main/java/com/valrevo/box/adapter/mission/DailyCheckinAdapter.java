/*
 * Draws a daily check-in calendar in which each Integer in the list is one day's status code and
 * the row position supplies the day number.
 */
package com.valrevo.box.adapter.mission;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;

public class DailyCheckinAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public DailyCheckinAdapter(){
        super(R.layout.item_daily_checkin);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        // Day labels come from the position, not the data: the first row shows "1" and the seventh
        // shows "7".
        helper.setText(R.id.tv_date,""+(helper.getAbsoluteAdapterPosition() + 1));

        int res_date_sign = 0;
        // A reused row may still have another day's gray background, so it is cleared first.
        helper.setBackgroundResource(R.id.v_item_bg, 0);
        // A value of 1 selects the signed icon and 2 the plain date icon. Any other value gets the
        // gray icon plus the gray row background.
        if (item == 1) {
            res_date_sign = R.drawable.mission_icon_date_sign;
        } else if (item == 2) {
            res_date_sign = R.drawable.mission_icon_date;
        } else {
            res_date_sign = R.drawable.mission_icon_date_gray;
            helper.setBackgroundResource(R.id.v_item_bg,R.drawable.sybox_bg_gray_06);
        }
        helper.setBackgroundResource(R.id.cl_date,res_date_sign);
    }

}
