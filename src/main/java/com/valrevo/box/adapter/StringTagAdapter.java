/*
 * Binds a flat list of strings to rows of the sybox_item_string_tag layout, writing each string
 * into the tv_tag view; the adapter keeps no other state.
 */
package com.valrevo.box.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;

/**
 * 文字标签列表，用于搜索热词和搜索记录，每个条目显示一个字符串
 */
public class StringTagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public StringTagAdapter() {
        super(R.layout.sybox_item_string_tag);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        holder.setText(R.id.tv_tag, item);
    }
}
