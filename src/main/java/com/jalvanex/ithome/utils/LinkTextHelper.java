/*
 * Renders comment text into a TextView and helps the comment editor. buildSpans converts the HTML
 * to spans, swaps every URLSpan for a CustomURLSpan and, when the replied-to user ID is positive,
 * links the leading nickname or @mention to that user's page. Both applyLinkSpans overloads then
 * install ClickableLinkMovement and turn the view's own click and long click off before setting
 * the text. parseReplyHeader splits a reply header off text being edited, and MentionKeyListener
 * removes a whole @mention on backspace.
 */
package com.jalvanex.ithome.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 评论正文渲染：HTML 转为文本，链接改为应用内打开的 CustomURLSpan，开头的 @昵称 链接到被回复用户的主页。
 */
public class LinkTextHelper {

    private static final Pattern MENTION_PATTERN = Pattern.compile("^@[^\\s:：@]+");
    /**
     * Lazily up to 8 non-digit characters, a floor number, '#', optional spaces, a nickname up to
     * the first whitespace or colon, one or more separators, then all the rest including newlines;
     * e.g. "回复 12# Tom: ok" gives 12, Tom and ok.
     */
    private static final Pattern REPLY_HEADER_PATTERN = Pattern.compile("^[^\\d]{0,8}?(\\d+)#\\s*([^\\s:：]+)[\\s:：]+([\\s\\S]*)$");

    /**
     * 渲染并设置到 textView，返回渲染后的文本。pUi 为被回复用户的 ID，没有时传 0 或 -1。
     */
    public static String setTextWithLinks(TextView textView, String content, int pUi) {
        // toString drops the spans, so the returned string is only the plain rendered text.
        return applyLinkSpans(textView, content, pUi, false).toString();
    }

    public static CharSequence applyLinkSpans(TextView textView, String content, int pUi, boolean ir) {
        // No nickname is passed, so only the @mention pattern can produce the user link.
        CharSequence text = buildSpans(textView.getContext(), content, pUi, null);
        textView.setMovementMethod(ClickableLinkMovement.getInstance());
        // The movement method makes the view clickable, which would keep taps off the links from
        // reaching the parent (a list row's click and long press).
        textView.setClickable(false);
        textView.setLongClickable(false);
        textView.setText(text);
        return text;
    }

    /**
     * 楼中楼回复的渲染，规则同 applyLinkSpans。
     */
    public static CharSequence applyReplyLinkSpans(TextView textView, String content, int pUi, boolean ir, int pCid, String pageTag, int ci) {
        return applyLinkSpans(textView, content, pUi, ir);
    }

    /**
     * 同 applyLinkSpans，开头的 pUserNick 链接到被回复用户的主页。
     */
    public static CharSequence applyLinkSpans(TextView textView, String content, int pUi, String pUserNick) {
        // With a nickname, buildSpans first tries the bare nickname and then "@" plus the nickname
        // at the text start before falling back to the @mention pattern.
        CharSequence text = buildSpans(textView.getContext(), content, pUi, pUserNick);
        textView.setMovementMethod(ClickableLinkMovement.getInstance());
        // The movement method makes the view clickable, which would keep taps off the links from
        // reaching the parent (a list row's click and long press).
        textView.setClickable(false);
        textView.setLongClickable(false);
        textView.setText(text);
        return text;
    }

    private static CharSequence buildSpans(Context context, String content, int pUi, String pUserNick) {
        // Null or empty content yields an empty string, and the view is then set to empty text.
        if (TextUtils.isEmpty(content)) return "";
        // Html.fromHtml collapses raw line breaks, so they become <br> first to stay as line
        // breaks.
        Spanned spanned = Html.fromHtml(content.replace("\n", "<br>"));
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        // getSpans returns an array, so removing and adding spans inside the loop does not disturb
        // the iteration; each link keeps its range but opens through CustomURLSpan.
        for (URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            builder.removeSpan(span);
            builder.setSpan(new CustomURLSpan(context, span.getURL()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Zero or negative IDs, such as the 0 or -1 passed when there is no replied-to user, skip
        // the user link.
        if (pUi > 0) {
            int end = -1;
            String text = builder.toString();
            // The bare nickname is tried first; e.g. nickname "Tom" with text "@Tom hi" fails this
            // test, passes the next one and links the 4 characters "@Tom".
            if (!TextUtils.isEmpty(pUserNick) && text.startsWith(pUserNick)) {
                end = pUserNick.length();
            } else if (!TextUtils.isEmpty(pUserNick) && text.startsWith("@" + pUserNick)) {
                end = pUserNick.length() + 1;
            } else {
                Matcher m = MENTION_PATTERN.matcher(text);
                if (m.find()) end = m.end();
            }
            // end stays -1 when nothing matched, so no user link is added; any match is at least 2
            // characters long.
            if (end > 0) {
                builder.setSpan(new CustomURLSpan(context, "ithome://userpage?id=" + pUi), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * 拆分编辑评论时原文开头的回复头（楼层号#昵称），返回 {楼层, 昵称, 正文}；没有回复头时返回 null。
     */
    public static String[] parseReplyHeader(String original) {
        // Null or empty text has no header.
        if (TextUtils.isEmpty(original)) return null;
        Matcher m = REPLY_HEADER_PATTERN.matcher(original);
        // matches() needs the whole text to fit the pattern, and the last group takes everything
        // left, newlines included.
        if (!m.matches()) return null;
        // E.g. "3#Ann：hello" gives {"3", "Ann", "hello"}.
        return new String[]{m.group(1), m.group(2), m.group(3)};
    }

    /**
     * 删除键落在 @昵称 后面的空格上时整体删除这个 @昵称。
     */
    public static class MentionKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Only a backspace press on an EditText is handled; returning false lets the normal
            // delete run, and key-up events pass through too.
            if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_DOWN || !(view instanceof EditText)) {
                return false;
            }
            EditText editText = (EditText) view;
            int cursor = editText.getSelectionStart();
            // Needs the cursor after at least one character and no selected range.
            if (cursor <= 0 || cursor != editText.getSelectionEnd()) return false;
            Editable text = editText.getText();
            // Acts only when the character just before the cursor is a space, the one that follows
            // a completed mention.
            if (text.charAt(cursor - 1) != ' ') return false;
            int at = -1;
            // Walks left from the character before that space until it meets an @ or whitespace;
            // whitespace first means there is no mention.
            for (int i = cursor - 2; i >= 0; i--) {
                char c = text.charAt(i);
                if (c == '@') {
                    at = i;
                    break;
                }
                if (Character.isWhitespace(c)) break;
            }
            // cursor - at < 3 rules out an "@ " with an empty name; for "@Tom " with the cursor
            // after the space, at is 0 and cursor 5, so all five characters go.
            if (at < 0 || cursor - at < 3) return false;
            text.delete(at, cursor);
            // Returning true consumes the key, so the default one-character delete does not also
            // run.
            return true;
        }
    }
}
