/*
 * Turns a WebView into both ends of a JavaScript bridge. Page calls enter through
 * InnerJavascriptInterface.call, which splits "namespace.method", finds the object registered for
 * that namespace and invokes an annotated method by reflection, answering with JSON whose code is
 * 0 on success and -1 otherwise. App calls leave through callHandler, which numbers each call,
 * keeps its ValueCallback2 in handlerMap and either queues the call or runs it in the page.
 * InnerApi.dsinit flushes the queue and InnerApi.returnValue delivers replies. The queue and
 * handlerMap are reached from several threads, so they are touched only under the view's lock.
 */
package jalvanex.jssdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView with a two-way JS bridge (the DSBridge protocol the page scripts speak).
 * <p>
 * Page to app: the page calls {@code _dsbridge.call("namespace.method", json)} where json holds
 * "data" and, for asynchronous calls, the name of a page callback in "_dscbstub". The method is
 * looked up on the object added with {@link #addJavascriptObject} under that namespace; it must
 * carry {@link JavascriptInterface} and take (Object) or (Object, ResultCallback).
 * <p>
 * App to page: {@link #callHandler} runs {@code window._handleMessageFromNative(info)}. Calls made
 * before the page has loaded its bridge script wait in a queue until the page reports "dsinit";
 * replies arrive through the internal "_dsb.returnValue" and go to the caller's ValueCallback2.
 */
public class BaseWebView2 extends WebView {
    private static final String BRIDGE_NAME = "_dsbridge";
    private static final String LOG_TAG = "BaseWebView2";

    /**
     * Maps each namespace to its bridge object; the empty string is the namespace of method names
     * that contain no dot.
     */
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    /**
     * Pending app-to-page calls by callbackId; an entry stays until the page reports the call
     * complete.
     */
    private final Map<Integer, ValueCallback2> handlerMap = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null while a page is loading, and calls made then wait here; null means the page's
     * bridge is ready and calls go out at once, which is also the state before any load.
     */
    private List<CallInfo> callInfoList;
    /**
     * Incremented before use, so the first call gets id 1.
     */
    private int callID = 0;

    public BaseWebView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BaseWebView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseWebView2(Context context) {
        super(context);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Registered directly on WebView under _dsbridge rather than through addJavascriptObject,
        // because this object is the entry point the page script calls for every request.
        super.addJavascriptInterface(new InnerJavascriptInterface(), BRIDGE_NAME);
        // The bridge script's own calls (hasNativeMethod, dsinit, returnValue) use the _dsb
        // namespace, so registering another object under _dsb would replace them.
        addJavascriptObject(new InnerApi(), "_dsb");
    }

    /**
     * Exposes the object's @JavascriptInterface methods to the page under the namespace (the
     * empty namespace when null). An object added under the same namespace replaces the old one.
     */
    public void addJavascriptObject(Object object, String namespace) {
        if (namespace == null) {
            namespace = "";
        }
        // A null object is ignored and leaves any existing registration for that namespace in
        // place.
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace, object);
        }
    }

    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    public <T> void callHandler(String method, ValueCallback2<T> handler) {
        callHandler(method, null, handler);
    }

    /**
     * The handler is stored before the call can reach the page, so a reply always finds it. For
     * example, the third call gets callbackId 3 and either waits in callInfoList or is sent at
     * once.
     */
    public synchronized <T> void callHandler(String method, Object[] args, final ValueCallback2<T> handler) {
        CallInfo callInfo = new CallInfo(method, ++callID, args);
        if (handler != null) {
            handlerMap.put(callInfo.callbackId, handler);
        }
        if (callInfoList != null) {
            callInfoList.add(callInfo);
        } else {
            dispatchJavascriptCall(callInfo);
        }
    }

    private void dispatchJavascriptCall(CallInfo info) {
        // info.toString() gives a JSON object with method, callbackId and data, where data is the
        // args already encoded as a JSON array string; args {1, "a"} give the string "[1,\"a\"]".
        evaluateJavascript(String.format("window._handleMessageFromNative(%s)", info.toString()));
    }

    /**
     * Sends the queued calls in the order they were made, then sets the list to null so that later
     * calls go out directly.
     */
    private synchronized void dispatchStartupQueue() {
        if (callInfoList != null) {
            for (CallInfo info : callInfoList) {
                dispatchJavascriptCall(info);
            }
            callInfoList = null;
        }
    }

    /**
     * Runs the script in the page on the main thread, whatever thread it is called from.
     */
    public void evaluateJavascript(final String script) {
        // WebView must be driven from the main thread, and bridge callbacks run on another thread,
        // so calls from any other thread are posted.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            evaluateJavascriptNow(script);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascriptNow(script);
                }
            });
        }
    }

    private void evaluateJavascriptNow(String script) {
        // evaluateJavascript exists from KitKat on; older versions run the script as a javascript:
        // URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            super.evaluateJavascript(script, null);
        } else {
            super.loadUrl("javascript:" + script);
        }
    }

    @Override
    public void loadUrl(final String url) {
        // A new page starts without the bridge script, so calls queue until it says dsinit.
        if (url != null && !url.startsWith("javascript:")) {
            // javascript: URLs run in the current page and so leave the queue alone; a real load
            // replaces the list, dropping calls still queued for the previous page while their
            // handlers stay in handlerMap.
            synchronized (this) {
                callInfoList = new ArrayList<>();
            }
        }
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Uses the same queue reset as the one-argument loadUrl, so calls made during the load
        // wait for the new page's dsinit.
        if (url != null && !url.startsWith("javascript:")) {
            synchronized (this) {
                callInfoList = new ArrayList<>();
            }
        }
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void reload() {
        // Reloading also reloads the page's bridge script, so calls queue again until the next
        // dsinit.
        synchronized (this) {
            callInfoList = new ArrayList<>();
        }
        super.reload();
    }

    /**
     * Splits at the last dot: "a.b.c" gives namespace "a.b" and method "c", and a name with no dot
     * gets the empty namespace.
     */
    private String[] parseNamespace(String method) {
        int pos = method.lastIndexOf('.');
        String namespace = "";
        if (pos != -1) {
            namespace = method.substring(0, pos);
            method = method.substring(pos + 1);
        }
        return new String[]{namespace, method};
    }

    private static void printDebugInfo(String error) {
        Log.d(LOG_TAG, error);
    }

    private class InnerJavascriptInterface {

        @JavascriptInterface
        public String call(String methodName, String argStr) {
            // WebView runs this on its own bridge thread, not on the main thread.
            String[] nameStr = parseNamespace(methodName.trim());
            methodName = nameStr[1];
            Object jsb = javaScriptNamespaceInterfaces.get(nameStr[0]);
            // The reply starts with code -1 and becomes 0 only when the target method is invoked
            // without throwing.
            JSONObject ret = new JSONObject();
            try {
                ret.put("code", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsb == null) {
                printDebugInfo("No object for namespace \"" + nameStr[0] + "\"");
                return ret.toString();
            }
            Object arg = null;
            String callback = null;
            try {
                // argStr must be a JSON object: "data" becomes the method's argument (null when
                // absent) and "_dscbstub" names the page function that receives an asynchronous
                // result.
                JSONObject args = new JSONObject(argStr);
                if (args.has("_dscbstub")) {
                    callback = args.getString("_dscbstub");
                }
                if (args.has("data")) {
                    arg = args.get("data");
                }
            } catch (JSONException e) {
                printDebugInfo("Bad arguments for " + methodName + ": " + e.getMessage());
                return ret.toString();
            }

            Class<?> cls = jsb.getClass();
            Method method = null;
            boolean async = false;
            // The two-argument form is tried first, so when both forms exist the call is treated
            // as asynchronous.
            try {
                method = cls.getMethod(methodName, Object.class, ResultCallback.class);
                async = true;
            } catch (Exception e) {
                try {
                    method = cls.getMethod(methodName, Object.class);
                } catch (Exception ignored) {
                }
            }
            // Only methods carrying @JavascriptInterface can be called, the same rule WebView
            // applies to added interfaces.
            if (method == null || method.getAnnotation(JavascriptInterface.class) == null) {
                printDebugInfo("Method \"" + methodName + "\" is not exposed");
                return ret.toString();
            }
            method.setAccessible(true);
            try {
                if (async) {
                    final String cb = callback;
                    // For an asynchronous call the immediate reply only confirms that the method
                    // started; the result reaches the page later through the named callback.
                    method.invoke(jsb, arg, new ResultCallback<Object>() {
                        @Override
                        public void onSuccess(Object result) {
                            // Without a _dscbstub name the result is dropped.
                            if (cb == null) {
                                return;
                            }
                            try {
                                JSONObject reply = new JSONObject();
                                reply.put("code", 0);
                                reply.put("data", result);
                                // Calls the page function with reply.data and then deletes it from
                                // window, so each stub answers once; for callback "f" and result 5
                                // it runs f({"code":0,"data":5}.data);delete window.f.
                                evaluateJavascript(String.format("%s(%s.data);", cb, reply.toString())
                                        + "delete window." + cb);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    ret.put("code", 0);
                } else {
                    // A synchronous method's return value goes back in the reply's data field.
                    Object retData = method.invoke(jsb, arg);
                    ret.put("code", 0);
                    ret.put("data", retData);
                }
            } catch (Exception e) {
                e.printStackTrace();
                printDebugInfo("Call failed: " + methodName + " " + e.getMessage());
            }
            return ret.toString();
        }
    }

    /**
     * Methods the bridge script itself calls under the "_dsb" namespace.
     */
    private class InnerApi {

        @JavascriptInterface
        public boolean hasNativeMethod(Object args) throws JSONException {
            // args is the page's JSON object holding "name" (namespace.method) and an optional
            // "type" of "all", "syn" or "asyn"; any other type answers false.
            JSONObject jsonObject = (JSONObject) args;
            String[] nameStr = parseNamespace(jsonObject.getString("name").trim());
            String type = jsonObject.optString("type", "all").trim();
            Object jsb = javaScriptNamespaceInterfaces.get(nameStr[0]);
            if (jsb == null) {
                return false;
            }
            // Both signatures are checked separately, since an object can expose either or both.
            boolean syn = false, asyn = false;
            try {
                Method method = jsb.getClass().getMethod(nameStr[1], Object.class);
                syn = method.getAnnotation(JavascriptInterface.class) != null;
            } catch (Exception ignored) {
            }
            try {
                Method method = jsb.getClass().getMethod(nameStr[1], Object.class, ResultCallback.class);
                asyn = method.getAnnotation(JavascriptInterface.class) != null;
            } catch (Exception ignored) {
            }
            if ("all".equals(type)) return syn || asyn;
            if ("asyn".equals(type)) return asyn;
            if ("syn".equals(type)) return syn;
            return false;
        }

        @JavascriptInterface
        public void dsinit(Object args) {
            // The page's bridge script calls this once it is ready, which flushes the calls queued
            // since the last load.
            dispatchStartupQueue();
        }

        @JavascriptInterface
        public void returnValue(final Object obj) {
            // Posted to the main thread, so every ValueCallback2 runs there.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = (JSONObject) obj;
                    Object data = null;
                    try {
                        int id = jsonObject.getInt("id");
                        // A "complete" value of false lets one call deliver several values,
                        // because the handler is removed only once complete is true; a reply whose
                        // id has no handler is ignored.
                        boolean isCompleted = jsonObject.getBoolean("complete");
                        ValueCallback2 handler;
                        synchronized (BaseWebView2.this) {
                            handler = handlerMap.get(id);
                        }
                        if (jsonObject.has("data")) {
                            data = jsonObject.get("data");
                        }
                        if (handler != null) {
                            handler.onValue(data);
                            if (isCompleted) {
                                synchronized (BaseWebView2.this) {
                                    handlerMap.remove(id);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private static class CallInfo {
        private final String data;
        private final int callbackId;
        private final String method;

        CallInfo(String handlerName, int id, Object[] args) {
            if (args == null) args = new Object[0];
            // The args are encoded to a string at creation, so later changes to the array do not
            // alter a queued call.
            data = new JSONArray(Arrays.asList(args)).toString();
            callbackId = id;
            method = handlerName;
        }

        @Override
        public String toString() {
            JSONObject jo = new JSONObject();
            try {
                jo.put("method", method);
                jo.put("callbackId", callbackId);
                jo.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jo.toString();
        }
    }
}
