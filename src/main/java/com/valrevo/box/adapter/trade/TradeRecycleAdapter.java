/*
 * Binds one row per product with its icon, its name and a nested vertical list of entries, driven
 * by a new TradeRecycleSubAdapter on each bind. Tapping an entry in state 0 opens
 * TradeRecycleDetailsActivity with that entry plus the parent product's icon and name. Child
 * clicks on the select button go to the listener given to setItemChildClickListener. That listener
 * is copied into each sub-adapter at bind time, so it must be set before rows bind.
 * clearTradeCountDownItemList forwards to every tracked sub-adapter to stop their timers.
 */
package com.valrevo.box.adapter.trade;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valrevo.box.R;
import com.valrevo.box.activity.TradeRecycleDetailsActivity;
import com.valrevo.box.bean.trade.TradeRecycleListBean;
import com.valrevo.box.utils.GlideUtils;

public class TradeRecycleAdapter extends BaseQuickAdapter<TradeRecycleListBean.DataBean, BaseViewHolder> {

    private OnItemChildClickListener mOnItemChildClickListener;
    /**
     * Holds only the sub-adapter built most recently in convert; the click wiring right after its
     * creation uses it.
     */
    private TradeRecycleSubAdapter tradeRecycleSubAdapter;
    private final List<TradeRecycleSubAdapter> subAdapters = new ArrayList<>();

    public TradeRecycleAdapter() {
        super(R.layout.item_trade_recycle);
    }

    @Override
    protected void convert(BaseViewHolder holder, TradeRecycleListBean.DataBean item) {
        GlideUtils.setGameIcon(getContext(), holder.getView(R.id.img_game_icon), item.getProductIcon());
        holder.setText(R.id.tv_game_name, item.getProductName());

        RecyclerView recyclerView = holder.getView(R.id.rv_common);
        // A new layout manager is set on every bind, replacing the one the recycled view had.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Every bound row's sub-adapter is kept in subAdapters, so clearTradeCountDownItemList
        // reaches the timers of all rows; a replaced sub-adapter is cleared and dropped on rebind.
        if (recyclerView.getAdapter() instanceof TradeRecycleSubAdapter) {
            TradeRecycleSubAdapter oldSubAdapter = (TradeRecycleSubAdapter) recyclerView.getAdapter();
            oldSubAdapter.clearTradeCountDownItemList();
            subAdapters.remove(oldSubAdapter);
        }
        tradeRecycleSubAdapter = new TradeRecycleSubAdapter();
        subAdapters.add(tradeRecycleSubAdapter);
        recyclerView.setAdapter(tradeRecycleSubAdapter);
        tradeRecycleSubAdapter.setList(item.getList());
        // The lambda captures item, so the details screen gets the icon and name of the product
        // this nested list belongs to, not anything read from the clicked ListBean.
        tradeRecycleSubAdapter.setOnItemClickListener((adapter, view, position) -> {
            TradeRecycleListBean.DataBean.ListBean listBean = (TradeRecycleListBean.DataBean.ListBean) adapter.getItem(position);
            // Entries in any state other than 0 do nothing when tapped.
            if (listBean != null && listBean.getState() == 0) {
                Intent intent = new Intent(getContext(), TradeRecycleDetailsActivity.class);
                intent.putExtra("TradeRecycleListBean.DataBean.ListBean", listBean);
                intent.putExtra("game_icon", item.getProductIcon());
                intent.putExtra("game_name", item.getProductName());
                getContext().startActivity(intent);
            }
        });
        tradeRecycleSubAdapter.addChildClickViewIds(R.id.btn_selete_sub_account);
        tradeRecycleSubAdapter.setOnItemChildClickListener(mOnItemChildClickListener);
    }

    public void setItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.mOnItemChildClickListener = onItemChildClickListener;
    }

    public void clearTradeCountDownItemList() {
        for (TradeRecycleSubAdapter subAdapter : subAdapters) {
            subAdapter.clearTradeCountDownItemList();
        }
    }
}
