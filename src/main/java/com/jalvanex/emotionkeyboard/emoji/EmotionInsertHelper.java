package com.jalvanex.emotionkeyboard.emoji;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Puts a picked emotion into the bound input: an EditText gets the emotion as an image span at the
 * cursor (or the emoji character itself), an InsertTarget (e.g. the rich editor) gets it as HTML.
 * Each use is counted for the "recent" list.
 */
public class EmotionInsertHelper {

    /**
     * An input that takes emotions as HTML.
     */
    public interface InsertTarget {
        void insert(String htmlString, String emotionName);
    }

    /**
     * Told of every emotion put into the target.
     */
    public interface EmotionInsertListener {
        void onEmotionInsert(String emotionName, boolean isEmoji);
    }

    /**
     * @param isEmoji name is a Unicode emoji (inserted as text) rather than a bracketed emotion name
     */
    public static void insert(Context context, View target, String name, boolean isEmoji) {
        if (target == null || name == null) {
            return;
        }
        if (target instanceof EditText) {
            EditText editText = (EditText) target;
            Editable editable = editText.getText();
            int start = Math.max(editText.getSelectionStart(), 0);
            int end = Math.max(editText.getSelectionEnd(), 0);
            CharSequence text = name;
            if (!isEmoji) {
                SpannableString span = EmojiManager.toSpannable(context, name);
                if (span != null) {
                    text = span;
                }
            }
            editable.replace(Math.min(start, end), Math.max(start, end), text);
        } else if (target instanceof InsertTarget) {
            String html = isEmoji ? name : EmojiManager.toHtml(context, name);
            if (html == null) {
                html = name;
            }
            ((InsertTarget) target).insert(html, name);
        }
        EmojiManager.recordUsage(context, isEmoji ? EmojiManager.TYPE_SECONDARY : EmojiManager.TYPE_PRIMARY, name);
        if (target instanceof EmotionInsertListener) {
            ((EmotionInsertListener) target).onEmotionInsert(name, isEmoji);
        }
    }

    /**
     * Deletes the character (or emotion span) before the cursor, like the keyboard's backspace.
     */
    public static void delete(View target) {
        if (target == null) {
            return;
        }
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }
}
