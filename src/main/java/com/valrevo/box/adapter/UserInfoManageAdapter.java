/*
 * Renders profile setting rows. convert labels each row with its string, then uses the matching
 * UserInfoEnum and the cached user info to decide which of three trailing views the row shows: the
 * value text, the avatar card and the arrow. Each row's result depends only on its label and the
 * cached user at bind time.
 */
package com.valrevo.box.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.base.UserInfoEnum;
import com.valrevo.box.bean.UserInfoBean;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.utils.GlideUtils;

/**
 * Profile rows in the item_setting layout; each row is matched to its UserInfoEnum by the label
 * and shows the current value from the cached user info, so a rebind after an edit shows the new
 * value.
 */
public class UserInfoManageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public UserInfoManageAdapter() {
        super(R.layout.item_setting);
    }

    @Override
    public void convert(BaseViewHolder holder, String item) {
        holder.setText(R.id.tv_left, item);
        // cl_root is made visible and tv_bottom hidden on every bind, whatever the row turns out
        // to be.
        holder.setVisible(R.id.cl_root, true);
        holder.setGone(R.id.tv_bottom, true);
        UserInfoEnum userInfoEnum = UserInfoEnum.getByValue(item);
        // Rows are only shown for a logged-in user; without user info the values stay empty.
        UserInfoBean.UserInfo userInfo = DataManager.getInstance().getUserInfo();
        // An unknown label or a missing user leaves a row with only its left label; all three
        // trailing views are hidden.
        if (userInfoEnum == null || userInfo == null) {
            holder.setGone(R.id.tv_right, true).setGone(R.id.cv_img, true).setGone(R.id.img_arrow, true);
            return;
        }
        // Each case below sets tv_right, img_arrow and cv_img explicitly, so a recycled row does
        // not keep the visibility of the row it showed before.
        switch (userInfoEnum) {
            case USER_NAME:
                // 账号和ID只能复制，不显示箭头
                holder.setVisible(R.id.tv_right, true).setGone(R.id.img_arrow, true).setGone(R.id.cv_img, true)
                        .setText(R.id.tv_right, userInfo.getUsername());
                break;
            // The ID row uses the same read-only layout as the account row, with the id as its
            // text.
            case USER_ID:
                holder.setVisible(R.id.tv_right, true).setGone(R.id.img_arrow, true).setGone(R.id.cv_img, true)
                        .setText(R.id.tv_right, userInfo.getId());
                break;
            // The portrait row hides the text, shows the avatar card and arrow, and loads the head
            // value into img_head_portrait through GlideUtils.
            case USER_PORTRAIT:
                holder.setGone(R.id.tv_right, true).setVisible(R.id.img_arrow, true).setVisible(R.id.cv_img, true);
                GlideUtils.setUserIcon(getContext(), (ImageView) holder.getView(R.id.img_head_portrait), userInfo.getHead());
                break;
            case USER_NICK:
                holder.setVisible(R.id.tv_right, true).setVisible(R.id.img_arrow, true).setGone(R.id.cv_img, true)
                        .setText(R.id.tv_right, userInfo.getNickname());
                break;
            case SEX:
                // 1 男，2 女，其他按保密显示，与ModifySexDialog一致
                String sex;
                if (userInfo.getSex() == 1) {
                    sex = "男";
                } else if (userInfo.getSex() == 2) {
                    sex = "女";
                } else {
                    sex = "保密";
                }
                holder.setVisible(R.id.tv_right, true).setVisible(R.id.img_arrow, true).setGone(R.id.cv_img, true)
                        .setText(R.id.tv_right, sex);
                break;
        }
    }
}
