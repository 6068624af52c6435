/*
 * Shows each detail picture URL stretched to fill its image view. Tapping one opens a
 * LookPictureWindow with the whole URL list and the tapped index.
 */
package com.valrevo.box.adapter.trade;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.utils.GlideUtils;
import com.valrevo.box.view.LookPictureWindow;

public class TradeDetailPictureAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public TradeDetailPictureAdapter() {
        super(R.layout.layout_trade_detail_picture);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String url) {
        GlideUtils.setVerticalPicture(
                getContext(),
                baseViewHolder.getView(R.id.img_game_picture),
                url,
                ImageView.ScaleType.FIT_XY);
        baseViewHolder.getView(R.id.img_game_picture).setOnClickListener(view -> {
            // The index is read when the click happens, not at bind time, so it reflects the row's
            // current place in the adapter.
            new LookPictureWindow(getContext()).setPictureUrls(getData(), baseViewHolder.getAbsoluteAdapterPosition());
        });
    }
}
