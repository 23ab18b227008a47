package jalvanex.jssdk;

/**
 * Handed to an asynchronous JS API method as its second argument. onSuccess sends the result
 * back to the page callback that made the call; it may be called from any thread.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);
}
