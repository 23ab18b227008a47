/*
 * Posts body to url with a millisecond timeout through HttpUtils.postBody; exceptions propagate.
 */
package com.jalvanex.ithome.utils;

/**
 * 简单的同步 HTTP 请求，需在子线程调用；实现见 HttpUtils。
 */
public class HttpHelper {

    public static String post(String url, int timeoutMs, String body) throws Exception {
        return HttpUtils.postBody(url, timeoutMs, body);
    }
}
