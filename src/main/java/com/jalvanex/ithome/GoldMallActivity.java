/*
 * Hosts a web-based gold mall in a WebView with back, forward, refresh and share buttons, a night
 * theme and a payment hand-off. onCreate applies the theme first so that nightMode is set before
 * setupWebView builds the user agent. loadGoldMallUrl then picks the start URL (intent extra, then
 * saved preference, then default) and appends login and theme parameters. Alipay payment links are
 * intercepted and sent to PayActivity, whose result triggers a JavaScript re-login, while
 * onPayResult pushes payment outcomes into the page as JSON. Page script supplies share data
 * through the GoldMallProxy bridge, and the share button reads it from shareInfo.
 */
package com.jalvanex.ithome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvanex.common.AppUtils;
import com.jalvanex.common.PreferenceUtils;
import com.jalvanex.ithome.model.PayResult;
import com.jalvanex.ithome.util.CryptoUtils;
import com.jalvanex.ithome.util.StatisticsUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("HardCodedStringLiteral")
public class GoldMallActivity extends RMActivity {
    /**
     * Assigned in setupWebView during onCreate; several handlers still check it for null before
     * use.
     */
    WebView webView;
    LinearLayout headerLayout, footerLayout;
    /**
     * Built in onCreate on the main thread, so runnables posted by reloadPage run there.
     */
    private MainHandler mainHandler;
    public static final int RESULT_OK_CODE = 1;
    public static final int RESULT_CANCEL_CODE = 2;
    public static final int RESULT_ERROR_CODE = 3;
    public static final int RESULT_EXTRA_CODE = 4;
    public static final int RESULT_OTHER_CODE = 5;

    /**
     * Raw share payload set by page script through JsBridge.getShareInfo. The share button parses
     * it as JSON and falls back to the raw string when parsing fails.
     */
    String shareInfo;
    private static final int REQUEST_CODE = 23;
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();


    public static String DEFAULT_ID = "YOUR_APP_ID";
    public static String ZERO_VALUE = "0";
    public static String PHONE_LABEL = "\u7535\u8bdd";
    public static String PHONE_LABEL_ENCODED = "%E7%94%B5%E8%AF%9D";
    /**
     * Has no message cases of its own; it serves as the post target for reloadPage.
     */
    @SuppressLint("NewApi")
    private static class MainHandler extends Handler {
        public MainHandler(Context activity) {
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    private GestureDetector gestureDetector;
    /**
     * Filled from the nightMode preference in applyNightMode. setupWebView and loadGoldMallUrl
     * both read it, so applyNightMode has to run before them.
     */
    private boolean nightMode;
    /**
     * Holds the composed start URL from loadGoldMallUrl and then each finished page from
     * onPageFinished. reloadPage feeds it back into loadGoldMallUrl as the explicit URL.
     */
    String lastLoadedUrl;
    /**
     * Set to 1 when the last finished URL contains "index", otherwise 0.
     */
    int mode;
    private static final String DEFAULT_GOLD_MALL_URL = "https://mall.example/shop/shopindex.aspx";
    /**
     * Starts as the default, and loadGoldMallUrl replaces and extends it in place. onReceivedError
     * builds its error URL on whatever value this holds at that moment.
     */
    private String goldMallUrl = DEFAULT_GOLD_MALL_URL;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goldmall);
        // Clears the red-dot flag and sets RESULT_OK with needc=true up front, so the caller
        // receives that result however this screen is closed.
        PreferenceUtils.put(this,"showGoldMoreRedDot",false);
        setResult(Activity.RESULT_OK, getIntent().putExtra("needc",true));
        mainHandler = new MainHandler(this);
        ImageButton topbarbtn = (ImageButton)findViewById(R.id.top_bar_button_return);
        // Runs before setupWebView, so webView is still null here and both history buttons start
        // disabled.
        bindNavButtons();
        updateNavButtons();

