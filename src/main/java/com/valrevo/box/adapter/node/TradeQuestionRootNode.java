/*
 * Expandable parent node for one trade question record and its child nodes, which getChildNode
 * returns unchanged from the constructor. getFooterNode supplies a footer node with a fixed label,
 * built fresh on every call, so no footer instance is shared.
 */
package com.valrevo.box.adapter.node;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.entity.node.NodeFooterImp;
import com.valrevo.box.bean.trade.TradeQuestionBean;

import java.util.List;

public class TradeQuestionRootNode extends BaseExpandNode implements NodeFooterImp {
    private List<BaseNode> childNode;
    private TradeQuestionBean.DataBean dataBean;  //父节点的数据

    public TradeQuestionRootNode(List<BaseNode> childNode, TradeQuestionBean.DataBean dataBean) {
        this.childNode = childNode;
        this.dataBean = dataBean;
    }

    public TradeQuestionBean.DataBean getDataBean() {
        return dataBean;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }

    @Override
    public BaseNode getFooterNode() {
        return new TradeQuestionFooterNode("显示更多...");
    }
}
