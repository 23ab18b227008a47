/*
 * Hosts an HTML rich-text editor page inside a WebView and drives it over a JSON message bridge.
 * initEditor must run first: it configures the WebView, registers the handler for messages the
 * page sends (ready, content change, range status, resize, link-card edit, focus, blur) and loads
 * the editor page. The editing methods send their commands through invokeEditorJsMethod, which
 * either posts a {func, args} message at once or queues it in taskList until the page reports
 * _editor_ready; the queued calls are then posted to the main thread in their original order.
 * State reported by the page is cached in mContent and docHeight and passed on to the registered
 * listeners.
 */
package com.jalvanex.ithome.views.RichEditor;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvanex.emotionkeyboard.emoji.EmotionInsertHelper;
import com.jalvanex.ithome.base.BaseWebView;
import com.jalvanex.ithome.helpers.EmotionHelper;
import com.jalvanex.ithome.helpers.NewsInfoHtmlRender;
import com.jalvanex.ithome.helpers.WebViewMenuHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CustomFontManager;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jalvanex.jssdk.JSSDKAPI;
import jalvanex.jssdk.ValueCallback2;

/**
 * Acts as both the emotion keyboard's insertion target and its insert listener, so emotion picks
 * become HTML inserted into the page and also produce tracking events.
 */
public class IthomeRichEditor extends BaseWebView implements EmotionInsertHelper.InsertTarget, EmotionInsertHelper.EmotionInsertListener {

    /**
     * Created only in initEditor, so startActionMode and destroy rely on initEditor having run
     * first.
     */
    private WebViewMenuHelper webViewMenuHelper;
    /**
     * Last HTML the page reported through _editor_content_changed; setHtml does not update it
     * directly, so it changes only once the page reports back.
     */
    private String mContent = "";
    /**
     * Set once, when _editor_ready arrives, and never reset in this class; until then every editor
     * call goes into taskList.
     */
    private boolean isEditorReady;
    private TextChangedListener textChangedListener;
    private LinkCardModifyRequestListener cardModifyRequestListener;
    private OnDecorationStateListener mDecorationStateListener;
    private OnDocHeightChanged onDocHeightChanged;
    private OnEditorReadyListener onEditorReadyListener;
    /**
     * Last document height reported by the page, kept so that _editor_resize can compute the
     * change from the previous value.
     */
    private int docHeight;
    // Calls made before the editor page is ready; run once "_editor_ready" arrives
    private final List<Runnable> taskList = new ArrayList<>();
    /**
     * Static and bound to the main looper, so every instance posts its queued editor calls to the
     * UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());


    /**
     * Holds the result of the most recent getSelectText reply.
     */
    private String selectTextLastChech = "";

    public IthomeRichEditor(Context context) {
        super(context);
    }

