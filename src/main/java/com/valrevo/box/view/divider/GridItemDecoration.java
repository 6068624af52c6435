package com.valrevo.box.view.divider;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格条目间距：只在条目之间留白，四周不留，每列宽度相同
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int horizontalSpacing;
    private final int verticalSpacing;

    /**
     * @param spanCount         列数，需与GridLayoutManager一致
     * @param horizontalSpacing 列之间的间距（px）
     * @param verticalSpacing   行之间的间距（px）
     */
    public GridItemDecoration(int spanCount, int horizontalSpacing, int verticalSpacing) {
        this.spanCount = spanCount;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    /**
     * The column gap is split so every cell loses the same width: with 3 columns and a 30 px gap
     * the columns get left/right offsets of 0/20, 10/10 and 20/0.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || spanCount <= 0) {
            return;
        }
        // Assumes every item spans one column; a wider item would shift the columns of all later
        // items.
        int column = position % spanCount;
        outRect.left = column * horizontalSpacing / spanCount;
        // Remainders are rounded per column: 4 columns and 10 px give 0/8, 2/5, 5/3 and 7/0, so
        // every gap between neighbours still totals 10.
        outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
        // 第一行上方不留白
        if (position >= spanCount) {
            outRect.top = verticalSpacing;
        }
    }
}
