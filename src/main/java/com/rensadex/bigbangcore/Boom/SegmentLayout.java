package com.rensadex.bigbangcore.Boom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the segments of a text out as chips in rows of a fixed height (rowHeight), left to right,
 * wrapping when a row is full. Item i is the i-th segment in text order; itemEnd(i) is the offset
 * in the full text just after it.
 */
public class SegmentLayout extends ViewGroup {

    private String fullText = "";
    private final List<int[]> ranges = new ArrayList<>();
    private final List<Integer> rowOfItem = new ArrayList<>();
    private int rowCount;
    private int rowHeight;
    private int chipSpacing;
    private int chipVerticalMargin;
    private int accentColor = Color.parseColor("#d22222");
    private boolean[] selected = new boolean[0];

    public SegmentLayout(Context context) {
        this(context, null);
    }

    public SegmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rowHeight = (int) (40 * density);
        chipSpacing = (int) (6 * density);
        chipVerticalMargin = (int) (4 * density);
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
        requestLayout();
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        refreshChips();
    }

    /**
     * @param ranges inclusive [start, end] offsets into text, one per segment
     */
    public void setSegments(String text, List<int[]> ranges) {
        this.fullText = text == null ? "" : text;
        this.ranges.clear();
        this.ranges.addAll(ranges);
        selected = new boolean[ranges.size()];
        removeAllViews();
        for (int i = 0; i < ranges.size(); i++) {
            TextView chip = new TextView(getContext());
            chip.setText(itemText(i));
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            chip.setGravity(Gravity.CENTER);
            int pad = chipSpacing;
            chip.setPadding(pad, 0, pad, 0);
            chip.setSingleLine(true);
            addView(chip);
        }
        refreshChips();
    }

    public TextView getChip(int index) {
        return (TextView) getChildAt(index);
    }

    public void setItemSelected(int index, boolean isSelected) {
        if (index >= 0 && index < selected.length) {
            selected[index] = isSelected;
            styleChip(index);
        }
    }

    public void clearSelection() {
        for (int i = 0; i < selected.length; i++) {
            selected[i] = false;
        }
        refreshChips();
    }

    private void refreshChips() {
        for (int i = 0; i < getChildCount(); i++) {
            styleChip(i);
        }
    }

    private void styleChip(int index) {
        TextView chip = getChip(index);
        if (chip == null) {
            return;
        }
        boolean isSelected = index < selected.length && selected[index];
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        background.setColor(isSelected ? accentColor : Color.argb(230, 255, 255, 255));
        chip.setBackground(background);
        chip.setTextColor(isSelected ? Color.WHITE : Color.parseColor("#333333"));
    }

    /**
     * The item under a point of this layout, or -1.
     */
    public int indexAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float top = child.getTop() + child.getTranslationY();
            if (x >= child.getLeft() && x < child.getRight() && y >= top && y < top + child.getHeight()) {
                return i;
            }
        }
        return -1;
    }

    public int itemCount() {
        return ranges.size();
    }

    public String fullText() {
        return fullText;
    }

    public String itemText(int index) {
        int[] range = ranges.get(index);
        return textBetween(range[0], range[1] + 1);
    }

    public int itemEnd(int index) {
        return Math.min(ranges.get(index)[1] + 1, fullText.length());
    }

    public String textBetween(int start, int end) {
        start = Math.max(0, Math.min(start, fullText.length()));
        end = Math.max(start, Math.min(end, fullText.length()));
        return fullText.substring(start, end);
    }

    public int rowOf(int index) {
        if (index < 0 || index >= rowOfItem.size()) {
            return 0;
        }
        return rowOfItem.get(index);
    }

    public int rowCount() {
        return rowCount;
    }

    public void setRowTranslation(int row, float translationY) {
        for (int i = 0; i < getChildCount() && i < rowOfItem.size(); i++) {
            if (rowOfItem.get(i) == row) {
                getChildAt(i).animate().translationY(translationY).setDuration(200).start();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int available = width - getPaddingLeft() - getPaddingRight();
        int chipHeight = rowHeight - 2 * chipVerticalMargin;
        int x = 0;
        int row = 0;
        rowOfItem.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(chipHeight, MeasureSpec.EXACTLY));
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > available) {
                row++;
                x = 0;
            }
            rowOfItem.add(row);
            x += w + chipSpacing;
        }
        rowCount = getChildCount() == 0 ? 0 : row + 1;
        int height = rowCount * rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int lastRow = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int row = rowOfItem.get(i);
            if (row != lastRow) {
                x = getPaddingLeft();
                lastRow = row;
            }
            int top = getPaddingTop() + row * rowHeight + chipVerticalMargin;
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + chipSpacing;
        }
    }
}
