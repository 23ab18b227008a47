package jalvanex.jssdk;

/**
 * Receives the value a page handler returns for a call made through BaseWebView2.callHandler.
 * It runs on the main thread, once for a completed reply and again for every progress reply.
 */
public interface ValueCallback2<T> {
    void onValue(T value);
}
