/*
 * Shows each OtherInfo reward batch: its title, send time, remaining send count and next send
 * date. Each row also holds a four-column grid of its rewards, built with AiwankaContainAdapter2.
 * The "more" view in every row opens CouponsActivity.
 */
package com.valrevo.box.adapter.aiwanka;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.activity.CouponsActivity;
import com.valrevo.box.bean.AiwanDetailBean;
import com.valrevo.box.utils.LogUtil;

public class AiwankaDetailAdapter extends BaseQuickAdapter<AiwanDetailBean.OtherInfo, BaseViewHolder> {

    public AiwankaDetailAdapter() {
        super(R.layout.item_aiwanka_02);
    }

    @Override
    protected void convert(BaseViewHolder helper, AiwanDetailBean.OtherInfo item) {
        helper.setText(R.id.tv_title, item.getName());
        helper.setText(R.id.tv_subtitle, item.getSendTime());
        // A count of 0 or less removes the label. A positive count shows, for example, "剩余3次",
        // with the 3 in red.
        if (item.getResidueSendNumber() > 0) {
            helper.setVisible(R.id.tv_residue, true);
            helper.setText(R.id.tv_residue,
                    Html.fromHtml("剩余<span style='color:#fe535c;'>" + item.getResidueSendNumber() + "</span>次"));
        } else {
            helper.setGone(R.id.tv_residue, true);
        }
        if (TextUtils.isEmpty(item.getNextSendDate())) {
            // A null or empty next date removes the label from the layout entirely.
            helper.setGone(R.id.tv_next_send, true);
        } else {
            helper.setVisible(R.id.tv_next_send, true);
            // With no sends left, only the red date is shown, without the "next send time" prefix.
            if (item.getResidueSendNumber() == 0) {
                helper.setText(R.id.tv_next_send,
                        Html.fromHtml("<span style='color:#fe535c;'>" + item.getNextSendDate() + "</span>"));
            } else {
                helper.setText(R.id.tv_next_send,
                        Html.fromHtml("下次发放时间 <span style='color:#fe535c;'>" + item.getNextSendDate() + "</span>"));
            }
        }
        // The grid and its adapter are recreated on each bind so that recycled rows do not keep
        // old rewards.
        RecyclerView rvContain = helper.getView(R.id.rv_contain);
        rvContain.setLayoutManager(new GridLayoutManager(getContext(), 4));
        AiwankaContainAdapter2 adapter = new AiwankaContainAdapter2();
        rvContain.setAdapter(adapter);
        // Taps on a reward only log the tapped position.
        adapter.setOnItemClickListener((adapter1, view, position) -> LogUtil.d("position = " + position));
        adapter.setList(item.getData());
        // The listener is replaced on each bind. It opens the same screen whichever row is tapped.
        helper.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), CouponsActivity.class));
            }
        });
    }
}
