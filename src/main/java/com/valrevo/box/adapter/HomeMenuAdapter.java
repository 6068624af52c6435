/*
 * Binds each home menu entry to item_home_menu. The icon goes through the GIF loader or the
 * static-picture loader, chosen by its file extension, and the title is set as text.
 */
package com.valrevo.box.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.home.HomeMenuInfo;
import com.valrevo.box.utils.GlideUtils;

public class HomeMenuAdapter extends BaseQuickAdapter<HomeMenuInfo, BaseViewHolder> {

    public HomeMenuAdapter() {
        super(R.layout.item_home_menu);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeMenuInfo item) {
        // Only the exact suffixes .gif and .GIF pick the GIF path; a name such as a.Gif falls to
        // the static loader with FIT_CENTER.
        if (item.getIcon().endsWith(".gif")||item.getIcon().endsWith(".GIF")){
            GlideUtils.loadGif(getContext(),helper.getView(R.id.iv_icon),item.getIcon());
        }else {
            GlideUtils.setVerticalPicture(getContext(), helper.getView(R.id.iv_icon), item.getIcon(), ImageView.ScaleType.FIT_CENTER);
        }
        helper.setText(R.id.tv_title,item.getTitle());
    }
}
