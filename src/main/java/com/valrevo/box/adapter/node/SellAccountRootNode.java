/*
 * Expandable parent node that pairs a sell-account record with its child nodes. getChildNode
 * returns the list given to the constructor without copying, so changes the caller makes to that
 * list show in the tree. getFooterNode builds a new footer node with a fixed label on every call.
 */
package com.valrevo.box.adapter.node;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.entity.node.NodeFooterImp;
import com.valrevo.box.bean.trade.SellAccountListBean;

import java.util.List;

public class SellAccountRootNode extends BaseExpandNode implements NodeFooterImp {
    private List<BaseNode> childNode;
    private SellAccountListBean.DataBean dataBean;  //父节点的数据

    public SellAccountRootNode(List<BaseNode> childNode, SellAccountListBean.DataBean dataBean) {
        this.childNode = childNode;
        this.dataBean = dataBean;
    }

    public SellAccountListBean.DataBean getDataBean() {
        return dataBean;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }

    @Override
    public BaseNode getFooterNode() {
        return new SellAccountFooterNode("显示更多...");
    }
}
