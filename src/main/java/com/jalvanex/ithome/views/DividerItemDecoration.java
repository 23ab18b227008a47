/*
 * Draws a divider drawable between the items of a linear list, below each item for a vertical list
 * or to the right of each item for a horizontal one. getItemOffsets reserves the drawable's
 * intrinsic height or width in the same places where onDraw paints it, so both follow the same
 * rules. A divider goes before the item at position 0 only when drawFirst is on, which it is not
 * by default, and after every item except the last when drawLast is off. The insets trim both ends
 * of each divider across the list. A null drawable turns the decoration off: it reserves no
 * offsets and draws nothing.
 */
package com.jalvanex.ithome.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a drawable between the rows (VERTICAL) or columns (HORIZONTAL) of a list. The optional
 * start/end insets shorten each divider, e.g. to line it up with the item text.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * These have the same values as LinearLayoutManager's constants, so a layout manager's
     * orientation can be passed straight in.
     */
    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    private Drawable mDivider;
    private int mOrientation;
    private int mStartInset;
    private int mEndInset;
    private boolean mDrawFirst = false;
    private boolean mDrawLast = true;

    public DividerItemDecoration(Context context, int orientation, int drawableId) {
        this(context, orientation, drawableId, 0, 0);
    }

    public DividerItemDecoration(Context context, int orientation, int drawableId, int startInset, int endInset) {
        // If this is null, onDraw draws nothing and getItemOffsets reserves no space.
        mDivider = ContextCompat.getDrawable(context, drawableId);
        mStartInset = startInset;
        mEndInset = endInset;
        // This call comes last, so an invalid orientation throws IllegalArgumentException out of
        // the constructor.
        setOrientation(orientation);
    }

    public boolean isDrawFirst() {
        return mDrawFirst;
    }

    /**
     * Whether a divider is drawn above the first item.
     */
    public void setDrawFirst(boolean drawFirst) {
        mDrawFirst = drawFirst;
    }

    /**
     * Whether a divider is drawn after the last item.
     */
    public void setDrawLast(boolean drawLast) {
        mDrawLast = drawLast;
    }

    public void setOrientation(int orientation) {
        // Only the two LinearLayoutManager orientations are accepted, and any other value throws.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        // The divider spans the list's width minus its padding and the two insets; for example,
        // width 1080, no padding and insets of 48 and 16 give x from 48 to 1064.
        final int left = parent.getPaddingLeft() + mStartInset;
        final int right = parent.getWidth() - parent.getPaddingRight() - mEndInset;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int position = parent.getChildAdapterPosition(child);
            if (position == 0 && mDrawFirst) {
                // The first divider sits just above the first item's top margin, inside the top
                // offset that getItemOffsets reserves, and translationY is added so the line moves
                // with an item that is being animated.
                final int firstBottom = child.getTop() - params.topMargin + Math.round(child.getTranslationY());
                mDivider.setBounds(left, firstBottom - mDivider.getIntrinsicHeight(), right, firstBottom);
                mDivider.draw(c);
            }
            // The first-item divider is checked before this, so a hidden last divider does not
            // stop a divider above a single item from being drawn.
            if (isLast(parent, position) && !mDrawLast) {
                continue;
            }
            // The divider sits below the bottom margin, in the gap reserved by getItemOffsets, and
            // moves with the item's translation.
            final int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop() + mStartInset;
        final int bottom = parent.getHeight() - parent.getPaddingBottom() - mEndInset;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int position = parent.getChildAdapterPosition(child);
            if (position == 0 && mDrawFirst) {
                // This is the vertical case turned on its side: the divider sits left of the first
                // item and moves with translationX.
                final int firstRight = child.getLeft() - params.leftMargin + Math.round(child.getTranslationX());
                mDivider.setBounds(firstRight - mDivider.getIntrinsicWidth(), top, firstRight, bottom);
                mDivider.draw(c);
            }
            if (isLast(parent, position) && !mDrawLast) {
                continue;
            }
            final int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        final int position = parent.getChildAdapterPosition(view);
        final boolean before = position == 0 && mDrawFirst;
        // after is false only for the last item when drawLast is off; a view with no adapter
        // position is never treated as last, so it keeps its gap.
        final boolean after = !(isLast(parent, position) && !mDrawLast);
        if (mOrientation == VERTICAL_LIST) {
            final int h = mDivider.getIntrinsicHeight();
            outRect.set(0, before ? h : 0, 0, after ? h : 0);
        } else {
            final int w = mDivider.getIntrinsicWidth();
            outRect.set(before ? w : 0, 0, after ? w : 0, 0);
        }
    }

    private static boolean isLast(RecyclerView parent, int position) {
        final RecyclerView.Adapter adapter = parent.getAdapter();
        // With an empty adapter, getItemCount() - 1 is -1, the same value as NO_POSITION, so the
        // explicit check keeps a view without a position from counting as last.
        return adapter != null && position != RecyclerView.NO_POSITION && position == adapter.getItemCount() - 1;
    }
}
