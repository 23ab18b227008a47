/*
 * Builds Retrofit ApiService instances and wraps them in blocking GET and POST helpers that return
 * response bodies as strings. Each getService call creates a new OkHttpClient with fixed timeouts,
 * no proxy, a custom DNS resolver and TLS on the default trust store. When headers are given, the
 * client also gets an interceptor that adds them to every request. The static helpers call
 * getService once per request and run the call synchronously on the calling thread. They return an
 * empty string when the response is not successful or has no body, and Res carries the status code
 * and a success flag alongside the text.
 */
package com.jalvanex.ithome.helpers;

import android.text.TextUtils;

import com.jalvanex.ithome.error.ApiException;
import com.jalvanex.ithome.error.ApiService;
import com.jalvanex.ithome.error.DnsResolver;
import com.jalvanex.ithome.utils.HttpUtils;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.net.Proxy;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class ApiRequest {

    private ApiService apiInterface;
    private Retrofit retrofit;

    public static ApiService getService(){
        return getService(null);
    }

    public static ApiService getService(HashMap<String, String> headers){
        ApiRequest apiRequest = new ApiRequest();

        Retrofit.Builder retrofitBuilder = new Retrofit
                .Builder()
                .baseUrl("http://api.example/")
                .addConverterFactory(GsonConverterFactory.create());
        // Connect and read time out after 10 seconds and writes after 20. Proxy.NO_PROXY makes
        // requests go direct even when a system proxy is set.
        OkHttpClient.Builder okhttpClientBuilder = getUnsafeOkHttpClient()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .proxy(Proxy.NO_PROXY)
                .dns(new DnsResolver());
        if(headers!=null) {
            okhttpClientBuilder
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                            Request origin = chain.request();
                            Request.Builder requestBuilder = origin.newBuilder();

                            // The map is read at each request, not when the client is built, so
                            // later changes to it show up in later requests. Entries with a null
                            // or empty key or value are skipped, and header() replaces any header
                            // of the same name already on the request.
                            for (Map.Entry<String, String> header : headers.entrySet()) {
                                String key = header.getKey();
                                String value = header.getValue();
                                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                    requestBuilder.header(key, value);
                                }
                            }

                            // Rebuilding with the original method and body keeps POST bodies
                            // intact; only the headers change.
                            Request request  = requestBuilder.method(origin.method(), origin.body()).build();

                            return chain.proceed(request);
                        }
                    });

            retrofitBuilder
                    .client(okhttpClientBuilder.build());
        }


        retrofitBuilder
                .client(okhttpClientBuilder.build());

        apiRequest.retrofit = retrofitBuilder.build();
        apiRequest.apiInterface = apiRequest.retrofit.create(ApiService.class);

        return apiRequest.apiInterface;
    }

    /**
     * Returns a builder whose TLS uses an SSLContext initialised with the platform's default trust
     * managers. The first trust manager is passed to OkHttp with the socket factory, on the
     * assumption that it is an X509TrustManager. Any setup failure is rethrown unchecked.
     */
    private static OkHttpClient.Builder getUnsafeOkHttpClient() {
        try {
            // Validate certificate chains against the platform's default trust store
            final TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager)trustManagers[0]);

            return builder;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    public static String getStringSync(String url){
        return getStringSync(url, null);
    }

    /**
     * Blocking GET that returns the body text, or "" on a non-success status, a missing body or an
     * IOException, which is logged, not thrown. If savePath is non-empty, the text is also written
     * there after a successful response.
     */
    public static String getStringSync(String url, String savePath){
        String responseStr = "";
        Response<ResponseBody> response = null;
        try {
            response = getService().getFile(url).execute();
            if(response.isSuccessful() && response.body()!=null){
                responseStr = response.body().string();
                if(!TextUtils.isEmpty(savePath)){
                    HttpUtils.saveStringToFile(responseStr, savePath);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return responseStr;
    }

    /**
     * Like getStringSync, but also reports the status. A 404 gives Res(false, 404, ""), and an
     * IOException before any response leaves code 0 and success false. An IOException while
     * reading the body keeps the code and success flag already set.
     */
    public static Res getStringSyncWithStatus(String url){
        String responseStr = "";
        Response<ResponseBody> response = null;
        int responseCode = 0;
        boolean success = false;
        try {
            response = getService().getFile(url).execute();

            responseCode = response.code();
            if(response.isSuccessful() && response.body()!=null){
                success = true;
                responseStr = response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new Res(success, responseCode, responseStr);
    }


    /**
     * Convenience forms that post an empty body with no extra headers.
     */
    public static String postSyncString(String url) throws IOException {
        return postSyncString(url, null, "");
    }

    public static String postSyncJson(String url) throws IOException {
        return postSyncJson(url, null, "");
    }

    /**
     * Unlike the GET helpers, this throws IOException to the caller. The body is sent as form data
     * declared as gb2312, and a non-success status still returns "".
     */
    public static String postSyncString(String url, HashMap<String, String> headers, String bodyStr) throws IOException {

        String responseStr = "";
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=gb2312"), bodyStr);
        Response<ResponseBody> response = getService(headers).postRawBody(url, body).execute();
        if(response.isSuccessful() && response.body()!=null){
            responseStr = response.body().string();
        }

        return responseStr;
    }

    /**
     * Same as postSyncString, but the body is declared as UTF-8 JSON.
     */
    public static String postSyncJson(String url, HashMap<String, String> headers, String bodyStr) throws IOException {

        String responseStr = "";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bodyStr);
        Response<ResponseBody> response = getService(headers).postRawBody(url, body).execute();
        if(response.isSuccessful() && response.body()!=null){
            responseStr = response.body().string();
        }

        return responseStr;
    }

    /**
     * Outcome of a request. As filled by getStringSyncWithStatus, success is true only for a 2xx
     * response with a body, and responseCode is 0 when no response arrived. exception stays null
     * unless the four-argument constructor is used.
     */
    public static class Res{
        public boolean success;
        public int responseCode;
        public String json;
        public ApiException exception;

        public Res(boolean success, int responseCode, String json){
            this.success = success;
            this.responseCode = responseCode;
            this.json = json;
        }
        public Res(boolean success, int responseCode, ApiException exception, String json){
            this.success = success;
            this.responseCode = responseCode;
            this.exception = exception;
            this.json = json;
        }
    }

}
