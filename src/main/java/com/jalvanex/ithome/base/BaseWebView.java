/*
 * WebView on the JSSDK base that adds an app marker, the current theme mode and the app version to
 * the user agent, registers itself on the EventBus during init, and passes theme changes to page
 * script through the "onAppThemeChanged" handler. It also holds callbacks for option menus, share
 * config, UI changes and messages, plus a loading view and a URL-check flag, which other code sets
 * and reads; this class only stores them. Owners call releaseView to undo the EventBus
 * registration made in onInit.
 */
package com.jalvanex.ithome.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;

import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import jalvanex.jssdk.JsonUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SettingsStore;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import jalvanex.jssdk.JSSDKAPI;
import jalvanex.jssdk.JSSDKWebView;

public class BaseWebView extends JSSDKWebView<BaseJsApi> {

    private OnCreateOptionMenusCallback mOnCreateOptionMenusCallback;
    private OnSetShareConfigCallback mOnSetShareConfigCallback;
    private OnChangeUICallback mOnChangeUICallback;
    private OnReceiveMessageCallback mOnReceiveMessageCallback;
    private View mLoadingDialogView;
    /**
     * Defaults to true; this class only stores it.
     */
    private boolean mCheckUrl = true;

    public interface OnCreateOptionMenusCallback{
        void onCreateOptionMenus(JSONArray options);
    }

    public interface OnChangeUICallback{
        void onChangeUI(HashMap<String, Boolean> hashMap);
    }

    public interface OnSetShareConfigCallback{
        boolean onSetShareConfig(String text, String title, String webUrl, String imageUrl);
    }

    public interface OnReceiveMessageCallback{
        void onReceiveMessage(JSONObject data, JSSDKAPI.Callback<LinkedHashMap<String, Object>> callback);
    }


    public BaseWebView(Context context) {
        this(context, null);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getCustomUserAgent() {
        // Example: in day mode the result is the old agent plus " ithome/rmsdklevel2/day/" and the
        // version; with colors reversed and black night mode it becomes ".../night/amoled/" and
        // the version.
        String oldUA = getSettings().getUserAgentString();
        // Without this, a null agent would put the text "null" at the start.
        if(oldUA== null) oldUA = "";

        String UIMode = "day/";
        if(ThemeHelper.getInstance().isColorReverse()){
            UIMode = "night/";
            if(ThemeHelper.getInstance().isNightModeUseBlack()){
                UIMode += "amoled/";
            }
        }
        return oldUA + " ithome/rmsdklevel2/" + UIMode + CommonUtils.getVersionName(getContext(), true);
    }

    @Override
    public void onInit() {
        super.onInit();
        WebSettings settings = getSettings();
        try{
            String deviceInfo = CommonUtils.getDeviceModelName(getContext());
            // setSafeBrowsingEnabled needs API 26. Devices whose model name ends in " sprd" are
            // skipped, and the value comes from the "safeBrowserEnable" setting, defaulting to
            // false. Any exception, for example from a null model name, is swallowed so init can
            // go on.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
                if(!deviceInfo.toLowerCase().endsWith(" sprd"))
                    settings.setSafeBrowsingEnabled((Boolean) SettingsStore.getValue("safeBrowserEnable", false));
            }
        }catch (Exception ex){
        }
        // The check stops a second registration if onInit runs again.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    public void releaseView(){
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean isDebugEnable() {
        return Logger.isEnabled();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags viewFlags) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("isDark", ThemeHelper.getInstance().isColorReverse());
        map.put("useAmoledBlack", ThemeHelper.getInstance().isNightModeUseBlack());
        // Sends one JSON string argument, for example {"isDark":true,"useAmoledBlack":false}; the
        // LinkedHashMap keeps the keys in this order.
        callHandler("onAppThemeChanged", new Object[]{JsonUtils.toJsonString(map)});
    }


    public OnCreateOptionMenusCallback getmOnCreateOptionMenusCallback() {
        return mOnCreateOptionMenusCallback;
    }

    public void setmOnCreateOptionMenusCallback(OnCreateOptionMenusCallback mOnCreateOptionMenusCallback) {
        this.mOnCreateOptionMenusCallback = mOnCreateOptionMenusCallback;
    }

    public OnSetShareConfigCallback getmOnSetShareConfigCallback() {
        return mOnSetShareConfigCallback;
    }

    public void setOnSetShareConfigCallback(OnSetShareConfigCallback mOnSetShareConfigCallback) {
        this.mOnSetShareConfigCallback = mOnSetShareConfigCallback;
    }

    public OnChangeUICallback getmOnChangeUICallback() {
        return mOnChangeUICallback;
    }

    public void setOnChangeUICallback(OnChangeUICallback mOnChangeUICallback) {
        this.mOnChangeUICallback = mOnChangeUICallback;
    }

    public OnReceiveMessageCallback getmOnReceiveMessageCallback() {
        return mOnReceiveMessageCallback;
    }

    public void setOnReceiveMessageCallback(OnReceiveMessageCallback mOnReceiveMessageCallback) {
        this.mOnReceiveMessageCallback = mOnReceiveMessageCallback;
    }

    public boolean ismCheckUrl() {
        return mCheckUrl;
    }

    public void setCheckUrl(boolean mCheckUrl) {
        this.mCheckUrl = mCheckUrl;
    }

    public View getmLoadingDialogView() {
        return mLoadingDialogView;
    }

    public void setLoadingDialogView(View mLoadingDialogView) {
        this.mLoadingDialogView = mLoadingDialogView;
    }
}
