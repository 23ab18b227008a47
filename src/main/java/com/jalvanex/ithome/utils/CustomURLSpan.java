/*
 * URLSpan that passes clicks to UriJumpHelper.handleJump with the span's URL instead of using
 * URLSpan's default handling, and then runs the onAfterClick hook. The text is drawn in either a
 * fixed color or the theme accent, without underline.
 */
package com.jalvanex.ithome.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;

/**
 * 在应用内打开的链接：点击后交给 UriJumpHelper 处理，再调用 onAfterClick。
 * 文字用强调色（或指定颜色），不加下划线。
 */
public class CustomURLSpan extends URLSpan {

    private final Context context;
    private final int color;
    /**
     * Records which constructor was used, so a passed color of 0 (fully transparent) is still
     * applied rather than treated as unset.
     */
    private final boolean hasColor;

    public CustomURLSpan(Context context, String url) {
        super(url);
        this.context = context;
        this.color = 0;
        this.hasColor = false;
    }

    public CustomURLSpan(Context context, String url, int color) {
        super(url);
        this.context = context;
        this.color = color;
        this.hasColor = true;
    }

    @Override
    public void onClick(View widget) {
        UriJumpHelper.handleJump(context, getURL());
        onAfterClick();
    }

    /**
     * 点击处理完成后调用，子类可覆盖。
     */
    protected void onAfterClick() {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The accent is read from ThemeHelper on each call rather than stored at construction.
        ds.setColor(hasColor ? color : ThemeHelper.getInstance().getColorAccent());
        ds.setUnderlineText(false);
    }
}
