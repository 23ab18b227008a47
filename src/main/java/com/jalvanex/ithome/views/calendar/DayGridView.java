/*
 * Abstract View that lays out the dates a subclass puts into cells as a grid of seven columns and
 * `rows` rows. Cells are indexed row-major, so index i sits at row i/7, column i%7, and the height
 * is split evenly among the rows. Selection, event dots and the check-in and gift bitmasks are
 * pushed in through setters, each of which invalidates. Colors come from a possibly shared
 * CalendarTheme. A tap is mapped back to a cell index, marks that date selected, and is forwarded
 * to the listener together with the cell's position flag.
 */
package com.jalvanex.ithome.views.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A grid of day cells, seven per row, Sunday first. Subclasses decide which dates the cells hold
 * (a whole month, or one week). The grid draws the selected day on a filled circle, today in the
 * accent color (on its own background when the theme gives one), a dot under days with events,
 * and check-in ticks and gift marks from day bitmasks (bit 0 = day 1 of the month shown).
 * Tapping a cell reports the day to the OnDayClickListener.
 */
public abstract class DayGridView extends View {

    public interface OnDayClickListener {
        /**
         * @param position -1 for a day of the month before, 0 for the month shown, 1 for the month after
         */
        void onDayClick(DayGridView view, int year, int month, int day, int position);
    }

    /** Cell dates: {year, month, day, position}. */
    protected final List<int[]> cells = new ArrayList<>();
    /**
     * While this is 0, onTap and onDraw do nothing and onMeasure requests zero height.
     */
    protected int rows;
    /**
     * Not assigned in this class; it is only read back by getSelectYear and getSelectMonth.
     */
    protected int shownYear;
    protected int shownMonth;

    /**
     * Replaced as a whole by setTheme, so several grids can share one theme object and see each
     * other's changes.
     */
    protected CalendarTheme theme = new CalendarTheme();
    private OnDayClickListener onDayClickListener;

    /**
     * -1 means no selection, because no cell holds year -1 and so no circle is drawn.
     */
    private int selectedYear = -1;
    private int selectedMonth = -1;
    private int selectedDay = -1;

    /**
     * Day-of-month numbers, 1-based, that get a dot. They are matched only against cells of the
     * month shown.
     */
    private final Set<Integer> eventHints = new HashSet<>();
    private boolean hintHollow;
    private boolean showHints = true;
    /**
     * Bit n marks day n+1, so 0b101 marks days 1 and 3.
     */
    private int checkInMask;
    private int giftMask;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path markPath = new Path();
    private final RectF rect = new RectF();
    private final GestureDetector gestureDetector;

    public DayGridView(Context context) {
        this(context, null);
    }