    public IthomeRichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before any editor call is expected to reach the page; extendsUrlParams is
     * appended to the page URL as its query string.
     */
    public void initEditor(String extendsUrlParams) {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new EditorWebViewClient());
        // URL checking in the base view is turned off for this page, and link navigation is also
        // stopped by EditorWebViewClient.
        setCheckUrl(false);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        if (Logger.isEnabled()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Removes these named JavaScript interfaces so the page cannot reach them; only the base
        // view's message bridge stays available.
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        webViewMenuHelper = new WebViewMenuHelper(this);
        // Every page-to-native message carries a "name" that selects the branch below and, for
        // most names, a "data" object; names not listed are ignored.
        setOnReceiveMessageCallback((message, callback) -> {
            switch (message.optString("name")) {
                case "_editor_ready":
                    // The queued calls are posted rather than run inline, so they execute after
                    // this callback returns, in the order they were queued.
                    for (Runnable runnable : taskList) {
                        if (runnable != null) {
                            handler.post(runnable);
                        }
                    }
                    taskList.clear();
                    isEditorReady = true;
                    // The first height is reported with a change of 0 because there is no earlier
                    // height to compare with.
                    docHeight = message.optJSONObject("data").optInt("height");
                    if (onDocHeightChanged != null) {
                        onDocHeightChanged.onChanged(docHeight, 0);
                    }
                    if (onEditorReadyListener != null) {
                        onEditorReadyListener.onReady(message.optJSONObject("data"));
                    }
                    Logger.logError("TAG", "\u7f16\u8f91\u5668\u521d\u59cb\u5316\u5b8c\u6210: " + message.optJSONObject("data"));
                    break;
                case "_editor_content_changed":
                    // Missing html is stored as an empty string, so getHtml never returns null
                    // after an update.
                    mContent = message.optJSONObject("data").optString("html", "");
                    if (textChangedListener != null) {
                        textChangedListener.onchange(mContent);
                    }
                    break;
                case "_editor_range_status":
                    stateCheck(message.optJSONObject("data"));
                    break;
                case "_editor_resize":
                    int preDocHeight = docHeight;
                    // The listener gets the new height and the difference, for example 800 to 950
                    // gives onChanged(950, 150), and a shrink gives a negative value.
                    docHeight = message.optJSONObject("data").optInt("height");
                    if (onDocHeightChanged != null) {
                        onDocHeightChanged.onChanged(docHeight, docHeight - preDocHeight);
                    }
                    break;
                case "_editor_modify_link_card":
                    if (cardModifyRequestListener != null) {
                        // The editing of the link card is left to the listener, and its reply is
                        // sent back to the page as a map with "result" first and "message" second;
                        // if no listener is set, the page's request never gets an answer.
                        cardModifyRequestListener.onRequest(message.optJSONObject("data"), (success, errorMessage, result) -> {
                            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                            try {
                                map.put("result", result);
                                map.put("message", errorMessage);
                            } catch (Exception e) {
                                success = false;
                            }
                            callback.onReturn(success, errorMessage, map);
                        });
                    }
                    break;
                case "_editor_blur":
                    Logger.logError("TAG", "\u7f16\u8f91\u5668\u5931\u7126");
                    break;
                case "_editor_focus": {
                    Logger.logError("TAG", "\u7f16\u8f91\u5668\u805a\u7126");
                    // Screen height converted to dp through CommonUtils; while the document is
                    // shorter than this and the view has focus, the page is asked to take at least
                    // this height.
                    int maxHeight = CommonUtils.pxToDp(getContext(), (float) CommonUtils.getScreenHeight(getContext()));
                    if (docHeight < maxHeight && isFocused()) {
                        invokeEditorJsMethod("setMinHeight", maxHeight);
                    }
                    break;
                }
            }
        });

        // Built-in editor page, replaced below by a cached copy when the update manager has one on
        // disk.
        String url = "file:///android_asset/IthomeEditorPro/index.html";

        if (IthomeRichEditorUpdateManager.isCacheEditorExist(getContext())) {
            url = "file://" + IthomeRichEditorUpdateManager.getEditorIndex(getContext()) + File.separator + "index.html";
        }

        // In test or logging builds, a development server's copy of the editor page is loaded
        // instead of either local copy.
        if (NewsInfoHtmlRender.testLocalNewsDetailJavascript || Logger.isEnabled()) {
            url = "http://192.168.1.219:5500/ithome-common/app/editor/index.html";
        }

        // Joins the extra parameters with "&" when the URL already has a query and with "?"
        // otherwise, for example "index.html" plus "a=1" gives "index.html?a=1".
        url = url + ((url.indexOf("?") != -1) ? "&" : "?") + extendsUrlParams;
        loadUrl(url);
    }

    /**
     * Both methods have default bodies, so a subclass overrides only what it needs.
     */
    public static abstract class TextChangedListener {
        public void onchange(String html) {
        }


        /**
         * Returning true stops insert from putting the chosen emotion's HTML into the editor.
         */
        public boolean onInterceptEmotionInput(String emotionName) {
            return false;
        }
    }

    public void setTextChangedListener(TextChangedListener listener) {
        textChangedListener = listener;
    }

    public interface GetSelectTextListener {
        void onResult(String html);
    }

    /**
     * The empty argument array selects the overload that takes a callback; the listener receives
     * the reply's "result" string.
     */
    public void getSelectText(@NonNull GetSelectTextListener listener) {
        invokeEditorJsMethod("getSelectedText", new ValueCallback2<JSONObject>() {
            @Override
            public void onValue(JSONObject value) {
                selectTextLastChech = value.optString("result");
                listener.onResult(selectTextLastChech);
            }
        }, new Object[0]);
    }

