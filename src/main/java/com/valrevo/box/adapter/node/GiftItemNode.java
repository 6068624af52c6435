/*
 * Wraps one gift record as a leaf node in the node tree. Returning null from getChildNode gives it
 * no children. GiftItemProvider reads the record through getGiftInfo to fill the row.
 */
package com.valrevo.box.adapter.node;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.valrevo.box.bean.GiftMyListBean;

import java.util.List;

public class GiftItemNode extends BaseNode {
    private GiftMyListBean.DataBean giftInfo;

    public GiftItemNode(GiftMyListBean.DataBean giftInfo) {
        this.giftInfo = giftInfo;
    }

    public GiftMyListBean.DataBean getGiftInfo() {
        return giftInfo;
    }

    public void setRowsBean(GiftMyListBean.DataBean giftInfo) {
        this.giftInfo = giftInfo;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}
