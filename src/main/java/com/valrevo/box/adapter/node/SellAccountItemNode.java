/*
 * Leaf node wrapping one sell-account record. getChildNode returns null, so it has no children.
 * SellAccountItemProvider reads the record through getDataBean to fill its nested list.
 */
package com.valrevo.box.adapter.node;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.valrevo.box.bean.trade.SellAccountListBean;

import java.util.List;

public class SellAccountItemNode extends BaseNode {
    private SellAccountListBean.DataBean dataBean;

    public SellAccountItemNode(SellAccountListBean.DataBean dataBean) {
        this.dataBean = dataBean;
    }

    public SellAccountListBean.DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(SellAccountListBean.DataBean dataBean) {
        this.dataBean = dataBean;
    }


    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}
