/*
 * Keeps a sorted set of selected item indices and a range of layout rows that covers them, and
 * drives a selection bar, its background and a pinned copy of the bar. The selection calls update
 * the set and map item indices to rows through the host layout. They then show, move or hide the
 * bars through BarAnimator and shift the rows above and below the range through the host.
 * setListener must run before any selection call, because it looks up the bar views that these
 * steps use. Each bar button builds the selected text, hands it to the listener or to the share
 * chooser, and finishes the host activity. Scroll and layout callbacks swap the bar for the pinned
 * copy when it nears the top or bottom of the screen.
 */
package com.rensadex.bigbangcore.Boom;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.rensadex.bigbangcore.R;

import java.util.TreeSet;

/**
 * Presenter for the multi-select bars and their actions.
 * It manages selection state and bar animations.
 *
 * The MultiSelectPresenter talks to its host by:
 * 1. setting row translations
 * 2. notifying host when the selection is cleared
 */
public class MultiSelectPresenter implements CustomScrollView.OnScrollListener {
    /**
     * Receives the selected text from the bar buttons; isActionsEnabled is read only while binding
     * buttons, to decide whether the report and quote buttons are shown.
     */
    public interface SelectionActionListener {
        void onSearch(String word);
        void onTranslate(String text);
        void onQuote(String text);
        void onSpeak(String text);
        void onCopy(String text);
        void onReport(String text);
        void onOpen(String text);
        boolean isActionsEnabled();
    }

    private SelectionActionListener listener;
    private final SelectionContext host;
    private final Toast toast;

    /**
     * Pixel sizes read once from dimension resources in the constructor; they fix bar, background
     * and row-shift geometry.
     */
    private final int moveUpOffset;
    private final int moveDownOffset;
    private final int rowHeight;
    private final int selectRectMarginTop;
    private final int selectRectTopOffset;
    private final int fakeBarMarginTop;
    private final int fakeBarBottomLimit;
    private TextView dictButton;

    /**
     * Null until setListener binds them; showBars calls setVisibility on the bar and background
     * directly, so they must be bound before any selection.
     */
    LinearLayout selectedBar;
    LinearLayout selectedBackground;
    LinearLayout fakeSelectedBar;

    /**
     * Rows of the host layout, not item indices; -1 in both means no bar is shown, and hideBars
     * restores that state.
     */
    int rangeStart = -1;
    int rangeEnd = -1;
    /**
     * Sorted ascending, so first() and last() give the lowest and highest selected item index.
     */
    public TreeSet<Integer> selectedIndices = new TreeSet<>();

    /**
     * Reused by onScrolled for every getGlobalVisibleRect call, so no Rect is allocated per
     * scroll.
     */
    private Rect visibleRect = new Rect();

    public MultiSelectPresenter(SelectionContext host) {
        this.host = host;
        this.toast = Toast.makeText(host.activity, "", Toast.LENGTH_SHORT);

        Resources res = host.activity.getResources();
        moveUpOffset = res.getDimensionPixelOffset(R.dimen.chip_row_move_up_offset);
        moveDownOffset = res.getDimensionPixelOffset(R.dimen.chip_row_move_down_offset);
        rowHeight = res.getDimensionPixelOffset(R.dimen.chip_row_height_base);
        selectRectMarginTop = res.getDimensionPixelOffset(R.dimen.select_rect_margin_top);
        selectRectTopOffset = res.getDimensionPixelOffset(R.dimen.select_rect_top_offset);
        fakeBarMarginTop = res.getDimensionPixelOffset(R.dimen.fake_select_bar_margin_top);

        // Compute fake bar bottom limit once from screen height.
        int screenHeight = getScreenHeight();
        // Example: a 1920 px screen with a 100 px bottom margin gives a limit of 1820; the height
        // is read only here, at construction.
        int fakeBarMarginBottom = res.getDimensionPixelOffset(R.dimen.fake_select_bar_margin_bottom);
        fakeBarBottomLimit = screenHeight - fakeBarMarginBottom;
    }

    /**
     * Replaces the selected indices and extends the bar range to cover them.
     */
    public void setSelectedIndices(TreeSet<Integer> indices) {
        // Refills the existing set rather than replacing it, so code holding selectedIndices keeps
        // seeing current contents.
        selectedIndices.clear();
        selectedIndices.addAll(indices);
        // An empty input clears the indices but leaves the row range and the bars as they were.
        if (!indices.isEmpty()) {
            int rangeStart = indices.first();
            int rangeEnd = indices.last();
            extendRange(rangeStart, rangeEnd);
        }
    }