        assert topbarbtn != null;
        topbarbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The same exit animation pair is used by onBackPressed and the fling handler.
                overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
            }
        });

        // Order matters: applyNightMode sets nightMode, which setupWebView and loadGoldMallUrl
        // read. A null coinshopurl extra makes loadGoldMallUrl fall back to the saved or default
        // URL.
        applyNightMode();
        setupWebView();
        loadGoldMallUrl(getIntent().getStringExtra("coinshopurl"));

    }



    private void bindNavButtons(){
        // A single listener serves all four buttons and branches on the clicked view's id.
        View.OnClickListener navClickListener =new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.ib_gold_mall_back:
                        if(webView!=null && webView.canGoBack()) webView.goBack();
                        break;
                    case R.id.ib_gold_mall_forward:
                        if(webView!=null && webView.canGoForward()) webView.goForward();
                        break;
                    case R.id.ib_gold_mall_refresh:
                        webView.reload();
                        break;
                    case R.id.ib_gold_mall_share:
                        try {
                            // optString returns an empty string when url is absent, so writing it
                            // back guarantees the key exists before the object is re-serialized
                            // and shared.
                            JSONObject jsonobj = new JSONObject(shareInfo);
                            String shareurl = jsonobj.optString("url");
                            jsonobj.put("url", shareurl);
                            ShareUtil.share(GoldMallActivity.this, jsonobj.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Invalid JSON falls back to sharing the page's raw string unchanged.
                            ShareUtil.share(GoldMallActivity.this, shareInfo);
                        }
                        break;
                }
            }
        };

        ImageButton ibGoldMallBackButton = (ImageButton) findViewById(R.id.ib_gold_mall_back);
        ImageButton ibGoldMallForwardButton = (ImageButton) findViewById(R.id.ib_gold_mall_forward);
        ImageButton ibGoldMallRefreshButton = (ImageButton) findViewById(R.id.ib_gold_mall_refresh);
        ImageButton ibGoldMallShareButton = (ImageButton) findViewById(R.id.ib_gold_mall_share);

        ibGoldMallBackButton.setOnClickListener(navClickListener);
        ibGoldMallForwardButton.setOnClickListener(navClickListener);
        ibGoldMallRefreshButton.setOnClickListener(navClickListener);
        ibGoldMallShareButton.setOnClickListener(navClickListener);
    }


    /**
     * Exposed to page script as GoldMallProxy. JavascriptInterface methods are called on a WebView
     * background thread rather than the UI thread.
     */
    public class JsBridge {
        @JavascriptInterface
        public void getShareInfo(String args) {
            shareInfo = args;
        }
    }

    private void setupWebView() {
        webView = (WebView)findViewById(R.id.wv_gold_mall);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        JsBridge jSMethods = new JsBridge();
        webView.addJavascriptInterface(jSMethods,"GoldMallProxy");
        // Pages are fetched from the network instead of the cache on every load, including refresh
        // and history steps.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop, WebView blocks HTTP resources on HTTPS pages by default;
            // compatibility mode lets some of them load.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Example: an agent ending in Safari/537.36 becomes "Safari/537.36 ITHome/3.13 NightMode"
        // in night mode, so requests carry the app marker and the theme.
        String ua = webView.getSettings().getUserAgentString();
        ua += " ITHome/3.13";
        if (nightMode) ua += " NightMode";
        Log.e("TAG",ua);
        webView.getSettings().setUserAgentString(ua);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                super.onReceivedError(view, req, rerr);
                String url = req.getUrl().toString();
                if (url.toLowerCase().contains("mall.example/sdk/navigateintoapp.aspx")){
                    int code = rerr.getErrorCode();
                    String codeS = code+"";

                    String requrl;
                    if (code == -2){
                        requrl = "errorcode="+codeS+"&to="+url;
                    }else {
                        requrl = "errorcode="+codeS+"&to=";
                    }
                    if(webView!=null)webView.loadUrl(goldMallUrl+"?"+requrl);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // App Store links close the screen instead of loading.
                if(url.startsWith("https://itunes.apple.com")) {
                    finish();
                    return true;
                }
                // Payment URLs are never loaded. Their order data is extracted and handed to
                // PayActivity under request code 66, which onActivityResult matches.
                if(url.contains("sdk/AlipayPayment")){
                    String orderinfo = null;
                    String encodedinfo = null;
                    try {
                        Uri uri = Uri.parse(url);
                        if(uri.isOpaque()){
                            // An opaque URI is read as "raw_info = <order>}\",<sign>". Example:
                            // after the prefix is removed, "abc}\",SIG" gives order info abc and
                            // signature SIG, and the marker's three characters belong to neither.
                            // Without the marker, both values stay null.
                            String params = Uri.decode(uri.getEncodedSchemeSpecificPart());
                            params = params.replaceFirst("raw_info = ", "");
                            if(params.lastIndexOf("}\",")>0) {
                                orderinfo = params.substring(0, params.lastIndexOf("}\","));
                                encodedinfo = params.substring(params.lastIndexOf("}\",")+3);
                            }

                        }
                        else {
                            // Otherwise the decoded query is split on & and then =, so
                            // orderinfo=X&encodedinfo=Y yields X and Y.
                            String params = uri.getQuery();
                            String vs[] = params.split("&");
                            for(String v : vs){
                                String[] args = v.split("=");
                                if(args[0].equals("orderinfo")){
                                    orderinfo = args[1];
                                }else if (args[0].equals("encodedinfo")){
                                    encodedinfo = args[1];
                                }
                            }
                        }
                    }catch (Exception e){
                        // Parse failures are only logged; a value that stays null is concatenated
                        // below as the text "null".
                        e.printStackTrace();
                    }
                    try {
                        // Example: order X and sign Y give X&sign=Y&sign_type="RSA", passed as the
                        // info extra with type alipay.
                        String info = orderinfo+"&sign="+encodedinfo+"&"+"sign_type=\"RSA\"";
                        Intent i = new Intent(GoldMallActivity.this, PayActivity.class);
                        i.putExtra("info", info);
                        i.putExtra("type", "alipay");
                        i.putExtra("needc",true);
                        i.putExtra("coinshopurl",getIntent().getStringExtra("coinshopurl"));
                        startActivityForResult(i, 66);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // Every other URL stays inside this WebView rather than opening an external
                // browser.
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if(url.contains("index")) mode = 1;
                else mode = 0;
                lastLoadedUrl = url;
                // canGoBack and canGoForward change as pages finish, so the button states are
                // refreshed here.
                updateNavButtons();
                super.onPageFinished(view, url);
            }
        });
    }

    private void loadGoldMallUrl(String coinUrl)
    {
        if(!TextUtils.isEmpty(coinUrl))
        {
            goldMallUrl = coinUrl;
        }
        else
        {
            String url = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("goldMallUrl", "");
            if(!TextUtils.isEmpty(url))
            {
                goldMallUrl = url;
            }
        }
        String userHash ="";
        if(ItHomeApplication.getUserInfo()!=null){
            try {
                // Joins the account and the saved password with a form-feed character and encrypts
                // them with the app key. If encryption throws, userHash stays empty and no
                // userhash parameter is added.
                userHash = CryptoUtils.encrypt(ItHomeApplication.getUserInfo().getAccount() + "\f" + PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("password", ""), ItHomeApplication.getCryptoKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(!TextUtils.isEmpty(coinUrl)){
                // Uses & when the given URL already has a query and ? otherwise. The preference
                // and default URLs always get ?.
                goldMallUrl += coinUrl.contains("?")?"&":"?";
            }
            else{
                goldMallUrl += "?";
            }
            // The hash goes on whenever the saved or default URL is used. A given URL only gets it
            // when its host matches the default mall host or the saved preference's host.
            if (!TextUtils.isEmpty(userHash) && (TextUtils.isEmpty(coinUrl) || isGoldMallHost(goldMallUrl))) {
                goldMallUrl += "userhash=" + userHash + "&";
            }
            goldMallUrl += "from=2";

            // apptheme is 1 in night mode and 0 in day mode.
            int nm = nightMode?1:0;
            goldMallUrl +="&apptheme=" + nm;
        }
        webView.loadUrl(goldMallUrl);
        lastLoadedUrl = goldMallUrl;
    }

    private boolean isGoldMallHost(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String host = Uri.parse(url).getHost();
        if (host == null) return false;
        if (host.equalsIgnoreCase(Uri.parse(DEFAULT_GOLD_MALL_URL).getHost())) return true;
        String configured = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("goldMallUrl", "");
        return !TextUtils.isEmpty(configured) && host.equalsIgnoreCase(Uri.parse(configured).getHost());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same label, so each visible period is counted
        // once.
        StatisticsUtils.onPageStart(getApplicationContext(), this, "任务列表");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtils.onPageEnd(getApplicationContext(), this, "任务列表");
    }
    @Override
    public void onBackPressed() {
        // The back key walks web history first and only closes the screen once there is nothing
        // left to go back to.
        if(webView!=null && webView.canGoBack()){
            webView.goBack();
            return;
        }
        finish();
        overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
    }

    final void updateNavButtons(){
        // With a null webView, both buttons are disabled.
        if(webView!=null && webView.canGoBack()){
            findViewById(R.id.ib_gold_mall_back).setEnabled(true);
        }
        else{
            findViewById(R.id.ib_gold_mall_back).setEnabled(false);
        }
        if(webView!=null && webView.canGoForward()){
            findViewById(R.id.ib_gold_mall_forward).setEnabled(true);
        }
        else{
            findViewById(R.id.ib_gold_mall_forward).setEnabled(false);
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Only onFling acts. It closes the screen on a mostly horizontal left-to-right fling of more
     * than 100 px.
     */
    private class SwipeListener implements GestureDetector.OnGestureListener{
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float dx= e1.getX()-e2.getX();
            float dy=e1.getY()-e2.getY();
            // Example: a fling from x=50 to x=300 with 40 px of vertical drift gives dx=-250 and a
            // ratio of -6.25, so the screen closes; 100 px of drift gives -2.5 and nothing
            // happens. With zero drift the float division yields an infinite ratio, which also
            // passes.
            float ratio = dx/dy;
            if((ratio>3||ratio<-3) && !(dx>100) && dx<-100){
                finish();
                overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
            }

            return true;
        }
    }

    @SuppressLint("NewApi")
    private void applyNightMode()
    {
        // Sets nightMode before any view styling; day mode only changes the status bar, and the
        // views keep their layout defaults.
        nightMode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("nightMode", false);
        if(nightMode)
        {
            AppUtils.setStatusBarColor(this, true, R.color.t_title_bg);
            findViewById(R.id.header_bar).setBackgroundResource(R.drawable.navigationbar_bkimage_nologo_night);
            findViewById(R.id.ll_main).setBackgroundResource(R.color.t_background_2b);
            ((TextView)findViewById(R.id.header_tv)).setTextColor(Color.parseColor("#8a8a8a"));

            ImageView goldIcon = (ImageView)findViewById(R.id.gold_icon);
            // getColorFilter exists from Jelly Bean, so there the tint is applied only when the
            // icon has no filter yet; older versions apply it unconditionally.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                if (goldIcon.getColorFilter() == null){
                    goldIcon.setColorFilter(Color.parseColor("#a7a7a7"), PorterDuff.Mode.MULTIPLY);
                }
            }else {
                goldIcon.setColorFilter(Color.parseColor("#a7a7a7"), PorterDuff.Mode.MULTIPLY);
            }
            ((ImageButton)findViewById(R.id.top_bar_button_return)).setImageResource(R.drawable.goldmall_exit_night);

        }
        else
        {
            AppUtils.setStatusBarColor(this, true, R.color.main_theme_statusbar);
        }
    }

    // After a successful payment, log the page in again with the user hash
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 66 matches the PayActivity launch in shouldOverrideUrlLoading. The hash is
        // rebuilt as in loadGoldMallUrl and passed to appasynclogin only when the current page is
        // on a mall host. A null user info throws inside the try and is only logged.
        if(requestCode== 66&&resultCode== Activity.RESULT_OK){
            try {
                String userhash =  CryptoUtils.encrypt(ItHomeApplication.getUserInfo().getAccount() + "\f" + PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("password", ""), ItHomeApplication.getCryptoKey());
                if(!TextUtils.isEmpty(userhash)&&webView!=null&&isGoldMallHost(webView.getUrl())){
                    webView.loadUrl("javascript:appasynclogin('" + userhash+"')");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void reloadPage(){
        // Posting to the main-thread handler lets callers on other threads trigger the reload. The
        // last URL then goes through loadGoldMallUrl as an explicit URL, and the query parameters
        // are appended to it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadGoldMallUrl(lastLoadedUrl);
            }
        });
    }
    /**
     * Builds a JavaScript object literal from a WeChat SDK BaseResp or an Alipay PayResult and
     * hands it to the page's payback function. Any other type, or null, leaves the string empty,
     * and nothing is sent.
     */
    public void onPayResult(Object resp) {
        String payResp = "";
        if(resp instanceof BaseResp) {
            BaseResp wxResp = (BaseResp) resp;
            if(wxResp.getType() == 5 && wxResp.errCode != 0) {
            }
            // Example: errCode -2 gives {paycompany:"weixin",resultStatus:"-2"}.
            payResp = "{paycompany:\"weixin\",resultStatus:\"" + wxResp.errCode + "\"}";
        }else if(resp instanceof PayResult){
            PayResult alipayResp = (PayResult) resp;
            payResp = "{paycompany:\"zhifubao\",apppayresult:{resultStatus:\"" + alipayResp.getResultStatus() + "\",result:\"" + alipayResp.getResult() + "\",memo:\"" + alipayResp.getMemo() + "\"}}";
        }
        if(!TextUtils.isEmpty(payResp)&&webView!=null){
            // The literal is embedded in a quoted script string and turned into an object by eval
            // before payback(json) is called.
            webView.loadUrl("javascript:(function(){var json = eval('('+'"+payResp+"'+')');payback(json);})()");
        }

    }

}
