/*
 * Drives a WebView page through jQuery by loading javascript: URLs. injectJQuery adds a script tag
 * for jQuery, from the app's assets or from a remote copy, but only when jQuery is undefined. The
 * helper returned by of then targets a selector set with setElementName, and addClass, removeClass
 * and setHtml each build one escaped jQuery call and load it. Those three calls only log a warning
 * until a non-empty selector is set, and they rely on jQuery already being on the page.
 */
package com.jalvanex.ithome.utils;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

public class JQueryHelper {
    WebView webView;
    String elementName;
    private static String TAG = "JQuery";

    /**
     * javascript: URLs only run with JavaScript enabled, so it is switched on first. The appended
     * script loads asynchronously, so a jQuery call made immediately afterwards may run before
     * jQuery exists.
     */
    public static void injectJQuery(WebView webView, boolean isAsset) {
        if (!webView.getSettings().getJavaScriptEnabled()) {
            webView.getSettings().setJavaScriptEnabled(true);
        }
        if (isAsset) {
            webView.loadUrl("javascript: if(typeof jQuery == 'undefined'){var myScript= document.createElement(\"script\");myScript.type = \"text/javascript\";myScript.src=\"file:///android_asset/jquery.min.js\";document.body.appendChild(myScript);}");
        } else {
            webView.loadUrl("javascript: if(typeof jQuery == 'undefined'){var myScript= document.createElement(\"script\");myScript.type = \"text/javascript\";myScript.src=\"https://libs.baidu.com/jquery/2.0.3/jquery.min.js\";document.body.appendChild(myScript);}");
        }
    }

    public static JQueryHelper of(WebView webView) {
        return new JQueryHelper(webView);
    }

    private JQueryHelper(WebView webView) {
        this.webView = webView;
    }

    public JQueryHelper setElementName(String elementName) {
        this.elementName = elementName;
        return this;
    }

    /**
     * 添加样式
     */
    public JQueryHelper addClass(String className) {
        if (hasElementName()) {
            String call = "javascript:(function($){$(\"" + escapeJs(elementName) + "\").addClass(\"" + escapeJs(className) + "\");})(jQuery);";
            webView.loadUrl(call);
        }
        return this;
    }

    /**
     * 移除样式
     */
    public JQueryHelper removeClass(String className) {
        if (hasElementName()) {
            String call = "javascript:(function($){$(\"" + escapeJs(elementName) + "\").removeClass(\"" + escapeJs(className) + "\");})(jQuery);";
            webView.loadUrl(call);
        }
        return this;
    }

    public JQueryHelper setHtml(String html) {
        if (hasElementName()) {
            webView.loadUrl("javascript: $(\"" + escapeJs(elementName) + "\").html('" + escapeJs(html) + "');");
        }
        return this;
    }

    /**
     * Escapes text for a JavaScript string literal in single or double quotes: backslash, both
     * quote kinds, CR and LF, and the U+2028/U+2029 line separators. % becomes \x25 so the
     * javascript: URL's percent-decoding leaves it intact. For example, a'b becomes a\'b, and null
     * becomes the literal text null.
     */
    private static String escapeJs(String s) {
        if (s == null) return "null";
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '%': sb.append("\\x25"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private boolean hasElementName() {
        if (TextUtils.isEmpty(elementName)) {
            Log.w(TAG, "JQuery elementName should not be null!");
            return false;
        }
        return true;
    }
}
