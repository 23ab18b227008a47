package com.jalvanex.ithome.utils;

/**
 * 简单的同步 HTTP 请求，需在子线程调用；实现见 HttpUtils。
 */
public class HttpHelper {

    public static String get(String url, int timeoutMs) throws Exception {
        return HttpUtils.fetchWithTimeout(url, timeoutMs);
    }

    /**
     * 带 User-Agent 的 GET，用于点击、曝光上报。
     */
    public static String request(String url, int timeoutMs) throws Exception {
        return HttpUtils.fetchWithUserAgent(url, timeoutMs);
    }

    public static String post(String url, int timeoutMs, String body) throws Exception {
        return HttpUtils.postBody(url, timeoutMs, body);
    }
}
