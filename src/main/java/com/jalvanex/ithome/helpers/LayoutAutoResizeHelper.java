/*
 * Works with the first child of the activity's content view, so it only has an effect after
 * setContentView. While the keyboard is open, the child's height is cut to the bottom of the
 * visible window. When the keyboard closes, the height goes back to MATCH_PARENT. A global layout
 * listener does this work.
 */
package com.jalvanex.ithome.helpers;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 透明导航栏（全面屏手势）下 adjustResize 不生效时，按窗口可见区域调整内容高度，让软键盘不遮挡输入框。
 */
public class LayoutAutoResizeHelper {

    private static final LayoutAutoResizeHelper INSTANCE = new LayoutAutoResizeHelper();

    public static LayoutAutoResizeHelper getInstance() {
        return INSTANCE;
    }

    public void adjustResize(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) return;
        final View child = content.getChildAt(0);
        // This one LayoutParams object is captured once and changed in place on each pass.
        final ViewGroup.LayoutParams params = child.getLayoutParams();
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect frame = new Rect();
            private int lastUsableHeight = -1;

            @Override
            public void onGlobalLayout() {
                child.getWindowVisibleDisplayFrame(frame);
                int usableHeight = frame.bottom;
                // Returning on an unchanged bottom also keeps the requestLayout below from causing
                // endless resizes.
                if (usableHeight == lastUsableHeight) return;
                lastUsableHeight = usableHeight;
                int fullHeight = child.getRootView().getHeight();
                // The keyboard counts as open when more than a quarter of the root height is
                // hidden. With a root 2400 px high, the visible bottom must be above 1800.
                if (fullHeight - usableHeight > fullHeight / 4) {
                    // 键盘打开：内容高度截到可见区域底部
                    int[] location = new int[2];
                    child.getLocationInWindow(location);
                    // The child's top in the window is subtracted. A visible bottom of 1500 with
                    // the child starting at 100 gives a height of 1400.
                    params.height = usableHeight - location[1];
                } else {
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                child.requestLayout();
            }
        });
    }
}