    /** Selects a continuous range of items and shows the bar. */
    public void selectRange(int start, int end) {
        // Both ends are inclusive; indices already selected stay single, since the set ignores
        // duplicates.
        for (int i = start; i <= end; i++) {
            selectedIndices.add(new Integer(i));
        }
        extendRange(start, end);
    }

    public void setListener(SelectionActionListener listener) {
        this.listener = listener;
        bindViews(host.rootView);
        bindFakeBar(host.fakeBarView);
    }

    /**
     * The first selection (range at -1) places the bars directly on the start row. Later calls
     * only widen the range and animate to the current top row. Example: range rows 3..4, new items
     * on rows 1..2 gives range 1..4, and the bar moves to row 1.
     */
    private void extendRange(int start, int end) {
        int layoutStart = host.textViewLayout.rowOf(start);
        int layoutEnd = host.textViewLayout.rowOf(end);
        if (rangeStart == -1) {
            rangeStart = layoutStart;
            rangeEnd = layoutEnd;
            showBars(layoutStart);
        } else {
            if (layoutStart < rangeStart) {
                rangeStart = layoutStart;
            }
            if (layoutEnd > rangeEnd) {
                rangeEnd = layoutEnd;
            }
            animateBarTo(rangeStart);
            animateBackgroundTo(rangeStart);
        }
        // Runs after the range is updated so that row shifts use the new bounds.
        updateButtons();
    }

    /**
     * Removes the inclusive span, then maps the lowest and highest remaining items to rows. Per
     * call only one side is adjusted: the top when it moved down, otherwise the bottom. Both cases
     * animate to the top row. Emptying the set hides the bars and notifies the host.
     */
    public void deselectRange(int start, int end) {
        for (int i = start; i <= end; i++) {
            selectedIndices.remove(new Integer(i));
        }
        if (selectedIndices.size() > 0) {
            int layoutStart = host.textViewLayout.rowOf(selectedIndices.first());
            int layoutEnd = host.textViewLayout.rowOf(selectedIndices.last());
            if (layoutStart > rangeStart) {
                rangeStart = layoutStart;
                animateBarTo(layoutStart);
                animateBackgroundTo(layoutStart);
            } else if (layoutEnd < rangeEnd) {
                rangeEnd = layoutEnd;
                animateBarTo(layoutStart);
                animateBackgroundTo(layoutStart);
            }
        } else {
            hideBars();
            host.onSelectionChanged();
        }
        updateButtons();
    }

    /**
     * Returns true only when something was selected; otherwise nothing is notified, hidden or
     * reset.
     */
    public boolean clearSelection() {
        boolean result = false;
        if (selectedIndices.size() > 0) {
            selectedIndices.clear();

            host.onSelectionChanged();
            result = true;
            hideBars();
            // hideBars has set the range to -1 by now, so every row shift is reset to 0.
            updateButtons();
        }
        return result;
    }

    // --- Core virtual methods ---

    public void onCharSelected(String word, int index) {}

    // --- Character classification ---

    private boolean isCjkChar(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B;
    }

