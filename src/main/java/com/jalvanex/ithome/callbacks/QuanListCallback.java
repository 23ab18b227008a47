package com.jalvanex.ithome.callbacks;

/**
 * Result of an action on a list item (vote, collect ...): the reply on success, the error
 * otherwise.
 */
public interface QuanListCallback {

    void onSuccess(Object o);

    void onError(Object o);
}
