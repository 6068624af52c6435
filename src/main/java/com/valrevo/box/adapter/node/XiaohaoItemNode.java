/*
 * Leaf node wrapping one SubAccountListBean.DataBean record. getChildNode returns null, so it has
 * no children in the tree. setDataBean swaps the record and getDataBean reads it back.
 */
package com.valrevo.box.adapter.node;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.valrevo.box.bean.SubAccountListBean;

import java.util.List;

public class XiaohaoItemNode extends BaseNode {
    private SubAccountListBean.DataBean dataBean;

    public XiaohaoItemNode(SubAccountListBean.DataBean dataBean) {
        this.dataBean = dataBean;
    }

    public SubAccountListBean.DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(SubAccountListBean.DataBean dataBean) {
        this.dataBean = dataBean;
    }


    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}
