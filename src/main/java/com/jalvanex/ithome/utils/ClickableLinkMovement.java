/*
 * A LinkMovementMethod that consumes a touch only when it lands on a ClickableSpan. DOWN
 * highlights the link by selecting its text, and UP runs its onClick and clears the selection.
 * Every other action, and any touch off a link, returns false, so the parent view can still handle
 * the tap. getInstance lazily creates one shared instance.
 */
package com.jalvanex.ithome.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 只处理落在链接上的触摸，其余触摸不消费，交给父视图（例如列表项的点击）。
 */
public class ClickableLinkMovement extends LinkMovementMethod {

    private static ClickableLinkMovement instance;

    public static ClickableLinkMovement getInstance() {
        if (instance == null) instance = new ClickableLinkMovement();
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // MOVE, CANCEL and other actions go back unconsumed.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Converts the touch into layout coordinates by removing the padding and adding the scroll
        // offset.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) return false;
        int line = layout.getLineForVertical(y);
        // getOffsetForHorizontal snaps to the nearest character, so a touch in the empty part of a
        // short line would otherwise hit a link that ends there.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            Selection.removeSelection(buffer);
            return false;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        // Only a span under the touched character counts, and the first span found is used.
        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        if (links.length == 0) {
            Selection.removeSelection(buffer);
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            links[0].onClick(widget);
            Selection.removeSelection(buffer);
        } else {
            Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
        }
        return true;
    }
}
