package com.valrevo.box.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.bean.SubAccountListBean;

/**
 * Inner list of one game's sub-accounts on the my-sub-accounts screen.
 */
public class XiaohaoAdapter extends BaseQuickAdapter<SubAccountListBean.DataBean.XiaohaoBean, BaseViewHolder> {
    public XiaohaoAdapter() {
        // Each row binds one sub-account of the game.
        super(R.layout.sybox_item_xiaohao);
    }

    @Override
    protected void convert(BaseViewHolder holder, SubAccountListBean.DataBean.XiaohaoBean xiaohaoBean) {
        // The name is the only field bound, so each row shows just the sub-account name.
        holder.setText(R.id.tv_sub_account_name, xiaohaoBean.getName());
    }
}
