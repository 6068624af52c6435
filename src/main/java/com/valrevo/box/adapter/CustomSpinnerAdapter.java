/*
 * Supplies spinner rows from a list of strings, each inflated from custom_spiner_item with a
 * background color resource chosen at construction. The row at the selected position gets
 * light-blue text and all others get dark gray. setData swaps the list and refreshes, while
 * setSelectPosition only stores the index.
 */
package com.valrevo.box.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrevo.box.R;

import java.util.List;

public class CustomSpinnerAdapter extends BaseAdapter {
 
    private Context mContext;
    private List<String> typeList;
    private LayoutInflater inflater;
    /**
     * Defaults to the first row, so row 0 is highlighted before any selection is set.
     */
    private int selectPosition = 0;
    private int backgroundColorRes;
 
    public CustomSpinnerAdapter(Context context, int backgroundColorRes) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        this.backgroundColorRes = backgroundColorRes;
    }
 
    @Override
    public int getCount() {
        // A null list reports zero rows, so the spinner stays empty until setData is called.
        return typeList == null ? 0 : typeList.size();
    }
 
    @Override
    public String getItem(int position) {
        return typeList == null ? "" : typeList.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.custom_spiner_item, null);
        TextView tv = (TextView) convertView.findViewById(R.id.tv_spiner);
        tv.setText(getItem(position));
        RelativeLayout rl_item = convertView.findViewById(R.id.rl_item);
        rl_item.setBackgroundColor(mContext.getResources().getColor(backgroundColorRes));
        if (selectPosition == position) {
            tv.setTextColor(Color.parseColor("#87CEFA"));
        } else {
            tv.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }
 
    /**
     * Stores the highlighted index without triggering a redraw. Rows pick it up the next time
     * getView runs, for instance after setData.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }
    public void setData(List<String> typeList) {
        this.typeList = typeList;
        this.notifyDataSetChanged();
    }
 
}
