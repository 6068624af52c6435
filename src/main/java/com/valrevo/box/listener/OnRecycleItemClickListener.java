/*
 * Callback for recycler item taps and long presses, each given the view, position and bound data.
 */
package com.valrevo.box.listener;

import android.view.View;

public interface OnRecycleItemClickListener {

    void onItemClick(View itemView, int mPostion, Object mData);

    void onLongItenClick(View itemView, int mPostion, Object mData);
}
