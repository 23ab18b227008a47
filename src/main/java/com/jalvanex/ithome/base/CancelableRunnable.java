/*
 * Runnable base holding a protected canceled flag for subclasses; its own run does nothing.
 */
package com.jalvanex.ithome.base;

public class CancelableRunnable implements Runnable {
    protected boolean canceled;

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    @Override
    public void run() {

    }
}
