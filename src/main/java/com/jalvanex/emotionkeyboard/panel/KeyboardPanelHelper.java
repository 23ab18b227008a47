/*
 * Swaps between the soft keyboard and a panel view of the same height. showPanel reads the open
 * keyboard's height from the window's visible frame, stores it, sizes the panel to it, and hides
 * the keyboard; hidePanel does the reverse, optionally reopening the keyboard. During either swap
 * the content view above is pinned to its pixel height and released 200 ms later, so it does not
 * briefly grow into the gap. Touches on the edit view and clicks on the toggle button drive these
 * transitions, and the listener hears every show and every hide that actually removes a visible
 * panel.
 */
package com.jalvanex.emotionkeyboard.panel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

/**
 * Switches between the soft keyboard and a panel that takes its place (the emotion panel). While
 * one replaces the other the content above is pinned at its current height, so it does not jump.
 * The panel gets the height the keyboard had last time (remembered across runs).
 */
public class KeyboardPanelHelper {

    /**
     * Called after each show, and after each hide of a visible panel, but not when hidePanel finds
     * the panel already hidden.
     */
    public interface PanelToggleListener {
        /**
         * @param show   whether the panel is now shown
         * @param height the panel (= soft keyboard) height in pixels
         */
        void onPanelToggled(boolean show, int height);
    }

    /**
     * The same file name as PrefsUtils, so the saved keyboard height shares its namespace.
     */
    private static final String PREFS = "emotion_keyboard";
    private static final String KEY_SOFT_INPUT_HEIGHT = "soft_input_height";

    private final Activity activity;
    private final InputMethodManager inputManager;
    private final SharedPreferences prefs;
    private View panelView;
    private View contentView;
    private View editView;
    private PanelToggleListener panelToggleListener;
    /**
     * True between lockContentHeight and the delayed unlock; while set, contentHeight and
     * contentWeight hold the content's original layout values.
     */
    private boolean contentLocked;
    private int contentHeight;
    private float contentWeight;

    public KeyboardPanelHelper(Activity activity) {
        this.activity = activity;
        this.inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // ADJUST_RESIZE shrinks the window when the keyboard opens, which is what lets
        // getSoftInputHeight read the keyboard from the visible frame.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public KeyboardPanelHelper bindPanel(View panelView) {
        this.panelView = panelView;
        return this;
    }

