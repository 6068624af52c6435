/*
 * Shows each game's name; the first row shows the top arrow view and every later row the top line
 * view instead.
 */
package com.valrevo.box.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrevo.box.R;
import com.valrevo.box.adapter.viewholder.IndexGameVideoViewHolder;
import com.valrevo.box.bean.GameListInfo;

public class NewGameAdapter extends BaseQuickAdapter<GameListInfo, IndexGameVideoViewHolder> {

    public NewGameAdapter() {
        super(R.layout.item_new_game);
    }

    @Override
    protected void convert(IndexGameVideoViewHolder helper, GameListInfo item) {
        // Each branch shows one view and hides the other, so a recycled row never shows both.
        if (helper.getAbsoluteAdapterPosition() == 0){
            helper.setVisible(R.id.v_arrow_top, true);
            helper.setGone(R.id.v_line_top, true);
        }else {
            helper.setVisible(R.id.v_line_top, true);
            helper.setGone(R.id.v_arrow_top, true);
        }
        helper.setText(R.id.tv_recom_game_name,item.getName());
    }
}
