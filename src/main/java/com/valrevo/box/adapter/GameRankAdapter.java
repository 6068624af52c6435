/*
 * Binds ranked games into item_game_rank rows through DownloadViewHolder, setting the name and a
 * rank marker from the row's adapter position. The first three positions show medal images and
 * remove the number text. Later rows hide the image and show the one-based rank.
 */
package com.valrevo.box.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrevo.box.R;
import com.valrevo.box.adapter.viewholder.DownloadViewHolder;
import com.valrevo.box.bean.GameListBean;

import org.jetbrains.annotations.NotNull;

public class GameRankAdapter extends BaseQuickAdapter<GameListBean.DataBean, DownloadViewHolder> {


    public GameRankAdapter() {
        super(R.layout.item_game_rank);
    }

    @Override
    protected void convert(@NotNull DownloadViewHolder helper, GameListBean.DataBean item) {
        helper.setText(R.id.tv_recom_game_name, item.getName());
        if (helper.getAbsoluteAdapterPosition() == 0){
            helper.setVisible(R.id.img_rank, true).setImageResource(R.id.img_rank, R.drawable.icon_medal_01);
            helper.setGone(R.id.tv_rank, true);
        } else if (helper.getAbsoluteAdapterPosition() == 1){
            helper.setVisible(R.id.img_rank, true).setImageResource(R.id.img_rank, R.drawable.icon_medal_02);
            helper.setGone(R.id.tv_rank, true);
        } else if (helper.getAbsoluteAdapterPosition() == 2){
            helper.setVisible(R.id.img_rank, true).setImageResource(R.id.img_rank, R.drawable.icon_medal_03);
            helper.setGone(R.id.tv_rank, true);
        } else {
            helper.setVisible(R.id.img_rank, false);
            // The number is the position plus one, so position 3 shows "4". Here the medal image
            // is made invisible rather than gone, so it keeps its space.
            helper.setVisible(R.id.tv_rank, true).setText(R.id.tv_rank, String.valueOf(helper.getAbsoluteAdapterPosition() + 1));
        }
    }
}
