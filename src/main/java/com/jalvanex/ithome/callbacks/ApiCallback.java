package com.jalvanex.ithome.callbacks;

/**
 * Result of an asynchronous API call: the data on success, the error value otherwise.
 */
public interface ApiCallback<T, R> {

    void onSuccess(T data);

    void onError(R error);
}
