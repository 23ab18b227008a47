/*
 * Gates an image-host rewrite on two boolean flags, one from GlobalPrefs and one from per-context
 * ContextPrefs, both defaulting to true when unset. processUrlAndHtml applies the rewrite only
 * when both flags hold. The FAQ and diagnose tip builders choose their HTML string by the local
 * flag alone and send every link in it through UriJumpHelper.
 */
package com.jalvanex.ithome.helpers;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.utils.ContextPrefs;
import com.jalvanex.ithome.utils.GlobalPrefs;

/**
 * 图源加速支持, 如果启用, 会自动将图片地址切换成新的地址
 */

public class ImageLoadAccMgr {
    /**
     * Both flags must be true; if neither was ever set, each defaults to true, so this returns
     * true.
     */
    public static boolean isEnable(Context context) {
        return isEnableCloud() && isEnableLocal(context);
    }

    private static boolean isEnableCloud() {
        return GlobalPrefs.get("imageLoadAcc", true);
    }

    public static void setEnableCloud(boolean enable) {
        GlobalPrefs.put("imageLoadAcc", enable);
    }

    public static boolean isEnableLocal(Context context) {
        return ContextPrefs.get(context, "imageLoadAccLocal", true);
    }

    public static void setEnableLocal(Context context, boolean enable) {
        ContextPrefs.put(context, "imageLoadAccLocal", enable);
    }

    public static String processUrlAndHtml(Context context, String html) {
        return isEnable(context) && !TextUtils.isEmpty(html) ?
                html.replaceAll("https://img.origin.example", "https://img.accel.example").replaceAll("http://img.origin.example", "http://img.accel.example") : html;
    }

    public static SpannableStringBuilder getDiagnoseTipSpan(final Context context) {
        return getSpannableStringFromHtml(context, isEnableLocal(context) ? R.string.faq_desc_diagnose_image_load_acc_enable : R.string.faq_desc_diagnose_image_load_acc_disable);
    }

    public static SpannableStringBuilder getFAQTipSpan(final Context context) {
        return getSpannableStringFromHtml(context, isEnableLocal(context) ? R.string.faq_desc_image_load_acc_enable : R.string.faq_desc_image_load_acc_disable);
    }

    private static SpannableStringBuilder getSpannableStringFromHtml(final Context context, int htmlStringId) {
        SpannableStringBuilder builder = (SpannableStringBuilder) Html.fromHtml(context.getResources().getString(htmlStringId));
        URLSpan[] spans = builder.getSpans(0, builder.length(), URLSpan.class);
        for (final URLSpan span : spans) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            // The span bounds are read before removal because getSpanStart returns -1 once the
            // span is gone.
            builder.removeSpan(span);
            // replace each link with one that opens through the in-app jump handler
            builder.setSpan(new URLSpan(span.getURL()){
                @Override
                public void onClick(View widget) {
                    UriJumpHelper.handleJump(context, getURL());
                }
            }, start, end, 0);
        }
        return builder;
    }
}
