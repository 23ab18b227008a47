/*
 * Reports when the soft keyboard opens or closes by comparing the visible window frame with the
 * root view height on every layout pass.
 */
package com.jalvanex.ithome.helpers;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的打开和收起：可见区域比根视图矮 15% 以上时视为键盘打开。
 */
public class KeyboardEventHelper {

    public interface KeyboardVisibilityEventListener {
        void onVisibilityChanged(boolean isOpen);
    }

    public static void setEventListener(Activity activity, final KeyboardVisibilityEventListener listener) {
        final View root = activity.findViewById(android.R.id.content);
        if (root == null || listener == null) return;
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect frame = new Rect();
            private boolean wasOpen = false;

            @Override
            public void onGlobalLayout() {
                root.getWindowVisibleDisplayFrame(frame);
                int screenHeight = root.getRootView().getHeight();
                // The keyboard counts as open when it covers more than 15% of the root. With a
                // root 2000 px high, the frame must shrink by more than 300 px.
                boolean isOpen = screenHeight - frame.height() > screenHeight * 0.15f;
                // Only changes are reported. wasOpen starts false, so a keyboard that is already
                // open is reported once, on the first layout.
                if (isOpen != wasOpen) {
                    wasOpen = isOpen;
                    listener.onVisibilityChanged(isOpen);
                }
            }
        });
    }
}
