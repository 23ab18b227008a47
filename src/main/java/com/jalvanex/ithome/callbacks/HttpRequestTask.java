/*
 * Base for a cancellable request that reports success with a T value, failure with an R value, and
 * optional progress text.
 */
package com.jalvanex.ithome.callbacks;

import java.net.HttpURLConnection;

import org.apache.http.impl.client.DefaultHttpClient;
import org.ksoap2.transport.HttpTransportSE;

public abstract class HttpRequestTask<T, R> {

    private boolean cancelled;

    private HttpURLConnection connection;

    private HttpTransportSE transport;

    private DefaultHttpClient httpClient;

    /**
     * Sets the flag first, then tears down whichever of the three connections was registered. Each
     * teardown swallows its own exception, so a failure in one does not stop the others. A
     * connection not registered through a setter cannot be aborted here.
     */
    public void cancel() {
        cancelled = true;
        if(connection!=null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                //ignore
            }
        }
        if(httpClient!=null) {
            try {
                httpClient.getConnectionManager().shutdown();
            } catch (Exception e) {
                //ignore
            }
        }
        if(transport!=null) {
            try {
                transport.getServiceConnection().disconnect();
            } catch (Exception e) {
                //ignore
            }
        }
    }

    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    public void setTransport(HttpTransportSE transport) {
        this.transport = transport;
    }

    public void setHttpClient(DefaultHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * Only reports the flag; running work has to poll it in order to stop.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    public abstract void onSuccess(T bundle);//成功时回调

    public void onProgress(String progress) {
    }//进度回调

    public abstract void onError(R resultCode);//失败时回调
}
