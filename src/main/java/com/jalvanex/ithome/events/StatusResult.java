/*
 * Subclass of NetworkHolder carrying an int code and a success flag, each set independently.
 */
package com.jalvanex.ithome.events;

public class StatusResult extends com.jalvanex.ithome.base.NetworkHolder {
    public int code;
    public boolean success;

    public StatusResult(int code, boolean success){
        this.code = code;
        this.success = success;
    }
}