    /**
     * Latin letters set bit 1 and the listed CJK blocks set bit 2, and the result is the bits
     * minus one. Letters only give 0, CJK only gives 1, and a mix gives 2. Any other character, or
     * an empty word, gives 3.
     */
    private int classifyText(String word) {
        int type = 0;
        for (int i = 0; i < word.length(); i++) {
            char c = word.charAt(i);
            if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z') {
                type |= 1;
            } else if (isCjkChar(c)) {
                type |= 2;
            } else {
                return 3;
            }
        }
        return type != 0 ? type - 1 : 3;
    }

    // --- Actions ---

    public String getSelectedText() {
        // Selecting every item returns the full text as is, without the padding applied below.
        int total = host.textViewLayout.itemCount();
        if (selectedIndices.size() == total) {
            return host.textViewLayout.fullText();
        }
        StringBuilder sb = new StringBuilder();
        int prev = -1;
        // Walks indices in ascending order. The first item, and any item after a gap, adds its
        // item text. An item right after the previous one adds the slice from the previous item's
        // end to its own end, which keeps separators between neighbours. Example: {2,3,5} gives
        // item 2, the slice from the end of 2 to the end of 3, then item 5.
        for (int idx : selectedIndices) {
            String text;
            if (prev == -1) {
                text = host.textViewLayout.itemText(idx);
            } else if (idx == prev + 1) {
                int start = host.textViewLayout.itemEnd(prev);
                // For the last item the slice runs to the end of the full text instead of stopping
                // at itemEnd.
                int end = (idx == total - 1)
                        ? host.textViewLayout.fullText().length()
                        : host.textViewLayout.itemEnd(idx);
                text = host.textViewLayout.textBetween(start, end);
            } else {
                text = host.textViewLayout.itemText(idx);
            }
            // Pure-ASCII pieces are wrapped in spaces so Latin words from separate items do not
            // run together.
            if (isAscii(text)) {
                text = " " + text + " ";
            }
            sb.append(text);
            prev = idx;
        }
        return sb.toString();
    }

    private boolean isAscii(String s) {
        return s.matches("^\\p{ASCII}*$");
    }

    public static void shareText(Context context, String text) {
        // A plain-text send wrapped in an untitled system chooser; FLAG_ACTIVITY_NO_HISTORY keeps
        // the chooser off the back stack once the user leaves it.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooserIntent = Intent.createChooser(shareIntent, null);
        chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(chooserIntent);
    }

    // --- Bar / animation ---

    private void bindViews(View root) {
        selectedBackground = (LinearLayout) root.findViewById(R.id.boom_multi_selected_bg);
        selectedBar = (LinearLayout) root.findViewById(R.id.multi_selected_bar);
        dictButton = (TextView) selectedBar.findViewById(R.id.all_dict);
        // Every layout pass re-runs onScrolled so the pinned copy matches the bar after layout
        // changes; the version check matches onScrolled's API 17 requirement.
        selectedBar.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            onScrolled();
                        }
                    }
                }
        );
        bindActions(selectedBar);
    }

    /**
     * Used for both the real bar and the pinned copy, so both carry the same handlers. Every
     * handler finishes the host activity after dispatching, even when no listener is set.
     */
    private void bindActions(ViewGroup root) {
        ((TextView) root.findViewById(R.id.all_search)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSearch(getSelectedText());
                        }
                        host.activity.finish();
                    }
                });

        ((TextView) root.findViewById(R.id.all_dict)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Reads dictButton, the real bar's label, even when clicked on the
                            // pinned copy. The literal matches the one updateButtons sets for
                            // non-link selections, so the two must change together; any other
                            // label leads to onOpen.
                            if (dictButton.getText().toString().equals("翻译")) {
                                listener.onTranslate(getSelectedText());
                            } else {
                                listener.onOpen(getSelectedText());
                            }
                        }
                        host.activity.finish();
                    }
                });

        TextView errorButton = (TextView) root.findViewById(R.id.all_error);
        // The button only becomes visible when actions are enabled, but its click handler is
        // attached either way.
        if (listener != null && listener.isActionsEnabled()) {
            errorButton.setVisibility(View.VISIBLE);
        }
        errorButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onReport(getSelectedText());
                        }
                        host.activity.finish();
                    }
                });

        TextView quoteButton = (TextView) root.findViewById(R.id.all_quote);
        if (listener != null && listener.isActionsEnabled()) {
            quoteButton.setVisibility(View.VISIBLE);
            quoteButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onQuote(getSelectedText());
                            }
                            host.activity.finish();
                        }
                    });
        } else {
            // Removed from the bar rather than hidden, so it takes no space when actions are
            // disabled.
            root.removeView(quoteButton);
        }

        ((TextView) root.findViewById(R.id.all_share)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareText(host.activity, getSelectedText());
                        host.activity.finish();
                    }
                });

        ((TextView) root.findViewById(R.id.all_copy)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCopy(getSelectedText());
                        }
                        host.activity.finish();
                    }
                });
    }

    private void bindFakeBar(View fakeBarView) {
        fakeSelectedBar = (LinearLayout) fakeBarView.findViewById(R.id.fake_multi_selected_bar);
        bindActions(fakeSelectedBar);
    }

    public boolean hasSelection() {
        return selectedIndices.size() > 0;
    }

    /**
     * Example: rows 2..4 with rowHeight 40 and offset 8 give 3*40+8 = 128 px.
     */
    private int getBarHeight() {
        return (rangeEnd - rangeStart + 1) * rowHeight + selectRectTopOffset;
    }

    /**
     * The background sits selectRectMarginTop below the bar for the same row: row 2, height 40 and
     * margin 12 put the bar at 80 and the background at 92.
     */
    private int rowToBarY(int row) {
        return selectRectMarginTop + row * rowHeight;
    }

    private int getRowY(int row) {
        return row * rowHeight;
    }

    /**
     * Callers set rangeStart and rangeEnd first, since getBarHeight reads them for the height
     * passed to BarAnimator.show.
     */
    private void showBars(int row) {
        selectedBar.setVisibility(View.VISIBLE);
        selectedBackground.setVisibility(View.VISIBLE);
        selectedBar.setTranslationY(getRowY(row));
        selectedBackground.setTranslationY(rowToBarY(row));
        BarAnimator.show(selectedBar, selectedBackground, getBarHeight());
    }

    private void hideBars() {
        // Reset before hiding so the next extendRange takes the first-selection path and calls
        // showBars.
        rangeStart = -1;
        rangeEnd = -1;
        BarAnimator.hide(selectedBar, selectedBackground);
        // The pinned copy is hidden too, so it cannot stay on screen once no bar is shown.
        if (fakeSelectedBar != null && fakeSelectedBar.getVisibility() == View.VISIBLE) {
            fakeSelectedBar.setVisibility(View.INVISIBLE);
        }
    }

    private void animateBarTo(int row) {
        // Starts from the current translation, so a move that is still running continues from
        // where the bar is.
        BarAnimator.moveTo(selectedBar, selectedBar.getTranslationY(), getRowY(row));
    }

    private void animateBackgroundTo(int row) {
        BarAnimator.animateTo(
                selectedBackground, getBarHeight(),
                selectedBackground.getTranslationY(), rowToBarY(row));
    }

    // --- Row translation ---

    private void updateButtons() {
        // A single link item switches the label to open; any other selection shows translate.
        if (this.selectedIndices.size() == 1) {
            // A single item is trimmed before the link check; one link shows the open label,
            // anything else the translate label.
            String text = host.textViewLayout.itemText(this.selectedIndices.first()).trim();
            if (LinkChecker.isLink(text)) {
                dictButton.setText("打开");
            } else {
                dictButton.setText("翻译");
            }
        } else {
            dictButton.setText("翻译");
        }
        // With no range every row returns to 0. Otherwise rows above the range shift by
        // moveUpOffset and rows below by moveDownOffset. Example: 6 rows with range 2..3 shift
        // rows 0 and 1 up and rows 4 and 5 down, and leave rows 2 and 3 at 0.
        int totalRows = host.textViewLayout.rowCount();
        if (rangeStart == -1 || rangeEnd == -1) {
            for (int i = 0; i < totalRows; i++) {
                host.setRowTranslation(i, 0f);
            }
        } else {
            for (int i = 0; i < totalRows; i++) {
                float offset;
                if (i < rangeStart) {
                    offset = moveUpOffset;
                } else if (i <= rangeEnd) {
                    offset = 0f;
                } else {
                    offset = moveDownOffset;
                }
                host.setRowTranslation(i, offset);
            }
        }
    }

    // --- CustomScrollView callback ---

    @Override
    @RequiresApi(api = 17)
    public void onScrolled() {
        // The layout listener can call this before any selection or binding, hence both early
        // returns.
        if (!hasSelection()) return;

        if (selectedBar == null || fakeSelectedBar == null) return;
        selectedBar.getGlobalVisibleRect(visibleRect);

        // The bar's top at or above fakeBarMarginTop pins the copy to the parent's top; its bottom
        // at or beyond fakeBarBottomLimit pins it to the bottom; a bar fully between them is shown
        // again. The visibility checks stop re-pinning while the copy is showing. Example: margin
        // 100 and limit 1820 pin a bar spanning 80..300 to the top, while 500..700 shows the real
        // bar.
        if (visibleRect.top <= fakeBarMarginTop
                && fakeSelectedBar.getVisibility() != View.VISIBLE) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)
                    fakeSelectedBar.getLayoutParams();
            // The opposite rule is removed first so the copy is never aligned to both edges;
            // removeRule needs API 17.
            param.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            fakeSelectedBar.setLayoutParams(param);
            selectedBar.setVisibility(View.INVISIBLE);
            fakeSelectedBar.setVisibility(View.VISIBLE);
        } else if (visibleRect.bottom >= fakeBarBottomLimit
                && fakeSelectedBar.getVisibility() != View.VISIBLE) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)
                    fakeSelectedBar.getLayoutParams();
            param.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            fakeSelectedBar.setLayoutParams(param);
            selectedBar.setVisibility(View.INVISIBLE);
            fakeSelectedBar.setVisibility(View.VISIBLE);
        } else if (visibleRect.top > fakeBarMarginTop
                && visibleRect.bottom < fakeBarBottomLimit) {
            fakeSelectedBar.setVisibility(View.INVISIBLE);
            selectedBar.setVisibility(View.VISIBLE);
        }
    }

    private int getScreenHeight() {
        // Full display height in pixels, taken from the activity's resources.
        DisplayMetrics metrics = host.activity.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
