/*
 * Generic callback that reports a T result on success or an R result on error.
 */
package com.jalvanex.ithome.callbacks;

public interface ResultCallback<T,R> {

    void onSuccess(T result);

    void onError(R result);

}