    /**
     * Returns the cached content rather than asking the page, so it can lag behind edits the page
     * has not yet reported.
     */
    public String getHtml() {
        return mContent;
    }

    /**
     * A null value becomes an empty string; the false is passed to the page's setHtml as a second
     * argument.
     */
    public void setHtml(String contents) {
        if (contents == null) {
            contents = "";
        }
        invokeEditorJsMethod("setHtml", contents, false);
    }

    /**
     * Called by the emotion keyboard; the HTML is inserted unless the text listener intercepts
     * that emotion name.
     */
    @Override
    public void insert(String htmlString, String emotionName) {
        if (textChangedListener == null || !textChangedListener.onInterceptEmotionInput(emotionName)) {
            insertHtml(htmlString);
        }
    }

    /**
     * Sends an emojiClick or emotionClick event carrying the emotion name.
     */
    @Override
    public void onEmotionInsert(String emotionName, boolean isEmoji) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", emotionName);
        EventTracker.sendEventWithMap(getContext(), isEmoji ? "emojiClick" : "emotionClick", map);
    }

    public void undo() {
        invokeEditorJsMethod("undo");
    }

    public void html() {
        invokeEditorJsMethod("source");
    }

    public void redo() {
        invokeEditorJsMethod("redo");
    }

    public void setBold() {
        invokeEditorJsMethod("switchBold");
    }

    public void setBlockquote() {
        invokeEditorJsMethod("switchBlockquote");
    }

    public void setBlockType(String type) {
        invokeEditorJsMethod("switchBlockType", type);
    }

    public void setUnorderedList() {
        invokeEditorJsMethod("switchUnorderedList");
    }

    public void insertVideo(String url) {
        invokeEditorJsMethod("insertVideo", url);
    }

    public void insertCode(String codeObj) {
        invokeEditorJsMethod("insertCode", codeObj);
    }

    public void insertLink(String text, String src, boolean open) {
        invokeEditorJsMethod("insertLink", text, src, open);
    }

    public void insertHtml(String htmlString) {
        invokeEditorJsMethod("inserHtml", htmlString);
    }

    /**
     * The page receives a single {src, alt} object; if building it fails, the image is not
     * inserted.
     */
    public void insertImage(String url, String alt) {
        try {
            invokeEditorJsMethod("insertImage", new JSONObject().put("src", url).put("alt", alt));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void insertParagraph() {
        invokeEditorJsMethod("insertparagraph");
    }

    public void setTextColor(String value) {
        invokeEditorJsMethod("setFontColor", value.toLowerCase());
    }

    /**
     * Reads the reply's "result" as an int, which comes out as 0 when it is missing.
     */
    public void getCursorPosition(ValueCallback2<Integer> returnValue) {
        invokeEditorJsMethod("getCursorPosition", new ValueCallback2<JSONObject>() {
            @Override
            public void onValue(JSONObject value) {
                int position = value.optInt("result");
                returnValue.onValue(position);
            }
        }, new Object[0]);
    }

    public void checkSelectTextStyle() {
        invokeEditorJsMethod("checkCurrentRangeStyle");
    }

    public void setPlaceholder(String placeholder) {
        invokeEditorJsMethod("setPlaceholder", placeholder);
    }

    public void removeLink() {
        invokeEditorJsMethod("unlink");
    }

    public void focus() {
        invokeEditorJsMethod("focus");
    }

    /**
     * Sends the article as the only argument and hands back the reply's "result" object, which is
     * null when absent.
     */
    public void presubmit(JSONObject article, ValueCallback2<JSONObject> returnValue) {
        invokeEditorJsMethod("presubmit", new ValueCallback2<JSONObject>() {
            @Override
            public void onValue(JSONObject value) {
                returnValue.onValue(value.optJSONObject("result"));
            }
        }, article);
    }

    /**
     * Runs raw JavaScript, bypassing the JSON bridge, but it is held in the same taskList queue
     * until the editor is ready.
     */
    public void exec(final String js) {
        if (isEditorReady) {
            load(js);
        } else {
            taskList.add(new Runnable() {
                @Override
                public void run() {
                    load(js);
                }
            });
        }
    }

    /**
     * The script's result is discarded; before KitKat the string is handed to loadUrl instead.
     */
    private void load(String js) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(js, null);
        } else {
            loadUrl(js);
        }
    }

    /**
     * Builds a fresh map on each range report: flags are present with value "1" only when true,
     * font color and link entries only when the page sends a non-null object, and BLOCK_TYPE is
     * always set, defaulting to "p".
     */
    private void stateCheck(JSONObject data) {
        HashMap<Type, String> map = new HashMap<>();
        if (data.optBoolean("bold", false)) {
            map.put(Type.BOLD, "1");
        }
        if (data.optBoolean("unorderedList", false)) {
            map.put(Type.UNORDEREDLIST, "1");
        }
        if (data.optBoolean("blockquote", false)) {
            map.put(Type.BLOCKQUOTE, "1");
        }
        if (!data.isNull("fontcolor")) {
            String value = data.optJSONObject("fontcolor").optString("color");
            map.put(Type.FONTCOLOR, value);
        }
        if (!data.isNull("link")) {
            String value = data.optJSONObject("link").optString("text", "");
            String value2 = data.optJSONObject("link").optString("href", "");
            map.put(Type.LINK_TEXT, value);
            map.put(Type.LINK_HREF, value2);
        }

        map.put(Type.BLOCK_TYPE, data.optString("paragraphType", "p"));
        if (mDecorationStateListener != null) {
            mDecorationStateListener.onStateChangeListener(map);
        }
    }

    public interface OnDecorationStateListener {
        void onStateChangeListener(HashMap<Type, String> types);
    }

    public interface LinkCardModifyRequestListener {
        void onRequest(JSONObject requestArgs, JSSDKAPI.Callback<JSONObject> callback);
    }

    public void setCardModifyRequestListener(LinkCardModifyRequestListener cardModifyRequestListener) {
        this.cardModifyRequestListener = cardModifyRequestListener;
    }

    public void setOnDecorationChangeListener(OnDecorationStateListener listener) {
        mDecorationStateListener = listener;
    }

    public void setOnDocHeightChanged(OnDocHeightChanged onDocHeightChanged) {
        this.onDocHeightChanged = onDocHeightChanged;
    }

    public void setOnEditorReadyListener(OnEditorReadyListener onEditorReadyListener) {
        this.onEditorReadyListener = onEditorReadyListener;
    }

    public interface OnEditorReadyListener {

        void onReady(JSONObject args);

    }

    /**
     * stateCheck fills only BOLD, UNORDEREDLIST, BLOCKQUOTE, FONTCOLOR, LINK_TEXT, LINK_HREF and
     * BLOCK_TYPE.
     */
    public enum Type {
        BOLD,
        ITALIC,
        SUBSCRIPT,
        SUPERSCRIPT,
        STRIKETHROUGH,
        UNDERLINE,
        H1,
        H2,
        H3,
        H4,
        H5,
        H6,
        ORDEREDLIST,
        UNORDEREDLIST,
        JUSTIFYCENTER,
        JUSTIFYFULL,
        JUSTUFYLEFT,
        JUSTIFYRIGHT,
        BLOCKQUOTE,
        FONTCOLOR,
        BLOCK_TYPE,
        LINK_TEXT,
        LINK_HREF,
        SELECT_TEXT
    }

    /**
     * onChanged receives the new height as its first argument and, as its second, the difference
     * from the previous height, as computed in initEditor.
     */
    public interface OnDocHeightChanged {
        void onChanged(int newHeight, int oldHeight);
    }

    private class EditorWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Measures with unspecified sizes once the page has loaded, so the view can take its
            // unconstrained content size.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }

        /**
         * Returning true blocks every navigation the page starts, so the WebView stays on the
         * editor page.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        /**
         * Emotion assets are served locally first; the custom font is served by CustomFontManager
         * only when its marker appears after the start of the URL, and all other requests go to
         * the default handling.
         */
        @Override
        @Nullable
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Logger.logError("shouldInterceptRequest", request.getUrl().toString());

            WebResourceResponse emotionResponse = EmotionHelper.getEmotionResponseByUrl(view.getContext(), request.getUrl().toString());
            if (emotionResponse != null) {
                return emotionResponse;
            }
            if (request.getUrl().toString().indexOf("custom.font.ithome/customfont.ttf") > 0) {
                return CustomFontManager.interceptFontRequest(view);
            }
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * The older string-based form of the same interception, with the same order of checks but
         * without the request logging.
         */
        @Override
        @Nullable
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse emotionResponse = EmotionHelper.getEmotionResponseByUrl(view.getContext(), url);
            if (emotionResponse != null) {
                return emotionResponse;
            }
            if (url.indexOf("custom.font.ithome/customfont.ttf") > 0) {
                return CustomFontManager.interceptFontRequest(view);
            }
            return super.shouldInterceptRequest(view, url);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // When a touch ends, the page is asked to check the style at the current range.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            checkSelectTextStyle();
        }

        return super.onTouchEvent(event);
    }

    /**
     * Copy and paste from the selection menu are handled by this listener, and pasted text goes
     * into the editor as HTML through insertHtml.
     */
    private WebViewMenuHelper.OnWebViewActionListener onEditTextListener = new WebViewMenuHelper.OnWebViewActionListener() {
        @Override
        public boolean interceptAction(WebViewMenuHelper.ACTION action) {
            return action.equals(WebViewMenuHelper.ACTION.COPY) || action.equals(WebViewMenuHelper.ACTION.PASTE);
        }

        @Override
        public boolean onPaste(String str) {
            insertHtml(str);
            return false;
        }
    };

    /**
     * Lets WebViewMenuHelper adjust the system selection menu so that it routes copy and paste to
     * onEditTextListener.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return webViewMenuHelper.resolveActionMode(super.startActionMode(callback, type), onEditTextListener);
    }

    /**
     * The menu helper is released before the WebView itself is destroyed.
     */
    @Override
    public void destroy() {
        webViewMenuHelper.releaseAction();
        super.destroy();
    }

    /**
     * Wraps the call as {"func": name, "args": [...]}, skipping null arguments and leaving out
     * "args" when there are none; for example insertLink("a", "b", true) sends
     * {"func":"insertLink","args":["a","b",true]}.
     */
    @Deprecated
    private void invokeEditorJsMethodInner(String funName, ValueCallback2<JSONObject> callback2, Object... arguments) {
        JSONObject firstObject = new JSONObject();
        try {
            firstObject.put("func", funName);
            if (arguments != null && arguments.length > 0) {
                JSONArray argsArr = new JSONArray();
                for (Object arg: arguments) {
                    if (arg != null) {
                        argsArr.put(arg);
                    }
                }
                firstObject.put("args", argsArr);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply is converted to a string and parsed as a JSONObject; if parsing fails, the
        // stack trace is printed and the callback is not called.
        postMessage("invokeEditorMethod", firstObject, callback2 != null ? (resultStr -> {
            try {
                callback2.onValue(new JSONObject(String.valueOf(resultStr)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }) : null);

    }

    /**
     * Passing the empty array keeps the call on the callback overload with a null callback.
     */
    private void invokeEditorJsMethod(String funName) {
        invokeEditorJsMethod(funName, null, new Object[0]);
    }

    private void invokeEditorJsMethod(String funName, ValueCallback2<Object> onReturnValue) {
        invokeEditorJsMethod(funName, new Object[]{onReturnValue, null});
    }

    private void invokeEditorJsMethod(String funName, Object... arguments) {
        invokeEditorJsMethod(funName, null, arguments);
    }

    /**
     * Calls made before _editor_ready are captured with their arguments and replayed in the same
     * order once the page is ready.
     */
    private void invokeEditorJsMethod(String funName, ValueCallback2<JSONObject> onReturnValue, Object... arguments) {

        if (isEditorReady) {
            invokeEditorJsMethodInner(funName, onReturnValue, arguments);
        } else {
            taskList.add(new Runnable() {
                @Override
                public void run() {
                    invokeEditorJsMethodInner(funName, onReturnValue, arguments);
                }
            });
        }

    }

}
