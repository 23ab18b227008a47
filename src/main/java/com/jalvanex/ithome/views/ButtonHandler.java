package com.jalvanex.ithome.views;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Replaces the button handler of an AlertDialog's controller. It calls the button listeners but
 * does not dismiss the dialog afterwards, so a dialog can stay open (e.g. while input is invalid).
 */
public class ButtonHandler extends Handler {

    private static final int MSG_DISMISS_DIALOG = 1;

    private final WeakReference<DialogInterface> mDialog;

    public ButtonHandler(DialogInterface dialog) {
        super(Looper.getMainLooper());
        mDialog = new WeakReference<>(dialog);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DialogInterface.BUTTON_POSITIVE:
            case DialogInterface.BUTTON_NEGATIVE:
            case DialogInterface.BUTTON_NEUTRAL:
                ((DialogInterface.OnClickListener) msg.obj).onClick(mDialog.get(), msg.what);
                break;
            case MSG_DISMISS_DIALOG:
                // The dialog is kept open; the caller dismisses it itself.
                break;
        }
    }
}
