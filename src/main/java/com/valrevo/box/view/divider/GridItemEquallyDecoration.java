package com.valrevo.box.view.divider;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格条目等间距：左右两边与列之间的间距相同，每列宽度相同
 */
public class GridItemEquallyDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int horizontalSpacing;
    private final int verticalSpacing;

    /**
     * @param spanCount         列数，需与GridLayoutManager一致
     * @param horizontalSpacing 列之间及左右边缘的间距（px）
     * @param verticalSpacing   行之间的间距（px）
     */
    public GridItemEquallyDecoration(int spanCount, int horizontalSpacing, int verticalSpacing) {
        this.spanCount = spanCount;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    /**
     * The outer edges get the full gap too: with 3 columns and a 30 px gap the columns get
     * left/right offsets of 30/10, 20/20 and 10/30, so every visible gap is 30 px.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || spanCount <= 0) {
            return;
        }
        int column = position % spanCount;
        outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount;
        // With 4 columns and 10 px the offsets are 10/2, 8/5, 5/7 and 3/10. The inner gaps 2+8,
        // 5+5 and 7+3 all total 10.
        outRect.right = (column + 1) * horizontalSpacing / spanCount;
        // 第一行上方不留白
        if (position >= spanCount) {
            outRect.top = verticalSpacing;
        }
    }
}
