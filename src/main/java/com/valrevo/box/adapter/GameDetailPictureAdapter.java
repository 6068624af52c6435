/*
 * Loads each screenshot URL into img_game_picture with fit-center scaling, using a row layout
 * supplied by the caller that must contain that view. Tapping an image opens LookPictureWindow
 * with the adapter's whole URL list and the tapped row's position.
 */
package com.valrevo.box.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.utils.GlideUtils;
import com.valrevo.box.view.LookPictureWindow;

import org.jetbrains.annotations.NotNull;

public class GameDetailPictureAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public GameDetailPictureAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, String item) {
        GlideUtils.setVerticalPicture(getContext(), (ImageView) holder.getView(R.id.img_game_picture), item, ImageView.ScaleType.FIT_CENTER);
        holder.getView(R.id.img_game_picture).setOnClickListener(v -> new LookPictureWindow(getContext()).setPictureUrls(getData(), holder.getAbsoluteAdapterPosition()));
    }
}
