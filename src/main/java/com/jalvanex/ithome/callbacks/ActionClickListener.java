/*
 * Click listener that gives a short vibration on every click before running the subclass's
 * onAction.
 */
package com.jalvanex.ithome.callbacks;

import android.view.View;

import com.jalvanex.ithome.utils.CommonUtils;

public abstract class ActionClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        CommonUtils.vibrateShort(view.getContext());
        onAction();
    }

    protected abstract void onAction();

}
