package com.jalvanex.ithome.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A small borderless message box that shows one line of text and closes itself after a moment,
 * like a toast that the old screens could reuse. setMessage returns the dialog so it can be shown
 * in one call.
 */
public class MessageDialog extends Dialog {

    private static final long AUTO_DISMISS_DELAY = 2000;

    private final TextView messageView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public MessageDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(15);
        messageView.setGravity(Gravity.CENTER);
        int padH = (int) (20 * density);
        int padV = (int) (12 * density);
        messageView.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#cc000000"));
        background.setCornerRadius(6 * density);
        messageView.setBackground(background);
        messageView.setText(message);
        setContentView(messageView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public MessageDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    @Override
    public void show() {
        super.show();
        handler.removeCallbacks(dismissTask);
        handler.postDelayed(dismissTask, AUTO_DISMISS_DELAY);
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(dismissTask);
        super.dismiss();
    }
}
