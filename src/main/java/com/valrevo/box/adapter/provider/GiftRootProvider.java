/*
 * Binds the expandable gift header row, view type 0: icon, gift and game names, the code, the
 * receive time, a copy button and an arrow for the expansion state. Tapping the row asks the
 * adapter to expand or collapse that position. The copy button puts the code on the clipboard and
 * shows a toast.
 */
package com.valrevo.box.adapter.provider;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.toast.Toaster;
import com.valrevo.box.R;
import com.valrevo.box.adapter.node.GiftRootNode;
import com.valrevo.box.bean.GiftMyListBean;
import com.valrevo.box.utils.GlideUtils;
import com.valrevo.box.utils.StringUtils;

public class GiftRootProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_my_gifts_first;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        GiftRootNode node = (GiftRootNode) item;
        GiftMyListBean.DataBean dataBean = node.getRowsBean();
        GlideUtils.setGameIcon(getContext(), (ImageView) helper.getView(R.id.img_gift_icon), dataBean.getIcon());
        helper.setText(R.id.tv_gift_name, dataBean.getName());
        // The game name is wrapped in square brackets, so a game named Foo shows as [Foo].
        helper.setText(R.id.tv_game_name, "[" + dataBean.getGame_name() + "]");
        helper.setText(R.id.tv_gift_CDKEY, dataBean.getCode());
        helper.setText(R.id.tv_gift_get_time, dataBean.getReceive_time());
        // A new listener is set on each bind, so the button copies the code of the record now
        // bound and not one left from a recycled row.
        helper.getView(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtils.copyStrToClipboard(dataBean.getCode());
                Toaster.show("已复制到剪贴板，请打开游戏领取");
            }
        });
        // Up arrow when expanded, down when collapsed; both branches set the image because rows
        // are recycled.
        if (node.isExpanded()) {
            helper.setImageResource(R.id.img_open, R.drawable.up_small);
        } else {
            helper.setImageResource(R.id.img_open, R.drawable.down_small);
        }

    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode baseNode, int position) {
        getAdapter().expandOrCollapse(position, false);
    }
}
