// Stand-in for JD Kepler SDK (com.kepler.jd.sdk.bean.KelperTask, the SDK's spelling): not served.
package com.kepler.jd.sdk.bean;

/** A running open-JD-page request; setCancel(true) stops pending callbacks. */
public class KelperTask {
    private volatile boolean cancel;

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public boolean isCancel() {
        return cancel;
    }
}
