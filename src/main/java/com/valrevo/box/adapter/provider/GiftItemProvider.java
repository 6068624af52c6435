/*
 * Binds a gift child row, view type 1, from the record held by a GiftItemNode: the content as
 * plain text, the start-to-end time window and the instructions.
 */
package com.valrevo.box.adapter.provider;

import android.os.Build;
import android.text.Html;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.adapter.node.GiftItemNode;
import com.valrevo.box.bean.GiftMyListBean;

public class GiftItemProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_my_gifts_second;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        // The cast requires that only GiftItemNode instances are given view type 1.
        GiftMyListBean.DataBean giftInfo = ((GiftItemNode) item).getGiftInfo();
        // On API 24 and later the overload with a mode flag is used, otherwise the one-argument
        // form; the Spanned result is flattened to a plain string and trimmed, dropping whitespace
        // at both ends left by the HTML.
        helper.setText(R.id.tv_gift_detail, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? String.valueOf(Html.fromHtml(giftInfo.getContent(), Html.FROM_HTML_MODE_LEGACY)) : String.valueOf(Html.fromHtml(giftInfo.getContent()))).trim());
        // Start and end times are joined by a fixed separator string.
        helper.setText(R.id.tv_gift_time, giftInfo.getStart_time() + " 到 " + giftInfo.getEnd_time());
        helper.setText(R.id.tv_04, giftInfo.getInstructions());
    }
}
