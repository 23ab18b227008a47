/*
 * Shows toasts with emoji turned into spans, using the app context by default, and remembers the
 * latest toast so it can be cancelled.
 */
package com.jalvanex.ithome.helpers;

import android.content.Context;
import android.text.Spannable;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.jalvanex.emotionkeyboard.emoji.EmojiManager;

/**
 * 统一的Toast管理操作
 */
public class ToastHelper {
    private static Toast sLastToast;

    public static void showShort(String str){
        show(Utils.getApp(),str,Toast.LENGTH_SHORT);
    }

    /**
     * The id is resolved to text through the app context's resources before it is shown.
     */
    public static void showShort(int id) {
        show(Utils.getApp(),id,Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int strId, int duration) {
        CharSequence text = context.getResources().getText(strId);
        String string = text.toString();
        show(context,string,duration);
    }

    public static void show(Context context, String string, int duration) {
        // Emoji in the text are converted to a Spannable before the toast is built.
        Spannable spannable = EmojiManager.toSpannable(context, string);
        Toast toast = Toast.makeText(context, spannable, duration);
        toast.show();
        // Only the newest toast is kept, so cancelLastToast cannot reach earlier toasts still in
        // the queue.
        sLastToast = toast;
    }

    /**
     * 取消上一个Toast的显示
     */
    public static void cancelLastToast() {
        // The reference is not cleared after cancelling, so a later call cancels the same toast
        // again.
        if (null != sLastToast) {
            sLastToast.cancel();
        }
    }

}
