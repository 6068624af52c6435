/*
 * Item decoration for a horizontal list. It gives a fixed right offset to every item except the
 * last, judged by adapter position against the state's item count.
 */
package com.valrevo.box.view.divider;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向列表的条目间距：每个条目右边留出 space 像素，最后一个不留
 */
public class SearchRecommendItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    /**
     * @param space 条目之间的间距（px）
     */
    public SearchRecommendItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // A removed item reports NO_POSITION; it gets no offset.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // For example, with 5 items positions 0 to 3 get the space and position 4 gets none; a
        // single item gets no offset at all.
        if (position < count - 1) {
            outRect.right = space;
        }
    }
}
