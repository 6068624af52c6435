/*
 * Lists mission-center tasks in item_mission_center rows. convert loads the task icon, fills in
 * the title and claim count, joins the reward strings into one subtitle, and sets the action
 * button's text and enabled state from the task state.
 */
package com.valrevo.box.adapter.mission;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.DevelopTaskListBean;
import com.valrevo.box.utils.GlideUtils;

public class MissionAdapter extends BaseQuickAdapter<DevelopTaskListBean.TaskListInfo, BaseViewHolder> {

    public MissionAdapter() {
        super(R.layout.item_mission_center);
    }

    @Override
    protected void convert(BaseViewHolder helper, DevelopTaskListBean.TaskListInfo item) {
        GlideUtils.setPictureWithNoPlaceholder(getContext(), helper.getView(R.id.iv_icon), item.getIcon(), ImageView.ScaleType.FIT_XY);
        helper.setText(R.id.tv_title, item.getName());
        helper.setText(R.id.tv_max_get_num, item.getNumberOfClaims());

        // Each reward string is followed by four spaces, so ["a","b"] becomes "a    b    " with a
        // trailing gap.
        StringBuilder pointStr = new StringBuilder();
        for (String s : item.getGiveString()
        ) {
            pointStr.append(s).append("    ");
        }
        helper.setText(R.id.tv_sub_title, pointStr.toString());

        int receivedNum = item.getReceivedNum();
        int allNum = item.getAllNum();
        // Only state 1 leaves the button enabled. State 2 and every other value disable it, and
        // the fallback shows progress, so 3 of 5 reads "未完成3/5".
        if (item.getState() == 1) {
            helper.setText(R.id.btn_get, "已完成").setEnabled(R.id.btn_get,true);
        } else if (item.getState() == 2) {
            helper.setText(R.id.btn_get, "已领取").setEnabled(R.id.btn_get,false);
        } else {
            helper.setText(R.id.btn_get, "未完成"+receivedNum+"/"+allNum).setEnabled(R.id.btn_get,false);
        }

    }
}
