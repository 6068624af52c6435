/*
 * Binds gift entries into item_gdt_gift rows with an icon, name and content, for a list that
 * supports load-more paging. The button reads copy when the entry has a receive time and claim
 * otherwise.
 */
package com.valrevo.box.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.GiftListBean;
import com.valrevo.box.utils.GlideUtils;

import org.jetbrains.annotations.NotNull;

public class GameGiftListAdapter extends BaseQuickAdapter<GiftListBean.DataBean, BaseViewHolder> implements LoadMoreModule {

    public GameGiftListAdapter() {
        super(R.layout.item_gdt_gift);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, GiftListBean.DataBean item) {
        GlideUtils.setGameIcon(getContext(), (ImageView) helper.getView(R.id.img_gift_icon), item.getIcon());
        helper.setText(R.id.tv_gift_name, item.getName());
        helper.setText(R.id.tv_gift_detail, item.getContent());
        // TextUtils.isEmpty treats null and an empty string alike, so both cases show claim.
        if (!TextUtils.isEmpty(item.getReceive_time())) {
            helper.setText(R.id.btn_draw_gift, "复制");
        } else {
            helper.setText(R.id.btn_draw_gift, "领取");
        }
    }
}
