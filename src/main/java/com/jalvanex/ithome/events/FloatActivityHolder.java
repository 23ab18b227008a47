/*
 * Wraps one FloatActivityEntity, readable through a getter; the field is package-private and has
 * no setter.
 */
package com.jalvanex.ithome.events;

import com.jalvanex.ithome.entities.FloatActivityEntity;

public class FloatActivityHolder {
    FloatActivityEntity activity;

    public FloatActivityEntity getActivity() {
        return activity;
    }

    public FloatActivityHolder(FloatActivityEntity activity) {

        this.activity = activity;
    }
}
