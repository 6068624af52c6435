/*
 * Binds integral-shop goods to item_integral_goods rows. convert loads the stretched picture, then
 * writes the name, point cost and remaining stock of each DataBean the base adapter hands in.
 */
package com.valrevo.box.adapter.integral;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.integral.IGoodsListBean;
import com.valrevo.box.utils.GlideUtils;

public class IntegralGoodAdapter extends BaseQuickAdapter<IGoodsListBean.DataBean, BaseViewHolder> {

    public IntegralGoodAdapter() {
        super(R.layout.item_integral_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, IGoodsListBean.DataBean item) {
        GlideUtils.setPictureWithNoPlaceholder(getContext(), helper.getView(R.id.iv_icon_goods), item.getImg(), ImageView.ScaleType.FIT_XY);
        helper.setText(R.id.tv_name, item.getName());
        // Appending "" turns the point value into text, so 200 becomes "200".
        helper.setText(R.id.tv_number, item.getPoint()+"");
        // Stock gets a fixed prefix, so a residue of 12 reads "剩余:12".
        helper.setText(R.id.tv_surplus, "剩余:" + item.getResidue());
    }
}
