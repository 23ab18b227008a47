package jalvanex.jssdk;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public abstract class JSSDKWebView<M extends JSSDKAPI> extends BaseWebView2 {
    private JSSDKAPI jsBridge;

    public JSSDKWebView(final Context context,
                                final AttributeSet attrs) {
        super(context, attrs);
        initWebview();
    }

    public JSSDKWebView(final Context context,
                        final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebview();

    }

    public JSSDKWebView(final Context context) {
        super(context);
        initWebview();

    }

    private M attachJSSDKApis() {
        try {
            Class<?> clazz = this.getClass();
            Type type = clazz.getGenericSuperclass();

            while (!(type instanceof ParameterizedType)) {
                clazz = clazz.getSuperclass();
                type = clazz.getGenericSuperclass();
            }
            ParameterizedType pt = (ParameterizedType) type;
            Type apiType = pt.getActualTypeArguments()[0];
            Class<? extends JSSDKAPI> apiClass = (Class<? extends JSSDKAPI>) getRawType(apiType);
            M jssdkApis = (M) apiClass.newInstance();
            this.jsBridge = jssdkApis;
            jssdkApis.attach(this);
            return jssdkApis;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Class<?> getRawType(Type type) {
        if (type instanceof Class) {
            return (Class) type;
        } else if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Type rawType = parameterizedType.getRawType();
            return (Class) rawType;
        } else if (type instanceof GenericArrayType) {
            GenericArrayType genericArrayType = (GenericArrayType) type;
            Type componentType = genericArrayType.getGenericComponentType();
            return Array.newInstance(getRawType(componentType), 0).getClass();
        } else if (type instanceof TypeVariable) {
            return Object.class;
        } else if (type instanceof WildcardType) {
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        } else {
            String className = type == null ? "null" : type.getClass().getName();
            throw new IllegalArgumentException("Expected a Class, ParameterizedType, or "
                    + "GenericArrayType, but <" + type + "> is of type " + className);
        }
    }

    @Override
    public void callHandler(String methodName, Object[] args) {

        if (this.jsBridge != null && this.jsBridge.isLegalUrl(this.getUrl())) {
            super.callHandler(methodName, args);
        }

    }

    @Override
    public synchronized <T> void callHandler(String methodName, Object[] args, ValueCallback2<T> callBack) {
        if (this.jsBridge != null && this.jsBridge.isLegalUrl(this.getUrl())) {
            super.callHandler(methodName, args, callBack);
        }

    }


    @Override
    public <T> void callHandler(String methodName, ValueCallback2<T> callBack) {
        if (this.jsBridge != null && this.jsBridge.isLegalUrl(this.getUrl())) {
            super.callHandler(methodName, callBack);
        }
    }


    private void initWebview() {
        final WebSettings setting = getSettings();
        setting.setDisplayZoomControls(false);
        JSSDKAPI jsApi = attachJSSDKApis();
        //注册JSBridge API

        this.addJavascriptObject(jsApi, null);

        this.addJavascriptInterface(new LoginBridge(), "__jalvanexLoginBridge");

        this.setWebContentsDebuggingEnabled(isDebugEnable());
        setting.setUserAgentString(getCustomUserAgent());
        onInit();
    }

    public abstract String getCustomUserAgent();

    public boolean isDebugEnable() {
        return false;
    }

    public void onInit() {

    }


    public <T> void postMessage(final String name, final JSONObject data,
                                final ValueCallback2<T> callback) {
        final LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("name", name);
        if (data != null) {
            map.put("data", data);
        }
        this.callHandler("onReceiveMessage", new Object[]{JsonUtils.toJsonString(map)},
                callback);
    }

    public enum AccountLoginAction {
        REGISTER_ACCOUNT,
        RESET_PASSWORD,
        BIND_THIRD_ACCOUNT
    }

    private static void decodeLoginPair(final String encodePair,
                                         StringBuilder username, StringBuilder password) {
        try {
            final byte[] bytesDec = DesUtil.decryptEcb(
                    DesUtil.hexToBytes(encodePair),
                    "PLACEHOLDER_DES_KEY");
            String userandpwd = new String(bytesDec, "utf-8");
            int index = 0;
            while (userandpwd.lastIndexOf("\u0000", userandpwd.length()) != -1 && index < 80) {
                userandpwd = userandpwd.substring(0, userandpwd.length() - 1);
                index++;
            }

            String[] split = userandpwd.split("\\f");
            final byte[] pwdbytes = DesUtil.decryptEcb(
                    DesUtil.hexToBytes(split[0]),
                    "PLACEHOLDER_DES_KEY");
            String tempUsername = new String(pwdbytes, "utf-8");
            index = 0;
            while (tempUsername.lastIndexOf("\u0000", tempUsername.length()) != -1 && index < 80) {
                tempUsername = tempUsername.substring(0, tempUsername.length() - 1);
                index++;
            }

            final byte[] usernameBytes = DesUtil.decryptEcb(
                    DesUtil.hexToBytes(split[1]),
                    "PLACEHOLDER_DES_KEY");
            String tempPassword = new String(usernameBytes, "utf-8");
            index = 0;
            while (tempPassword.lastIndexOf("\u0000", tempPassword.length()) != -1 && index < 80) {
                tempPassword = tempPassword.substring(0, tempPassword.length() - 1);
                index++;
            }
            username.append(tempUsername);
            password.append(tempPassword);
        } catch (Exception e) {

        }
    }

    public interface AccountLoginRequestListener {
        void onRequest(final String loginName, final String password,
                       final AccountLoginAction action);
    }

    private AccountLoginRequestListener jalvanexAccountLoginRequestListener;

    /**
     * 为页面打开账号注册、找回密码和第三方登录的回调支持
     */
    public final void enableJalvanexAccountRegisterSupport() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.evaluateJavascript(
                    "window.RegOK = function(username, password) {"
                            + "__jalvanexLoginBridge.RegOk(username, password);"
                            + "};" + " window.ForgetPwdOK = function(username, password) {"
                            + "__jalvanexLoginBridge.ForgetPwdOK(username, password);"
                            + "};"
                            + "window.AppLogin = function(hash){"
                            + "__jalvanexLoginBridge.ThirdLogin(hash);}");
        } else {
            this.loadUrl("javascript:"
                    + "window.RegOK = function(username, password) {"
                    + "__jalvanexLoginBridge.RegOk(username, password);"
                    + "};" + " window.ForgetPwdOK = function(username, password) {"
                    + "__jalvanexLoginBridge.ForgetPwdOK(username, password);"
                    + "};"
                    + "window.AppLogin = function(hash){"
                    + "__jalvanexLoginBridge.ThirdLogin(hash);}");
        }
    }

    public void setJalvanexAccountLoginRequestListener(
            AccountLoginRequestListener jalvanexAccountLoginRequestListener) {
        this.jalvanexAccountLoginRequestListener = jalvanexAccountLoginRequestListener;
    }

    public class LoginBridge {

        @JavascriptInterface
        public void RegOk(final String username, final String password) {
            requestFromOwnPage(username, password, AccountLoginAction.REGISTER_ACCOUNT);
        }

        @JavascriptInterface
        public void ForgetPwdOK(final String username, final String password) {
            requestFromOwnPage(username, password, AccountLoginAction.RESET_PASSWORD);
        }

        @JavascriptInterface
        public void ThirdLogin(final String encodePair) {
            StringBuilder username = new StringBuilder();
            StringBuilder password = new StringBuilder();
            decodeLoginPair(encodePair, username, password);
            requestFromOwnPage(username.toString(), password.toString(), AccountLoginAction.BIND_THIRD_ACCOUNT);
        }

        /** Hands the result to the listener on the main thread, if the page is one of the app's own, as callHandler does. */
        private void requestFromOwnPage(final String username, final String password, final AccountLoginAction action) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (jalvanexAccountLoginRequestListener != null && jsBridge != null && jsBridge.isLegalUrl(getUrl())) {
                        jalvanexAccountLoginRequestListener.onRequest(username, password, action);
                    }
                }
            });
        }
    }

}
