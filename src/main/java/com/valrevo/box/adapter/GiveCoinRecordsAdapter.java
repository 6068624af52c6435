/*
 * Shows coin log records from a paged list in item_abi_budget rows, and diffs pages by creation
 * time. A record whose description and creation time are both empty strings is shown as a
 * full-size empty-state view instead of a record row. Normal rows show the description, time and a
 * signed amount. The amount field depends on the record type set at construction, and the sign and
 * color depend on the entry type. Each holder keeps its row's original layout params, so a reused
 * holder can be restored after showing the empty state.
 */
package com.valrevo.box.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.valrevo.box.R;
import com.valrevo.box.bean.CoinLogBean;

public class GiveCoinRecordsAdapter extends PagedListAdapter<CoinLogBean.DataBean, GiveCoinRecordsAdapter.GiveCoinRecordViewHolder> {
    /**
     * Identity and contents are both judged by creation time alone. Two records with the same time
     * therefore count as the same item, and a changed record that keeps its time is not rebound.
     * createTime must be non-null on the old item.
     */
    private static DiffUtil.ItemCallback<CoinLogBean.DataBean> DIFF_CALLBACK = new DiffUtil.ItemCallback<CoinLogBean.DataBean>() {
        @Override
        public boolean areItemsTheSame(CoinLogBean.DataBean oldItem, CoinLogBean.DataBean newItem) {
            return oldItem.getCreateTime().equals(newItem.getCreateTime());
        }

        @Override
        public boolean areContentsTheSame(CoinLogBean.DataBean oldItem, CoinLogBean.DataBean newItem) {
            return oldItem.getCreateTime().equals(newItem.getCreateTime());
        }
    };
    private Context mContext;
    private int currRecordType;

    public GiveCoinRecordsAdapter(int currRecordType) {
        super(DIFF_CALLBACK);
        this.currRecordType = currRecordType;
    }

    @Override
    public GiveCoinRecordViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The context is taken from the first parent and used for color lookups on every bind.
        if (mContext == null)
            mContext = viewGroup.getContext();
        return new GiveCoinRecordViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_abi_budget, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(GiveCoinRecordViewHolder giveCoinRecordViewHolder, int i) {
        CoinLogBean.DataBean accessRecord = getItem(i);
        // The empty marker needs both fields to be exactly "", since null does not match. The row
        // params are changed to match_parent for the marker and put back for normal records.
        if ("".equals(accessRecord.getDescribe()) && "".equals(accessRecord.getCreateTime())) {
            giveCoinRecordViewHolder.ll_item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            giveCoinRecordViewHolder.cl_content.setVisibility(View.GONE);
            giveCoinRecordViewHolder.ll_null.setVisibility(View.VISIBLE);
        } else {
            // The params are compared by reference with the ones saved in the holder, so they are
            // only put back after the empty state has replaced them.
            if (giveCoinRecordViewHolder.ll_item.getLayoutParams() != giveCoinRecordViewHolder.itemParams)
                giveCoinRecordViewHolder.ll_item.setLayoutParams(giveCoinRecordViewHolder.itemParams);
            // Both visibilities are set on every bind because a recycled holder may last have
            // shown the empty state.
            giveCoinRecordViewHolder.ll_null.setVisibility(View.GONE);
            giveCoinRecordViewHolder.cl_content.setVisibility(View.VISIBLE);
            giveCoinRecordViewHolder.tv_abi_budget.setText(accessRecord.getDescribe());
            giveCoinRecordViewHolder.tv_abi_budget_time.setText(accessRecord.getCreateTime());
            // Record type 2 shows giveCoin and any other record type shows coin. Entry type 1 gets
            // a plus sign in blue and other entry types get a minus sign in red; for example, coin
            // 30 with entry type 2 shows "-30".
            if (currRecordType == 2) {
                if (accessRecord.getType() == 1) {//1=收入
                    giveCoinRecordViewHolder.tv_abi_balance.setText("+" + accessRecord.getGiveCoin());
                    giveCoinRecordViewHolder.tv_abi_balance.setTextColor(mContext.getResources().getColor(R.color.blue_87cefa));
                } else {//2=支出
                    giveCoinRecordViewHolder.tv_abi_balance.setText("-" + accessRecord.getGiveCoin());
                    giveCoinRecordViewHolder.tv_abi_balance.setTextColor(mContext.getResources().getColor(R.color.red_ff0000));
                }
            } else {
                if (accessRecord.getType() == 1) {//1=收入
                    giveCoinRecordViewHolder.tv_abi_balance.setText("+" + accessRecord.getCoin());
                    giveCoinRecordViewHolder.tv_abi_balance.setTextColor(mContext.getResources().getColor(R.color.blue_87cefa));
                } else {//2=支出
                    giveCoinRecordViewHolder.tv_abi_balance.setText("-" + accessRecord.getCoin());
                    giveCoinRecordViewHolder.tv_abi_balance.setTextColor(mContext.getResources().getColor(R.color.red_ff0000));
                }
            }
        }

    }

    /**
     * Holds the row views, found once when the holder is created, so binds only set their content
     * and visibility.
     */
    public class GiveCoinRecordViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll_item;
        public ConstraintLayout cl_content;
        public LinearLayout ll_null;
        public TextView tv_abi_budget_time;
        public TextView tv_abi_budget;
        public TextView tv_abi_balance;
        /**
         * Captured in the constructor before any bind changes them, so it holds the normal row
         * size that is put back for record rows.
         */
        private ViewGroup.LayoutParams itemParams;

        public GiveCoinRecordViewHolder(View itemView) {
            super(itemView);

            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            itemParams = ll_item.getLayoutParams();
            cl_content = (ConstraintLayout) itemView.findViewById(R.id.cl_content);
            ll_null = (LinearLayout) itemView.findViewById(R.id.ll_null);
            tv_abi_budget_time = (TextView) itemView.findViewById(R.id.tv_abi_budget_time);
            tv_abi_budget = (TextView) itemView.findViewById(R.id.tv_abi_budget);
            tv_abi_balance = (TextView) itemView.findViewById(R.id.tv_abi_balance);
        }
    }

}
