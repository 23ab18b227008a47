/*
 * Checked-change listener for CustomSwitch that vibrates briefly and then forwards the event to
 * onChecked.
 */
package com.jalvanex.ithome.callbacks;

import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.views.CustomSwitch;

public abstract class CustomSwitchCheckedListener implements CustomSwitch.OnCheckedChangeListener {

    /**
     * Final, so subclasses cannot skip the vibration; they implement onChecked instead.
     */
    @Override
    public final void onCheckedChanged(CustomSwitch buttonView, boolean isChecked) {
        CommonUtils.vibrateShort(buttonView.getContext());
        onChecked(buttonView, isChecked);
    }

    protected abstract void onChecked(CustomSwitch buttonView, boolean isChecked);
}
