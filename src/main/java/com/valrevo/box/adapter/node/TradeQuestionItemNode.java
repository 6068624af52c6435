/*
 * Leaf node holding one trade question record. Returning null from getChildNode marks it as having
 * no children. TradeQuestionItemProvider reads the record's answer text through getDataBean.
 */
package com.valrevo.box.adapter.node;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.valrevo.box.bean.trade.TradeQuestionBean;

import java.util.List;

public class TradeQuestionItemNode extends BaseNode {
    private TradeQuestionBean.DataBean dataBean;

    public TradeQuestionItemNode(TradeQuestionBean.DataBean dataBean) {
        this.dataBean = dataBean;
    }

    public TradeQuestionBean.DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(TradeQuestionBean.DataBean dataBean) {
        this.dataBean = dataBean;
    }


    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}
