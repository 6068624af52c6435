/*
 * Expandable parent node holding a SubAccountListBean.DataBean record and the child list passed at
 * construction, which getChildNode returns without copying. getFooterNode creates a new footer
 * node with a fixed label on every call, so no footer instance is shared between calls.
 */
package com.valrevo.box.adapter.node;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.entity.node.NodeFooterImp;
import com.valrevo.box.bean.SubAccountListBean;

import java.util.List;

public class XiaohaoRootNode extends BaseExpandNode implements NodeFooterImp {
    private List<BaseNode> childNode;
    private SubAccountListBean.DataBean dataBean;  //父节点的数据

    public XiaohaoRootNode(List<BaseNode> childNode, SubAccountListBean.DataBean dataBean) {
        this.childNode = childNode;
        this.dataBean = dataBean;
    }

    public SubAccountListBean.DataBean getDataBean() {
        return dataBean;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }

    @Override
    public BaseNode getFooterNode() {
        return new XiaohaoFooterNode("显示更多...");
    }
}
