/*
 * Contract for objects that report whether they are still attached and can be detached.
 */
package com.jalvanex.ithome.callbacks;

public interface Attachable {

    boolean isAttached();

    void detach();

}