    public DayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeCap(Paint.Cap.ROUND);
        markPaint.setStrokeJoin(Paint.Join.ROUND);
        // onDown has to return true, because otherwise GestureDetector drops the rest of the
        // gesture and onSingleTapUp never fires.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.onDayClickListener = listener;
    }

    public void setTheme(CalendarTheme theme) {
        this.theme = theme;
        invalidate();
    }

    public void setSelectedDate(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        invalidate();
    }

    /**
     * Marks the given days of the month shown with a dot.
     *
     * @param hollow draws the dots as rings instead of filled dots
     */
    public void setEventHintList(List<Integer> days, boolean hollow) {
        eventHints.clear();
        if (days != null) {
            eventHints.addAll(days);
        }
        hintHollow = hollow;
        invalidate();
    }

    public void showOrHideEventsPoint(boolean show) {
        showHints = show;
        invalidate();
    }

    public void setCheckInData(int dayMask) {
        checkInMask = dayMask;
        invalidate();
    }

    public void setGiftData(int dayMask) {
        giftMask = dayMask;
        invalidate();
    }

    public int getSelectYear() {
        return shownYear;
    }

    /**
     * The month this grid stands for, 0-based.
     */
    public int getSelectMonth() {
        return shownMonth;
    }

    private void onTap(float x, float y) {
        if (rows == 0 || getWidth() == 0) {
            return;
        }
        // On a 700 px wide grid each cell is 100 px wide, so x = 250 gives column 2. With 6 rows
        // on a 600 px tall grid, y = 130 gives row 1 and index 1*7+2 = 9.
        int col = (int) (x / (getWidth() / 7f));
        int row = (int) (y / (getHeight() / (float) rows));
        int index = row * 7 + col;
        // Rejects taps beyond the last cell, for example in a partly filled last row, and any
        // column outside 0..6.
        if (col < 0 || col > 6 || index < 0 || index >= cells.size()) {
            return;
        }
        int[] cell = cells.get(index);
        // Selects before notifying, so the circle moves even when no listener is set.
        setSelectedDate(cell[0], cell[1], cell[2]);
        if (onDayClickListener != null) {
            onDayClickListener.onDayClick(this, cell[0], cell[1], cell[2], cell[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Falls back to View's own handling when the detector does not consume the event.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rows == 0) {
            return;
        }
        // Read on every draw, so the today highlight moves to the new date on the first redraw
        // after the date changes.
        int[] today = CalendarUtils.today();
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / (float) rows;
        float density = getResources().getDisplayMetrics().density;
        // The radius is 38% of the shorter cell side, so 100×120 cells give 38 px. The offsets of
        // the dot, tick and gift mark scale with it.
        float radius = Math.min(cellW, cellH) * 0.38f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();

        for (int i = 0; i < cells.size(); i++) {
            int[] cell = cells.get(i);
            int row = i / 7;
            int col = i % 7;
            float cx = col * cellW + cellW / 2f;
            float cy = row * cellH + cellH / 2f;
            boolean inMonth = cell[3] == 0;
            boolean isToday = cell[0] == today[0] && cell[1] == today[1] && cell[2] == today[2];
            boolean isSelected = cell[0] == selectedYear && cell[1] == selectedMonth && cell[2] == selectedDay;

            int textColor;
            // Text color priority: selected, then a day of another month, then today, then the
            // past or coming color when set, then the normal color.
            if (isSelected) {
                fillPaint.setColor(theme.selectedBgColor);
                canvas.drawCircle(cx, cy, radius, fillPaint);
                textColor = theme.selectedTextColor;
            } else {
                if (isToday && theme.todayBgColor != 0) {
                    fillPaint.setColor(theme.todayBgColor);
                    canvas.drawCircle(cx, cy, radius, fillPaint);
                }
                if (!inMonth) {
                    textColor = theme.otherMonthTextColor;
                } else if (isToday) {
                    textColor = theme.todayTextColor;
                } else {
                    int cmp = CalendarUtils.compare(cell[0], cell[1], cell[2], today[0], today[1], today[2]);
                    if (cmp < 0 && theme.pastTextColor != 0) {
                        textColor = theme.pastTextColor;
                    } else if (cmp > 0 && theme.comingTextColor != 0) {
                        textColor = theme.comingTextColor;
                    } else {
                        textColor = theme.normalTextColor;
                    }
                }
            }
            textPaint.setColor(textColor);
            // Ascent is negative, so moving the baseline down by half of -(ascent+descent) centers
            // the digits on cy.
            canvas.drawText(String.valueOf(cell[2]), cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);

            // Days of neighbouring months get no dots or marks, because the hint set and the
            // bitmasks refer to the month shown.
            if (!inMonth) {
                continue;
            }
            // Day 1 maps to bit 0 and day 31 to bit 30.
            int bit = 1 << (cell[2] - 1);
            // The selected day gets no dot.
            if (showHints && eventHints.contains(cell[2]) && !isSelected) {
                fillPaint.setColor(theme.hintColor);
                if (hintHollow) {
                    fillPaint.setStyle(Paint.Style.STROKE);
                    fillPaint.setStrokeWidth(density);
                }
                canvas.drawCircle(cx, cy + radius * 0.75f, 2 * density, fillPaint);
                // Reset to FILL because fillPaint is shared with the circles and the gift box.
                fillPaint.setStyle(Paint.Style.FILL);
            }
            if ((checkInMask & bit) != 0) {
                // The tick sits at the circle's top right. On the selected day it takes the
                // selected text color, so it stays visible on the filled circle.
                drawCheck(canvas, cx + radius * 0.75f, cy - radius * 0.75f, 3.5f * density, isSelected ? theme.selectedTextColor : theme.checkInColor);
            }
            if ((giftMask & bit) != 0) {
                drawGift(canvas, cx, cy + radius * 0.8f, 3.5f * density);
            }
        }
    }

    /**
     * Draws a tick as one path through three points. size is half its width.
     */
    private void drawCheck(Canvas canvas, float cx, float cy, float size, int color) {
        markPaint.setColor(color);
        markPaint.setAlpha(255);
        markPaint.setStrokeWidth(size / 2.5f);
        markPath.reset();
        markPath.moveTo(cx - size, cy);
        markPath.lineTo(cx - size / 3f, cy + size * 0.7f);
        markPath.lineTo(cx + size, cy - size * 0.7f);
        canvas.drawPath(markPath, markPaint);
    }

    private void drawGift(Canvas canvas, float cx, float cy, float size) {
        fillPaint.setColor(theme.checkInColor);
        // The theme alpha is clamped to 0..1 and scaled, so 0.5 gives 127. It is set back to 255
        // afterwards because the paint is shared.
        fillPaint.setAlpha((int) (255 * Math.max(0f, Math.min(1f, theme.flagGiftAlpha))));
        rect.set(cx - size, cy - size * 0.6f, cx + size, cy + size);
        canvas.drawRect(rect, fillPaint);
        fillPaint.setAlpha(255);
        markPaint.setColor(theme.selectedTextColor);
        markPaint.setStrokeWidth(size / 4f);
        canvas.drawLine(cx, cy - size * 0.6f, cx, cy + size, markPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Asks for 44 dp per row, so 6 rows at density 2 give 528 px, and resolveSize fits that to
        // the parent's limits. Width takes whatever the parent offers.
        int height = (int) (rows * 44 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }
}
