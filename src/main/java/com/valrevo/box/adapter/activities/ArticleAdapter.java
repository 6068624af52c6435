/*
 * Binds each article list entry to the item_article_area row. The thumbnail is loaded through
 * GlideUtils into the top image, and the title and date fill two text labels.
 */
package com.valrevo.box.adapter.activities;

import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.activities.ArticleBean;
import com.valrevo.box.utils.GlideUtils;

public class ArticleAdapter extends BaseQuickAdapter<ArticleBean.DataBean, BaseViewHolder> {

    public ArticleAdapter() {
        super(R.layout.item_article_area);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleBean.DataBean item) {
        // Glide caches the transformed resource on disk and resizes to iv_top's width and height
        // as read at bind time. It shows the same default gift drawable while loading and on
        // error, and the dontAnimate option skips any fade-in.
        GlideUtils.setBitmapImageByOptionsAndScaleType(getContext(), helper.getView(R.id.iv_top), item.getThumbnail(),
                ImageView.ScaleType.CENTER_CROP,
                new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .override(helper.getView(R.id.iv_top).getWidth(), helper.getView(R.id.iv_top).getHeight())
                        .error(R.drawable.sybox_default_gift).placeholder(R.drawable.sybox_default_gift)
                        .dontAnimate());
        helper.setText(R.id.tv_discount_name, item.getTitle());
        helper.setText(R.id.tv_discount_time, item.getDate());
    }
}