    public KeyboardPanelHelper bindContent(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public KeyboardPanelHelper bindEditView(View editView) {
        this.editView = editView;
        if (editView != null) {
            // On finger up over the edit view, an open panel gives way to the keyboard; returning
            // false lets the edit view still handle the touch.
            editView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, android.view.MotionEvent event) {
                    if (event.getAction() == android.view.MotionEvent.ACTION_UP && isPanelShown()) {
                        hidePanel(true);
                    }
                    return false;
                }
            });
        }
        return this;
    }

    public KeyboardPanelHelper bindToggleButton(View button) {
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePanel();
                }
            });
        }
        return this;
    }

    public void setPanelToggleListener(PanelToggleListener listener) {
        this.panelToggleListener = listener;
    }

    public boolean isPanelShown() {
        // The panel's visibility is the only record of state; nothing else tracks whether it is
        // open.
        return panelView != null && panelView.getVisibility() == View.VISIBLE;
    }

    public void togglePanel() {
        if (isPanelShown()) {
            hidePanel(true);
        } else {
            showPanel();
        }
    }

    public void showPanel() {
        if (panelView == null) {
            return;
        }
        // Measured before hideSoftInput, while the keyboard may still be open; a closed keyboard
        // reads 0 and leaves both the saved height and the content untouched.
        int softInputHeight = getSoftInputHeight();
        if (softInputHeight > 0) {
            prefs.edit().putInt(KEY_SOFT_INPUT_HEIGHT, softInputHeight).apply();
            lockContentHeight();
        }
        int height = getPanelHeight();
        ViewGroup.LayoutParams params = panelView.getLayoutParams();
        // A panel without layout params keeps its current size.
        if (params != null) {
            params.height = height;
            panelView.setLayoutParams(params);
        }
        hideSoftInput();
        panelView.setVisibility(View.VISIBLE);
        // The content is released 200 ms after the swap; if it was never locked, the delayed task
        // does nothing.
        unlockContentHeightDelayed();
        if (panelToggleListener != null) {
            panelToggleListener.onPanelToggled(true, height);
        }
    }

    /**
     * @param showSoftInput bring the keyboard back in place of the panel
     */
    public void hidePanel(boolean showSoftInput) {
        // With the panel already hidden, true just opens the keyboard and false does nothing;
        // neither case calls the listener.
        if (!isPanelShown()) {
            if (!showSoftInput) {
                return;
            }
            showSoftInput();
            return;
        }
        if (showSoftInput) {
            // Pinning only matters when the keyboard replaces the panel; hiding without it lets
            // the content expand at once.
            lockContentHeight();
        }
        panelView.setVisibility(View.GONE);
        if (showSoftInput) {
            showSoftInput();
            unlockContentHeightDelayed();
        }
        if (panelToggleListener != null) {
            // Reports the height the panel would use next time, saved or 260dp.
            panelToggleListener.onPanelToggled(false, getPanelHeight());
        }
    }

    public void showSoftInput() {
        if (editView == null) {
            return;
        }
        editView.requestFocus();
        // showSoftInput is posted so it runs after requestFocus has taken effect.
        editView.post(new Runnable() {
            @Override
            public void run() {
                inputManager.showSoftInput(editView, 0);
            }
        });
    }

    public void hideSoftInput() {
        // Without an edit view the decor view's window token is used, which still closes the
        // window's keyboard.
        View view = editView != null ? editView : activity.getWindow().getDecorView();
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private int getPanelHeight() {
        int saved = prefs.getInt(KEY_SOFT_INPUT_HEIGHT, 0);
        if (saved > 0) {
            return saved;
        }
        // 260dp fallback before any keyboard height has been saved.
        return (int) (260 * activity.getResources().getDisplayMetrics().density);
    }

    /**
     * The part of the screen the keyboard covers, in pixels (0 when it is closed).
     */
    public int getSoftInputHeight() {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Root height minus visible-frame bottom: with root 2400 and bottom 1500 that is 900, and
        // a 120px navigation bar leaves 780.
        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
        int softInputHeight = screenHeight - rect.bottom;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            softInputHeight -= getNavigationBarHeight();
        }
        // Small values are the navigation bar, not a keyboard.
        return softInputHeight > 100 ? softInputHeight : 0;
    }

    /**
     * Real minus usable display height; a missing navigation bar yields 0 through the max.
     */
    private int getNavigationBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        return Math.max(0, realHeight - usableHeight);
    }

    private void lockContentHeight() {
        // Only LinearLayout params carry a weight to restore, so any other parent leaves the
        // content unpinned.
        if (contentView == null || !(contentView.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        // Originals are captured only on the first lock, so a second lock before the unlock runs
        // cannot overwrite them with the pinned values.
        if (!contentLocked) {
            contentHeight = params.height;
            contentWeight = params.weight;
            contentLocked = true;
        }
        // Fixed current pixel height with weight 0, so the parent stops redistributing space to
        // the content.
        params.height = contentView.getHeight();
        params.weight = 0f;
        contentView.setLayoutParams(params);
    }

    private void unlockContentHeightDelayed() {
        if (contentView == null) {
            return;
        }
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Restores only if still locked, so when two delayed tasks are queued the second
                // finds contentLocked false and does nothing.
                if (contentLocked && contentView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
                    params.height = contentHeight;
                    params.weight = contentWeight;
                    contentView.setLayoutParams(params);
                    contentLocked = false;
                }
            }
        }, 200L);
    }
}
