/*
 * Renders comment text for a TextView by passing it to LinkTextHelper.applyLinkSpans with the
 * final flag set to false.
 */
package com.jalvanex.ithome.utils;

import android.widget.TextView;

/**
 * 评论正文渲染，见 LinkTextHelper。
 */
public class ContentFormatter {

    public static CharSequence format(TextView textView, String content, int pUi) {
        return LinkTextHelper.applyLinkSpans(textView, content, pUi, false);
    }
}
