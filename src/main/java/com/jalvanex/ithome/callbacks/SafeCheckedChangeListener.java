/*
 * CompoundButton checked-change listener that vibrates briefly before forwarding to onChecked.
 * Unlike CustomSwitchCheckedListener, its onCheckedChanged is not final, so an override can drop
 * the vibration.
 */
package com.jalvanex.ithome.callbacks;

import android.widget.CompoundButton;

import com.jalvanex.ithome.utils.CommonUtils;

public abstract class SafeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CommonUtils.vibrateShort(buttonView.getContext());
        onChecked(buttonView, isChecked);
    }

    protected abstract void onChecked(CompoundButton buttonView, boolean isChecked);
}
