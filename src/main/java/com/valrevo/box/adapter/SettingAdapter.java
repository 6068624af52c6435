/*
 * Binds settings rows from label strings. Each label goes on the left, and SettingEnum.getByValue
 * maps it to a constant whose ordinal decides the right-hand text. That text comes from
 * DataManager's login state and user info, or from the app's own package info.
 */
package com.valrevo.box.adapter;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.base.SettingEnum;
import com.valrevo.box.manager.DataManager;

public class SettingAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SettingAdapter() {
        super(R.layout.item_setting);
    }

    @Override
    public void convert(BaseViewHolder holder, String item) {
        holder.setText(R.id.tv_left,item);
        holder.setVisible(R.id.cl_root,true);
        // Ordinals 0 to 4 each have a case. Any other ordinal leaves only the left label and root
        // visibility set.
        switch (SettingEnum.getByValue(item).ordinal()){
            case 0:
                // Shows the username when logged in, otherwise "用户未登录" (user not logged in).
                if (DataManager.getInstance().isLoginState())
                    holder.setVisible(R.id.tv_right, true).setGone(R.id.img_arrow, true).setGone(R.id.tv_bottom, true)
                            .setText(R.id.tv_right, DataManager.getInstance().getUserInfo().getUsername());
                else
                    holder.setVisible(R.id.tv_right, true).setGone(R.id.img_arrow, true).setGone(R.id.tv_bottom, true)
                            .setText(R.id.tv_right, "用户未登录");
                break;
            case 1:
                // Cases 1 to 3 call getUserInfo() directly with no login check, so they expect a
                // user object to be present.
                holder.setVisible(R.id.tv_right, true).setGone(R.id.img_arrow, true).setGone(R.id.tv_bottom, true)
                        .setText(R.id.tv_right, DataManager.getInstance().getUserInfo().getId());
                break;
            case 2:
                // An empty or null mobile number shows "立即绑定" (bind now) instead.
                if (TextUtils.isEmpty(DataManager.getInstance().getUserInfo().getMobile()))
                    holder.setVisible(R.id.tv_right,true).setGone(R.id.cv_img,true).setGone(R.id.tv_bottom,true)
                            .setText(R.id.tv_right,"立即绑定");
                else
                    holder.setVisible(R.id.tv_right,true).setGone(R.id.cv_img,true).setGone(R.id.tv_bottom,true)
                            .setText(R.id.tv_right,DataManager.getInstance().getUserInfo().getMobile());
                holder.setTextColor(R.id.tv_right,getContext().getResources().getColor(R.color.blue_87cefa));
                break;
            case 3:
                holder.setVisible(R.id.tv_right, true).setGone(R.id.cv_img, true).setGone(R.id.tv_bottom, true)
                        .setText(R.id.tv_right, DataManager.getInstance().getUserInfo().getName());
                holder.setTextColor(R.id.tv_right,getContext().getResources().getColor(R.color.blue_87cefa));
                break;
            case 4:
                String versionName;
                int  versionCode;
                try {
                    // Both values come from the app's own package info. For versionName 1.2 and
                    // versionCode 12, the text reads "Version 1.2 (12)".
                    versionCode = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
                    versionName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    // The checked exception is rethrown unchecked, so a failed lookup stops
                    // binding instead of leaving the row blank.
                    throw new RuntimeException(e);
                }
                holder.setVisible(R.id.tv_right,true).setGone(R.id.cv_img,true).setGone(R.id.tv_bottom,true)
                        .setText(R.id.tv_right,"Version "+versionName +" ("+ versionCode+")");
                holder.setTextColor(R.id.tv_right,getContext().getResources().getColor(R.color.blue_87cefa));
                break;
        }
    }
}
