/*
 * Holds VipHelper.VipSwitch values, taken from a given list or built from a single switch.
 */
package com.jalvanex.ithome.events;

import com.jalvanex.ithome.helpers.VipHelper;

import java.util.ArrayList;
import java.util.List;

public class VipSwitchList {
    public List<VipHelper.VipSwitch> switches;

    public VipSwitchList(List<VipHelper.VipSwitch> switches) {
        this.switches = switches;
    }

    public VipSwitchList(VipHelper.VipSwitch singleSwitch) {
        // The field is always null here in a new instance, so a fresh one-element list is always
        // created.
        if (switches == null) {
            switches = new ArrayList<>();
        }
        switches.add(singleSwitch);
    }
}
