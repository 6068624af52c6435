package com.valrevo.box.adapter.node;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * Footer node closing a group; it only carries its label text and has no children.
 */
public class XiaohaoFooterNode extends BaseNode {
    private String title;

    public XiaohaoFooterNode(String title) {
        this.title = title;
    }

    /**
     * A null child list marks this footer as a leaf node.
     */
    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}
