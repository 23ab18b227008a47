package com.jalvanex.ithome.utils;

import android.widget.TextView;

/**
 * 评论正文渲染，见 LinkTextHelper。
 */
public class CommentTextHelper {

    public static CharSequence buildContentSpan(TextView textView, String content, int pUi, String pUserNick) {
        return LinkTextHelper.applyLinkSpans(textView, CommonUtils.decodeUnicodeEscapes(content), pUi, pUserNick);
    }
}
