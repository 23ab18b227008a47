/*
 * Subclass of NetworkHolder carrying a single public int error code.
 */
package com.jalvanex.ithome.events;

public class ErrorResult extends com.jalvanex.ithome.base.NetworkHolder {
    public int errorCode;

    public ErrorResult(int errorCode){
        this.errorCode = errorCode;
    }
}
