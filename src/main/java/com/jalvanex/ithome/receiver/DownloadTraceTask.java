package com.jalvanex.ithome.receiver;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reports to the ad network that the download of an app from an ad finished. Runs the trace
 * request (a plain GET of the trace url) off the main thread; the answer is not used.
 */
public class DownloadTraceTask implements Runnable {
    private final String url;

    /** receiver is the broadcast receiver that saw the download or install event. */
    public DownloadTraceTask(CompleteReceiver receiver, String url) {
        this.url = url;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.getResponseCode();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
