// Stand-in for Alibaba Baichuan trade SDK (com.alibaba.baichuan.android.trade.AlibcTrade): not served (vendor repository only). Without the SDK no Taobao
// login or trade page can open, so login and trade calls report failure.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public class AlibcTrade {
    /** Error code for "SDK not initialised / not available". */
    public static final int ERROR_SDK_UNAVAILABLE = -1;

    private AlibcTrade() {
    }

    public static int openByUrl(Activity activity, String identity, String url, WebView webView, WebViewClient webViewClient,
                                WebChromeClient webChromeClient, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                Map<String, String> trackParams, AlibcTradeCallback callback) {
        if (callback != null) callback.onFailure(ERROR_SDK_UNAVAILABLE, "Baichuan trade SDK is not available");
        return ERROR_SDK_UNAVAILABLE;
    }

    public static int openByBizCode(Activity activity, AlibcBasePage page, WebView webView, WebViewClient webViewClient,
                                    WebChromeClient webChromeClient, String bizCode, AlibcShowParams showParams,
                                    AlibcTaokeParams taokeParams, Map<String, String> trackParams, AlibcTradeCallback callback) {
        if (callback != null) callback.onFailure(ERROR_SDK_UNAVAILABLE, "Baichuan trade SDK is not available");
        return ERROR_SDK_UNAVAILABLE;
    }
}
