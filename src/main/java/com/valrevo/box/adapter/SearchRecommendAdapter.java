/*
 * Binds recommended search entries as rows that show the item's name beside the app launcher icon.
 * Every row gets that same icon, because the item's own icon is not read.
 */
package com.valrevo.box.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.SearchRankingBean;

public class SearchRecommendAdapter extends BaseQuickAdapter<SearchRankingBean.RecommendDataBean, BaseViewHolder> {

    public SearchRecommendAdapter() {
        super(R.layout.item_search_recommend);
    }

    @Override
    public void convert(BaseViewHolder holder, SearchRankingBean.RecommendDataBean item) {
        holder.setImageDrawable(R.id.iv_game_icon, getContext().getResources().getDrawable(R.drawable.ic_launcher));
        holder.setText(R.id.tv_game_name, item.getName());
    }
}
