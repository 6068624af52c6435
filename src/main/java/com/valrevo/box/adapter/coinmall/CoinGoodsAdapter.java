/*
 * Binds coin-mall goods to item_coinmall_goods rows, one DataBean per row. The base adapter
 * inflates the layout and calls convert for each shown position, which copies the picture, name
 * and point cost into the row.
 */
package com.valrevo.box.adapter.coinmall;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.coinmall.CoinGoodsListBean;
import com.valrevo.box.utils.GlideUtils;

public class CoinGoodsAdapter extends BaseQuickAdapter<CoinGoodsListBean.DataBean, BaseViewHolder> {

    public CoinGoodsAdapter() {
        super(R.layout.item_coinmall_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, CoinGoodsListBean.DataBean item) {
        // FIT_XY stretches the picture to fill the view, ignoring its aspect ratio.
        GlideUtils.setPictureWithNoPlaceholder(getContext(), helper.getView(R.id.iv_icon_goods), item.getImg(), ImageView.ScaleType.FIT_XY);
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_need_coin, item.getPoint());
    }
}
