package com.example.ruanmeiauthshare;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import jalvanex.jssdk.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证管理类
 */
public class SmsAuthManager {

    /**
     * 获取时间戳的链接接口
     */
    public static final String TIMESTAMP_URL_KEY = "getTimeStamp";

    /**
     * 发送验证码的链接
     */
    public static final String SEND_SMS_CODE_KEY = "sendSmsCode";
    /**
     * 登录获取userhash的接口
     */
    public static final String USER_HASH_KEY = "getUserHashBySmsCode";

    public static final long SMS_INTERVAL_MS = 60 * 1000;

    private static volatile SmsAuthManager instance;

    private static final String LAST_SEND_TIME_PREF_KEY = "lastTime4GetRuanmeiAccountLoginSmsCodeSuccess";

    private Context context;

    private JSONObject apiUrls;

    private String cryptKey;

    private String clientId = "app_android";

    private boolean loggingIn;

    private List<SmsListener> listeners = new CopyOnWriteArrayList<>();

    private SmsAuthManager() {
        /* no impl */
    }

    public static SmsAuthManager getInstance() {
        if (instance == null) {
            synchronized (SmsAuthManager.class) {
                if (instance == null) {
                    instance = new SmsAuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param context   上下文
     * @param apiUrls   api链接数据
     * @param cryptKey  加密用的key
     * @param clientId  客户端id
     */
    public void init(Application context, JSONObject apiUrls, String cryptKey, String clientId) {
        boolean firstInit = this.context == null;
        this.context = context;

        if (apiUrls == null) {
            apiUrls = new JSONObject();
            try {
                apiUrls.putOpt(TIMESTAMP_URL_KEY,"https://my.account.example/api/sms/timestamp?client={client}");
                apiUrls.putOpt(SEND_SMS_CODE_KEY,"https://my.account.example/api/sms/sendsmscode?hash={hash}&userhash={userhash}");
                apiUrls.putOpt(USER_HASH_KEY,"https://my.account.example/api/user/reglogin?userhash={hash}&extra={clientExtra}");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.apiUrls = apiUrls;

        this.cryptKey = cryptKey;

        this.clientId = clientId;

        if (firstInit) {
            // 等待上次发送验证码的时间过去
            for (SmsScene smsScene : SmsScene.values()) {
                scheduleCountdown(smsScene);
            }
        }
    }

    public void addListener(SmsListener smsListener) {
        if (smsListener != null && !listeners.contains(smsListener)) {
            listeners.add(smsListener);

            for (SmsScene smsScene : SmsScene.values()) {
                smsListener.onCountdownTick(smsScene, getRemainingMillis(smsScene));
            }
        }
    }

    public void removeListener(SmsListener smsListener) {
        if (smsListener != null && listeners.contains(smsListener)) {
            listeners.remove(smsListener);
        }
    }

    /**
     * 使用短信验证码登录账户
     */
    @SuppressLint("StaticFieldLeak")
    public void login(String mobileHash, String nickName, String headImgUrl) {
        // 正在登录不再执行
        if (loggingIn) {
            for (SmsListener listener : listeners) {
                if (listener != null) {
                    try {
                        listener.onLoginResult(false, "登录中请稍候", null, null);
                    } catch (Exception ignored) {
                    }
                }
            }
            return;
        }

        for (SmsListener listener : listeners) {
            if (listener != null) {
                try {
                    listener.onLoginStart();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            String data = mobileHash + "-" + nickName + (char) 12 + headImgUrl;
            final String encrypt = DesUtil.encryptEcbHex(data, "XXXXXXXX", true);

            if (!TextUtils.isEmpty(encrypt)) {
                loggingIn = true;
                new AsyncTask<Void, Void, String>() {

                    boolean success;
                    String content;

                    @Override
                    protected String doInBackground(Void... voids) {
                        String message = "登录失败(1)";
                        try {
                            String urlString = apiUrls.optString(USER_HASH_KEY
                                    ).replace("{hash}", encrypt)
                                    .replace("$hash$", encrypt)
                                    .replace("{clientExtra}", clientId)
                                    .replace("$clientExtra$", clientId)
                                    ;
                            String result = HttpUtil.fetch(urlString);
                            if(!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = new JSONObject(result);
                                if(jsonObject.optBoolean("success")) {
                                    success = true;
                                    content = jsonObject.optString("content");
                                }
                                String msg = jsonObject.optString("message");
                                if(!TextUtils.isEmpty(msg)) {
                                    message = msg;
                                } else {
                                    if(success) {
                                        message = "登录成功";
                                    } else {
                                        message = "登录失败(2)";
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return message;
                    }

                    @Override
                    protected void onPostExecute(String msg) {
                        super.onPostExecute(msg);
                        String mobile = null,
                                nickname = null;
                        if (success) {
                            try {
                                String[] u = parseLoginResult(content, "XXXXXXXX");
                                if(u == null) {
                                    success = false;
                                    msg = "登录失败(-110)";
                                } else {
                                    mobile = u[0];
                                    nickname = u[1];
                                }
                            } catch (Exception e) {
                                success = false;
                                msg = "登录失败(-111)";
                            }
                        }

                        for (SmsListener listener : listeners) {
                            if (listener != null) {
                                try {
                                    listener.onLoginResult(success, msg,  mobile, nickname);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        loggingIn = false;
                    }

                    /**
                     * 登录结果解析
                     */
                    private String[] parseLoginResult(String content, String cryptKey) {
                        try {
                            byte[] hexstr2Bytes = DesUtil.decryptEcbBytes(DesUtil.hexToBytes(content), cryptKey);
                            String raw = new String(hexstr2Bytes, "utf-8");

                            int i = 0;
                            while (raw.lastIndexOf("\000", raw.length()) != -1
                                    && i < 80) {
                                raw = raw.substring(0, raw.length() - 1);
                                i++;
                            }

                            String[] split = raw.split("\\"+((char) 12));

                            String nickname = split[1];

                            String encryptKey = "YYYYYYYY";

                            // 长度不为32时需要再解密一次
                            if(nickname.length() != 32) {
                                byte[] bytes = DesUtil.decryptEcbBytes(DesUtil.hexToBytes(split[1]), encryptKey);
                                nickname = new String(bytes,"utf-8");

                                int k = 0;
                                while (nickname.lastIndexOf("\u0000", nickname.length()) != -1
                                        && k < 80) {
                                    nickname = nickname.substring(0, nickname.length() - 1);
                                    k++;
                                }
                            }

                            return new String[]{split[0], nickname};
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                }.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
            loggingIn = false;

            for (SmsListener listener : listeners) {
                if (listener != null) {
                    try {
                        listener.onLoginResult(false, "未知错误", null, null);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void sendSmsCode(final Context context, final SmsScene scene, final String mobile, final String code, final String userid) {

        if (!canSend(scene) || scene.isCoolingDown() || scene.isSending()) {

            for (SmsListener listener : listeners) {
                if (listener != null) {
                    int remainingSeconds = (int) Math.ceil(getRemainingMillis(scene) * 1f / 1000);
                    String szText = "请等待" + remainingSeconds + "秒后再试";
                    if(remainingSeconds == 0) {
                        szText = "请稍等再试";
                    }
                    try {
                        listener.onSendResult(scene, false, szText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // 发送短信倒计时未结束或者正在发送，不执行
            return;
        }

        scene.setSending(true);
        for (SmsListener listener : listeners) {
            if (listener != null) {
                try {
                    listener.onSendStart(scene);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 获取时间戳
         */
        fetchTimestamp(new ResultCallback<JSONObject>() {
            @Override
            public void onResult(boolean success, JSONObject data) {
                final long timestamp = data.optLong("timestamp");
                final String vid = data.optString("vid","");
                final boolean hasVid = !TextUtils.isEmpty(vid);

                /**
                 * 人机验证
                 */
                showCaptcha(context, vid, scene, new ResultCallback<JSONObject>() {
                    @Override
                    public void onResult(boolean success, JSONObject mmv) {
                        Log.e("login", "mmv: " + mmv.toString());
                        if (success) {
                            String claCode = code;
                            String reqParam = mobile + "-" + claCode + "|" + scene.sceneId  + "|" + timestamp + "|" + clientId;
                            try {
                                // 使用cryptKey对reqParam进行加密
                                final String hash = DesUtil.encryptEcbHex(reqParam, cryptKey, true);
                                if (!TextUtils.isEmpty(hash)) {

                                    new AsyncTask<Void, Void, String>() {

                                        boolean success;

                                        @Override
                                        protected String doInBackground(Void... voids) {
                                            String message = "发送失败";

                                            try {
                                                String urlString = apiUrls.optString(SEND_SMS_CODE_KEY)
                                                        .replace("{hash}", hash)
                                                        .replace("$hash$", hash)
                                                        .replace("{userhash}", !TextUtils.isEmpty(userid) ? userid : "")
                                                        .replace("$userhash$",!TextUtils.isEmpty(userid) ? userid : "");
                                                if(hasVid)
                                                {
                                                    String token = mmv.optString("data");
                                                    urlString = urlString + "&token=" + Uri.encode(token);
                                                    urlString = urlString + "&scene=" + scene.sceneId;
                                                }
                                                String result = HttpUtil.fetchWithEncoding(urlString, 8000, null);
                                                if (!TextUtils.isEmpty(result)) {
                                                    JSONObject jsonObject = new JSONObject(result);
                                                    if (jsonObject.optBoolean("success")) {
                                                        success = true;
                                                    }
                                                    String msg = jsonObject.optString("message");
                                                    if (!TextUtils.isEmpty(msg)) {
                                                        message = msg;
                                                    } else {
                                                        if (success) {
                                                            message = "发送成功";
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            return message;
                                        }

                                        @Override
                                        protected void onPostExecute(String result) {
                                            super.onPostExecute(result);
                                            scene.setSending(false);
                                            for (SmsListener listener : listeners) {
                                                if (listener != null) {
                                                    try {
                                                        listener.onSendResult(scene, success, result);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                            if (success) {
                                                saveSendTime(scene, System.currentTimeMillis());
                                                scheduleCountdown(scene);
                                            }

                                        }
                                    }.execute();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                                scene.setSending(false);

                                for (SmsListener listener : listeners) {
                                    if (listener != null) {
                                        try {
                                            listener.onSendResult(scene, false, "未知错误");
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } else {
                            scene.setSending(false);

                            for (SmsListener listener : listeners) {
                                if (listener != null) {
                                    try {
                                        listener.onSendResult(scene, false, "人机验证失败");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });

    }

    public long getRemainingMillis(SmsScene scene) {
        long remainingMillis = SMS_INTERVAL_MS - Math.abs(getLastSendTime(scene) - System.currentTimeMillis());
        if (remainingMillis < 0) {
            return 0;
        }
        return remainingMillis;
    }

    private boolean canSend(SmsScene scene) {
        return getRemainingMillis(scene) <= 0;
    }

    private void scheduleCountdown(final SmsScene scene) {
        if (canSend(scene)) {
            scene.setCoolingDown(false);

            for (SmsListener listener : listeners) {
                if (listener != null) {
                    try {
                        listener.onCountdownTick(scene, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return;
        }

        final Timer timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (canSend(scene)) {
                    timer.cancel();
                    scene.setCoolingDown(false);

                    for (final SmsListener listener : listeners) {
                        if (listener != null) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        listener.onCountdownTick(scene, 0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                    return;
                }
                scene.setCoolingDown(true);

                for (final SmsListener listener : listeners) {
                    if (listener != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    listener.onCountdownTick(scene, getRemainingMillis(scene));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        }, 0, 1000);
    }

    @SuppressLint("StaticFieldLeak")
    private void fetchTimestamp(final ResultCallback<JSONObject> callback) {
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... voids) {
                JSONObject data = null;

                // 本地时间戳作为默认值
                try {
                    String jsonstr = "{\n" +
                            "    \"timestamp\": " + System.currentTimeMillis() + ",\n" +
                            "    \"vid\": \"\"\n" +
                            "  }";
                    data = new JSONObject(jsonstr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    String result = HttpUtil.fetchWithEncoding(apiUrls.optString(TIMESTAMP_URL_KEY).replace("{client}", clientId)
                            .replace("$client$", clientId),8000,null
                    );

                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optBoolean("success")) {
                            data = jsonObject.optJSONObject("content");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return data;
            }

            @Override
            protected void onPostExecute(JSONObject data) {
                super.onPostExecute(data);
                callback.onResult(true, data);
            }
        }.execute();
    }

    public interface ResultCallback<T> {
        void onResult(boolean success, T data);
    }

    private void saveSendTime(SmsScene scene, long sendTime) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putLong(LAST_SEND_TIME_PREF_KEY + "-" + scene.sceneId, sendTime);
        edit.apply();
    }

    private long getLastSendTime(SmsScene scene) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(LAST_SEND_TIME_PREF_KEY+ "-" + scene.sceneId, 0);
    }

    private final void showCaptcha(final Context context, final String vid, final SmsScene scene, final ResultCallback<JSONObject> callback) {

        if(TextUtils.isEmpty(vid)) {
            try {
                callback.onResult(true, new JSONObject("{'signal':'pass', data:'无需人机验证'}"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.man_machine_verfication, null);
        final WebView webView = (WebView) view.findViewById(R.id.webview);
        final ProgressWheel pb = (ProgressWheel) view.findViewById(R.id.pb);
        pb.setVisibility(View.VISIBLE);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/81.0.4044.122 Safari/537.36");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setMinimumHeight(dpToPx(context, 270));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                try {
                    callback.onResult(false, new JSONObject("{'signal':'cancel', data:'取消'}"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        webView.addJavascriptInterface(new JsBridge(new ResultCallback<JSONObject>() {
            @Override
            public void onResult(boolean success, JSONObject data) {
                callback.onResult(success, data);
                dialog.dismiss();
            }
        }), "vaptchaInterface");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pb.setVisibility(View.GONE);
                final String text = "var tag = document.createElement('script');\n" +
                        "    tag.type = 'text/javascript';\n" +
                        "    tag.async = true;\n" +
                        "    tag.charset = 'utf-8';\n" +
                        "    tag.src = '" + "https://static.account.example/js/vaptcha_android.js" + "';\n" +
                        "    document.body.appendChild(tag)";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(text, null);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.loadUrl("https://v.vaptcha.com/app/android.html?vid=" + vid + "&scene=" + scene.sceneId + "&lang=zh-CN&offline_server=https://www.vaptchadowntime.com/dometime");
        dialog.show();
    }

    public class JsBridge {

        ResultCallback<JSONObject> callback;

        public JsBridge(ResultCallback<JSONObject> tResultCallback) {
            this.callback = tResultCallback;
        }

        @JavascriptInterface
        public void signal(String str) {
            try {
                final JSONObject json = new JSONObject(str);
                if ("pass".equals(json.getString("signal"))) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(true, json);
                        }
                    });
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(false, json);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.onResult(false, new JSONObject("{'signal':'exception', data:'出现异常'}"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

    }

    public static int dpToPx(Context ctx, float dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static abstract class SmsListener {

        public void onLoginStart() {
        }

        public void onSendStart(SmsScene scene) {
        }

        /**
         * 倒计时，当millis为0时表示倒计时结束，可以发送
         */
        public void onCountdownTick(SmsScene scene, long millis) {
        }

        public void onSendResult(SmsScene scene, boolean success, String msg) {
        }

        /**
         * 登录结果回调
         */
        public void onLoginResult(boolean success, String msg, String mobile, String nickname) {
        }
    }

    public enum SmsScene {
        LOGIN(1),
        RESET_PASSWORD(2),
        CHANGE_MOBILE(3),
        LOGOFF(4),
        ;

        int sceneId;
        boolean sending, coolingDown;

        SmsScene(int sceneId) {
            this.sceneId = sceneId;
        }

        public boolean isSending() {
            return sending;
        }

        public void setSending(boolean sending) {
            this.sending = sending;
        }

        public boolean isCoolingDown() {
            return coolingDown;
        }

        public void setCoolingDown(boolean coolingDown) {
            this.coolingDown = coolingDown;
        }

        @NonNull
        @Override
        public String toString() {
            return "" + sceneId;
        }
    }
}
