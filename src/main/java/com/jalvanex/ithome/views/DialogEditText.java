package com.jalvanex.ithome.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.jalvanex.ithome.utils.CommonUtils;

/**
 * An edit text for a dialog's view inflated from the (light) activity: it takes the theme of the alert
 * dialog that CommonUtils.createAlertDialogBuilder makes, by day or at night, so its text, hint and line
 * read on the dialog's background.
 */
public class DialogEditText extends AppCompatEditText {

    public DialogEditText(Context context, AttributeSet attrs) {
        super(CommonUtils.createAlertDialogBuilder(context).getContext(), attrs);
    }
}
