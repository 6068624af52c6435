/*
 * Binds a sell-account child row, view type 1, as a nested vertical list of the record's
 * sub-entries. Each bind creates a new SellSubAccountAdapter, attaches it to the row's
 * RecyclerView and fills it from the record's list. Tapping an entry's select button opens
 * SellAccountActivity with that entry and the record's product name as extras. The field holds
 * only the adapter made by the latest bind.
 */
package com.valrevo.box.adapter.provider;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.activity.SellAccountActivity;
import com.valrevo.box.adapter.node.SellAccountItemNode;
import com.valrevo.box.adapter.trade.SellSubAccountAdapter;
import com.valrevo.box.bean.trade.SellAccountListBean;

public class SellAccountItemProvider extends BaseNodeProvider {

    private SellSubAccountAdapter sellSubAccountAdapter;

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_xiaohao_sub_content;
    }

    public void setGameName(String s) {
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        SellAccountListBean.DataBean dataBean = ((SellAccountItemNode) item).getDataBean();
        RecyclerView rv = helper.getView(R.id.rv_subs);
        // A fresh adapter per bind keeps the inner list matched to the record being bound, even
        // when the row view is recycled.
        sellSubAccountAdapter = new SellSubAccountAdapter();
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(sellSubAccountAdapter);
        sellSubAccountAdapter.setList(dataBean.getList());
        // With nested scrolling off, the inner list scrolls with the outer list rather than on its
        // own.
        rv.setNestedScrollingEnabled(false);
        // Registering the button id routes clicks on it to the child click listener below.
        sellSubAccountAdapter.addChildClickViewIds(R.id.btn_selete_sub_account);
        sellSubAccountAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SellAccountListBean.DataBean.XiaohaoBean xiaohaoBean = (SellAccountListBean.DataBean.XiaohaoBean) adapter.getItem(position);
                // Launches only when an entry is found at the clicked position.
                if (xiaohaoBean != null) {
                    Intent intent = new Intent(context, SellAccountActivity.class);
                    // The entry goes into the intent whole, so its type must be one that putExtra
                    // accepts, such as Serializable or Parcelable.
                    intent.putExtra("XiaohaoBean", xiaohaoBean);
                    // dataBean is captured from the enclosing bind, so the name comes from the
                    // record this row was bound to.
                    intent.putExtra("productName", dataBean.getProductName());
                    context.startActivity(intent);
                }
            }
        });
    }
}
