/*
 * Renders purchasable welfare cards from InvestListBean data into item_welfare_card rows. For each
 * card, convert loads the background image, fills in the description and both prices, sets the buy
 * or renew label, and wires a detail link that opens InvestCardInfoActivity for that card.
 */
package com.valrevo.box.adapter.invest;

import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.activity.InvestCardInfoActivity;
import com.valrevo.box.bean.invest.InvestListBean;
import com.valrevo.box.utils.GlideUtils;

public class WelfareSuperCardAdapter extends BaseQuickAdapter<InvestListBean.DataBean, BaseViewHolder> {

    public WelfareSuperCardAdapter() {
        super(R.layout.item_welfare_card);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvestListBean.DataBean item) {

        // Placeholder and error share one drawable. RESOURCE disk caching keeps the decoded,
        // resized result, and the override size is read from img_bg's current width and height at
        // bind time.
        GlideUtils.setBitmapImageByOptionsAndScaleType(getContext()
                , helper.getView(R.id.img_bg), item.getImg()
                , ImageView.ScaleType.FIT_XY//不按照比例缩放
                , new RequestOptions()
                        .placeholder(R.drawable.bg_extra_value)
                        .error(R.drawable.bg_extra_value)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .dontAnimate()
                        .override(helper.getView(R.id.img_bg).getWidth()
                                , helper.getView(R.id.img_bg).getHeight()));
        helper.setText(R.id.tv_gift_describe, item.getDescriptiveText());
        helper.setText(R.id.tv_price_ori, "原价：" + item.getOriginalAmount());
        // The currency sign sits inside three nested small tags, so it renders much smaller than
        // the amount after it.
        helper.setText(R.id.tv_price_cur, Html.fromHtml("<small><small><small>¥ </small></small></small>" + item.getAmount()));
        //中间划线
        TextView tv = helper.getView(R.id.tv_price_ori);
        // OR-ing in the flag keeps any paint flags already set while striking through the original
        // price.
        tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Only the value 1 shows the renew label; any other puts the buy label back, so a recycled
        // row does not keep it.
        if (item.getIsBuyed() == 1) {//1-已购买
            helper.setText(R.id.tv_btn, "立即续费");
        } else {
            helper.setText(R.id.tv_btn, "立即购买");
        }

        // Each bind replaces the listener, so a recycled row always opens the card it currently
        // shows.
        helper.getView(R.id.tv_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), InvestCardInfoActivity.class);
                // putExtra accepts the bean here only because DataBean is Serializable or
                // Parcelable.
                intent.putExtra("InvestListDataBean",item);
                getContext().startActivity(intent);
            }
        });
    }
}
