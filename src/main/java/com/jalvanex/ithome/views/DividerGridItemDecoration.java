/*
 * Gives a grid list one-color dividers: getItemOffsets reserves dividerSize pixels to the right of
 * and below each cell, and onDraw paints those gaps with the shared paint. Both methods find the
 * column from position % spanCount and the row from position / spanCount, measured against a row
 * count rounded up from the adapter's item count. This lets the reserved space and the drawn lines
 * agree on which cells are in the last row or the last column.
 */
package com.jalvanex.ithome.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Draws grid lines of one color and thickness between the cells of a grid: a line under every row
 * but the last and one right of every column but the last.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int dividerSize;

    public DividerGridItemDecoration(Context context, int dividerSize, int color) {
        // The size is at least 1 pixel, so a zero or negative size still gives a visible line and
        // a nonzero offset.
        this.dividerSize = Math.max(1, dividerSize);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        // Any other layout manager counts as one column, so each item is its own row and only
        // horizontal lines are drawn.
        return 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // This is ceiling division: 7 items in 3 spans give (7 + 2) / 3 = 3 rows, and an empty
        // adapter gives 0 rows.
        int rows = (itemCount + spanCount - 1) / spanCount;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // With 7 items in 3 spans, positions 6 and above are in the last row and get no line
            // below; position 3 is not in the last row, so it gets one.
            boolean lastRow = position / spanCount >= rows - 1;
            boolean lastColumn = (position + 1) % spanCount == 0;
            if (!lastRow) {
                int left = child.getLeft() - params.leftMargin;
                // Except in the last column, the horizontal line runs on across the vertical gap
                // to the right, so the lines meet at the corner without a hole.
                int right = child.getRight() + params.rightMargin + (lastColumn ? 0 : dividerSize);
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(left, top, right, top + dividerSize, paint);
            }
            if (!lastColumn) {
                int top = child.getTop() - params.topMargin;
                int bottom = child.getBottom() + params.bottomMargin;
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, top, left + dividerSize, bottom, paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int rows = (itemCount + spanCount - 1) / spanCount;
        boolean lastRow = position / spanCount >= rows - 1;
        boolean lastColumn = (position + 1) % spanCount == 0;
        // This matches onDraw: there are only right and bottom gaps, with none after the last
        // column or the last row.
        outRect.set(0, 0, lastColumn ? 0 : dividerSize, lastRow ? 0 : dividerSize);
    }
}
