package com.jalvanex.ithome.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import androidx.appcompat.widget.AppCompatEditText;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.helpers.ThemeHelper;

/**
 * An edit text for a dialog's view inflated from the (light) activity: it takes the alert dialog's
 * day or night theme, as CommonUtils.createAlertDialogBuilder picks it, so its text, hint and line
 * read on the dialog's background.
 */
public class DialogEditText extends AppCompatEditText {

    public DialogEditText(Context context, AttributeSet attrs) {
        super(new ContextThemeWrapper(context, ThemeHelper.getInstance().isColorReverse()
                ? R.style.Alertdialog_accentColor_night : R.style.Alertdialog_accentColor), attrs);
    }
}
