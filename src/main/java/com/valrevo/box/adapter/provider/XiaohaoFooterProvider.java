/*
 * Supplies an empty footer row of view type 2, inflated from the feedback footer layout; it shows
 * only what that layout defines.
 */
package com.valrevo.box.adapter.provider;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XiaohaoFooterProvider extends BaseNodeProvider {
    @Override
    public int getLayoutId() {
        return R.layout.item_feedback_footer;
    }

    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @Nullable BaseNode item) {
    }
}
