/*
 * A lazily created singleton around one OkHttp 2 client with 10-second connect and read timeouts.
 * post form-encodes the parameters and enqueues the call. Both outcomes are passed through one
 * main-thread Handler, so ResultCallback methods run on the UI thread and can touch views.
 */
package com.jalvanex.ithome.helpers;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 异步表单 POST，结果回调在主线程。
 */
public class OkHttpClientManager {

    private static OkHttpClientManager instance;

    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpClientManager() {
        client = new OkHttpClient();
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(10, TimeUnit.SECONDS);
    }

    /**
     * The method is synchronized, so two threads calling it at the same time still create only one
     * instance.
     */
    public static synchronized OkHttpClientManager getInstance() {
        if (instance == null) instance = new OkHttpClientManager();
        return instance;
    }

    public abstract static class ResultCallback {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(String response);
    }

    public void post(String url, Map<String, String> params, final ResultCallback callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty string. A null map gives an empty form body.
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        final Request request = new Request.Builder().url(url).post(builder.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request req, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(req, e);
                    }
                });
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // A failed status closes the body to free the connection and is then reported
                    // as an error with a message such as "HTTP 503".
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("HTTP " + response.code());
                    }
                    // The body is read completely on OkHttp's thread before the post, and a read
                    // error also reaches onError.
                    final String body = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body);
                        }
                    });
                } catch (final IOException e) {
                    // The failure path is reused, so it also posts to the main thread.
                    onFailure(request, e);
                }
            }
        });
    }
}
