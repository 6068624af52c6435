/*
 * Expandable parent node that pairs one gift record with its child nodes. getChildNode returns the
 * constructor's list as it is, without copying, so later changes to that list appear in the tree.
 * getFooterNode builds a new footer node with a fixed label on every call.
 */
package com.valrevo.box.adapter.node;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.entity.node.NodeFooterImp;
import com.valrevo.box.bean.GiftMyListBean;

import java.util.List;

public class GiftRootNode extends BaseExpandNode implements NodeFooterImp {
    private List<BaseNode> childNode;
    private GiftMyListBean.DataBean giftInfo;  //父节点的数据

    public GiftRootNode(List<BaseNode> childNode, GiftMyListBean.DataBean giftInfo) {
        this.childNode = childNode;
        this.giftInfo = giftInfo;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }

    /**
     * Returns whichever record setRowsBean or the constructor stored last; GiftRootProvider reads
     * it on each bind.
     */
    public GiftMyListBean.DataBean getRowsBean() {
        return giftInfo;
    }

    public void setRowsBean(GiftMyListBean.DataBean giftInfo) {
        this.giftInfo = giftInfo;
    }

    @Override
    public BaseNode getFooterNode() {
        return new GiftFooterNode("显示更多...");
    }
}
