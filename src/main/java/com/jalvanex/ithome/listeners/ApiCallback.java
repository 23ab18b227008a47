package com.jalvanex.ithome.listeners;

/**
 * Result of an asynchronous API call: the parsed reply on success, the error otherwise.
 */
public interface ApiCallback {

    void onSuccess(Object response);

    void onError(Object error);
}
