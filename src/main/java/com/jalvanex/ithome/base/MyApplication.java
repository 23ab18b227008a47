/*
 * Application that sets up process-wide state at startup: a per-process WebView data directory,
 * helper init and, only in the main process, EventBus config, theme, a network receiver and a
 * count of live activities that stops speech when the last one is destroyed. Every process
 * registers UserInfoController on the default EventBus, refreshes login and initializes emoji.
 * Database-backed services come from initServices, which onCreate does not call; getDaoSession
 * returns null until initDatabase succeeds there.
 */
package com.jalvanex.ithome.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.jalvanex.emotionkeyboard.emoji.EmojiManager;
import com.jalvanex.ithome.account.ContributeManager;
import com.jalvanex.ithome.account.FavoriteManager;
import com.jalvanex.ithome.account.GoldTaskController;
import com.jalvanex.ithome.account.PostActions;
import com.jalvanex.ithome.account.QuanDataController;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.database.CustomOpenHelper;
import com.jalvanex.ithome.database.DaoMaster;
import com.jalvanex.ithome.database.DaoSession;
import com.jalvanex.ithome.helpers.AccountSwitchHelper;
import com.jalvanex.ithome.helpers.AppInitHelper;
import com.jalvanex.ithome.helpers.BrowsingHistoryHelper;
import com.jalvanex.ithome.helpers.CondomHelper;
import com.jalvanex.ithome.helpers.GreenDaoHelper;
import com.jalvanex.ithome.helpers.NewsListFilterKeywordHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.SpeechHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.receivers.NetReceiver;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CustomFontManager;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SettingsStore;

import me.weishu.reflection.Reflection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.database.Database;

public class MyApplication extends Application {

    private DaoSession daoSession;
    public static boolean isMainProcess = false;
    private static final String TAG = "MyApplication";
    /**
     * Activities created minus activities destroyed, counted in the main process only.
     */
    private int activityCount = 0;

    public DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initApp();
    }

    private void initApp(){
        String processName = CommonUtils.getProcessName();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            // From Android P, processes may not share one WebView data directory, so each non-main
            // process gets a suffix of its own process name.
            if (!getPackageName().equals(processName)){
                WebView.setDataDirectorySuffix(processName);
            }
        }
        CondomHelper.init(this);
        AppInitHelper.init(this);
        // Only the main process (or an unknown process name) runs the UI-related setup
        if (TextUtils.isEmpty(processName) || processName.equals(getPackageName())) {
            initEventBus();
            ThemeHelper.getInstance().init(this);
            registerReceiver(new NetReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    activityCount++;
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    activityCount--;
                    // Rotation is excluded: an only activity being recreated takes the count from
                    // 1 to 0 with isChangingConfigurations true, so speech keeps running.
                    if(activityCount == 0 && !activity.isChangingConfigurations()){
                        Logger.logError(TAG, "application级别的onStop");
                        SpeechHelper.getInstance().stopSpeech();
                    }
                }
            });
        }
        // The check avoids registering the singleton twice.
        if(!EventBus.getDefault().isRegistered(UserInfoController.getInstance())){
            EventBus.getDefault().register(UserInfoController.getInstance());
        }
        UserInfoController.getInstance().refreshLogin(this);

        // 初始化表情
        EmojiManager.init(this);
    }

    public void initServices() {
        initDatabase();
        ImageLoader.initImageLoader(this);
        ServerInterfaceHelper.init(this);
        // 初始化自定义字体
        CustomFontManager.init(this);
    }

    //初始化数据库
    private void initDatabase() {
        try {
            CustomOpenHelper helper = new CustomOpenHelper(this, "ithome-db");
            Database db = helper.getEncryptedWritableDb("<DATABASE_PASSWORD>");
            // The session is set before the helpers because PostActions below reads a DAO from it.
            // Any exception skips every later step and is only logged.
            daoSession = new DaoMaster(db).newSession();
            BrowsingHistoryHelper.getInstance().init(this);
            FavoriteManager.getInstance().init(this);
            ContributeManager.getInstance().initDraftDao(this);
            GoldTaskController.getInstance().init(this);
            SettingsStore.init(this);
            QuanDataController.getInstance().initDao(this);
            PostActions.setLikeDao(getDaoSession().getQuanLikeEntityDao());
            AccountSwitchHelper.getInstance().init(this);
            NewsListFilterKeywordHelper.getInstance().init(this);
            GreenDaoHelper.getInstance().init(this);
        } catch (Exception e){
            e.printStackTrace();
            Logger.logError("DATEBASE", e.getMessage());
        }
    }

    /**
     * installDefaultEventBus throws if the default bus already exists, so this must run before the
     * first getDefault call. With logging off, the default bus keeps its standard settings.
     */
    private void initEventBus(){
        if (Logger.isEnabled()) {
            EventBus.builder()
                    .throwSubscriberException(false)
                    .installDefaultEventBus();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done in attachBaseContext so secondary dex files are loaded before onCreate runs any
        // code.
        MultiDex.install(this);
        Reflection.unseal(base);
    }
}
