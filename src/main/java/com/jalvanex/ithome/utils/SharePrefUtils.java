/*
 * Holds the table of preference key names, plus static helpers that store and read values in one
 * private SharedPreferences file named by PREFS_NAME. putPreference and getPreference pick the
 * typed SharedPreferences call from the runtime type of the value or default passed in, so a key
 * must be written and read with the same boxed type. removePreference, clearPreferences,
 * hasPreference and getAllPreferences work on that same file. Every write goes through
 * EditorApplier, which uses apply when it can find it by reflection and otherwise falls back to
 * commit. The overloads without a Context take it from Utils.getApp().
 */
package com.jalvanex.ithome.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SharePrefUtils {

    /**
     * Every public method below opens this same file in MODE_PRIVATE, so clearPreferences removes
     * the values of all keys declared here at once.
     */
    public static final String PREFS_NAME = "share_data";
    /**
     * Plain String constants; none of the helper methods in this class references any constant
     * except PREFS_NAME.
     */
    public static final String VERSION_302 = "302";
    public static final String VERSION_500 = "500";
    public static final String VERSION_420 = "420";
    public static final String VERSION_590 = "590";
    public static final String VERSION_6000 = "6000";
    public static final String VERSION_600_RELEASE = "600release";
    public static final String VERSION_6030 = "6030";
    public static final String VERSION_626 = "626";
    public static final String VERSION_6670 = "6670";
    public static final String VERSION_67200 = "67200";
    public static final String VERSION_6750=  "6750";
    public static final String FONT_VERSION_675=  "675Font0";
    public static final String VERSION_6800 = "6800";
    public static final String VERSION_700_RELEASE = "700release";
    public static final String VERSION_701 = "701";
    public static final String VERSION_732 = "732";
    public static final String VERSION_738 = "738";

    public static final String LATEST_APP_VERSION = "latestAppVersion";
    public static final String CLOUD_CGS_VERSION_NEW = "cloudCgsVersionNew";

    public static final String NEED_UPDATE_NEWS_COLUMN = "needUpdateNewsColumn";
    public static final String ALREADY_EDIT_NEWS_COLUMN = "alreadyEditNewsColumn";

    public static final String NEWS_COLUM_DEVICE_ID = "newsColumDeviceId";

    public static final String GRADE_THRESHOLD = "gradeThreshold";
    public static final String GRADE_TOTAL_SCORE = "gradeTotalScore";

    public static final String EDITOR_GRADE_THRESHOLD = "editorGradeThreshold";
    public static final String EDITOR_GRADE_TOTAL_SCORE = "editorGradeTotalScore";

    public static final String REWARD_LEAST = "rewardLeast";
    public static final String REWARD_M1 = "rewardM1";
    public static final String REWARD_M2 = "rewardM2";
    public static final String REWARD_M3 = "rewardM3";
    public static final String REWARD_M4 = "rewardM4";
    public static final String REWARD_M5 = "rewardM5";
    public static final String REWARD_M6 = "rewardM6";
    public static final String REWARD_DEFAULT_SELECT = "rewardDefaultSelect";

    public static final String LAPIN_COLUMNS = "lapinColumns";
    public static final String LAPIN_COLUMNS_NAMES = "lapinColumnsNames";
    public static final String LAPIN_ALL_NAME = "lapinAllName";
    public static final String LAPIN_WEB_ITEM_CONFIG = "lapinWebItemConfig";
    public static final String QUAN_WEB_ITEM_CONFIG = "quanWebItemConfig";
    public static final String LAPIN_COLUMN_TAG = "lapinColumnTag";
    public static final String GOLD_MORE_VERSION = "goldMoreVersion";
    public static final String SHOW_GOLD_MORE_RED_DOT = "showGoldMoreRedDot";

    public static final String SRP_NAME = "srp_name";
    public static final String SRP_LURL = "srp_lurl";
    public static final String SRP_SHOW = "srp_show";
    public static final String SRP_VALID = "srp_valid";
    public static final String SUBS_NAME = "subs_name";
    public static final String SUBS_LURL = "subs_lurl";
    public static final String SUBS_SHOW = "subs_show";

    public static final String SHOW_SPLASH_AD = "showSplashAd";

    public static final String TEST_NEW_SERVER = "testNewServer";

    public static final String NAVIGATION_BAR_COLOR = "navigationBarColor";

    public static final String MANUAL_DNS4_LOGIN = "manualDNS4Login";
    public static final String LOGIN_FEEDBACK = "loginFeedback";

    public static final String ENTER_NEW_LIVE = "enterNewLive";
    public static final String LAPIN_TMALL = "lapinTmall";
    public static final String USER_JD_ID = "userJdId";
    public static final String GESTURE = "gesture";
    public static final String SWIPE_TYPE = "swipetype";
    public static final String FAVORITE_TIP = "favoriteTip";

    public static final String READ_TASK_FINISHED = "readTaskFinished";
    public static final String LAST_READ_TASK_TIME = "lastReadTaskTime";
    /**
     * READ_TASK_FINISHED_2 holds the same string as READ_TASK_FINISHED, and LAST_READ_TASK_TIME_2
     * the same as LAST_READ_TASK_TIME, so each pair reads and writes one stored entry.
     */
    public static final String READ_TASK_FINISHED_2 = "readTaskFinished";
    public static final String LAST_READ_TASK_TIME_2 = "lastReadTaskTime";

    public static final String AUTO_HIDE_APPBAR_AND_BOTTOM_BAR = "autoHideAppbarAndBottomBar";
    public static final String CLICK_TO_SCROLL_NEXT_SCREEN = "clickToScrollNextScreen";
    public static final String CLICK_TO_SCROLL_NEXT_SCREEN_DEFAULT = "clickToScrollNextScreenDefault";
    public static final String SPEECH_ACCENT = "speechAccent";
    public static final String SPEECH_SPEED = "speechSpeed";
    public static final String SPEECH_INTONATION = "speechIntonation";
    public static final String FIRST_USE_SPEECH = "firstUseSpeech";
    public static final String LAPIN_INFO_AD_ALREADY_LIST_SIZE = "lapinInfoAdAlreadyListSize";
    public static final String USE_XIAOMI_AD = "useXiaomiAd";
    public static final String USER_JD_KEPLER = "userJdKepler";
    public static final String JD_TO_APP = "jdToApp";
    public static final String JD_POSITION_ID_FLOW = "jdPositionIdFlow";

    public static final String USER_NEW_INIT = "userNewInit";
    public static final String SHOW_SHOPPING_GUIDE = "showShoppingGuide";
    public static final String USER_CENTER_DEVICE = "userCenterDevice";
    public static final String SERVER_INTERFACE_VERSION = "serverInterfaceVersion";
    public static final String SERVER_INTERFACE_ANALYZED_APP_VERSION = "serverInterfaceAnalyzedAppVersion";
    public static final String SERVER_COLUMN_ANALYZED_APP_VERSION = "serverColumnAnalyzedAppVersion";

    public static final String INFOAD_SHOW_FEEDBACK = "infoadShowFeedback";
    public static final String LAPIN_CLICK_FEEDBACK = "lapinClickFeedback";
    public static final String LAPIN_CLICK_FEEDBACK_URL = "lapinClickFeedbackUrl";

    public static final String HUAWEI_PUSH_TOKEN = "huaweiPushToken";
    /**
     * 上次注册的推送工具名称
     */
    public static final String PUST_TOOL_NAME_LAST_REGISTER = "pustToolNameLastRegister";
    public static final String GET_COUPON_RESULT_ACTION = "getCouponResultAction";


    public static final String DOWNLOAD_APP_FAILED_SEND = "downloadAppFailedSend";
    public static final String DOWNLOAD_FAILED_SEND_URL = "downloadFailedSendUrl";
    public static final String LAST_DOWNLOAD_CLOUD_SEND_FEEDBACK_HTTPS = "lastDownloadCloudSendFeedbackHttps";

    /**
     * Same string as LAST_DOWNLOAD_CLOUD_SEND_FEEDBACK_HTTPS, so both constants address one stored
     * entry.
     */
    public static final String LAST_DOWNLOAD_CLOUD_SEND_FEEDBACK_HTTPS_2 = "lastDownloadCloudSendFeedbackHttps";
    public static final String TEST_TOKEN = "testtesttest161209";

    public static final String UMENG_PUSH_SERVICE = "umengPushService";
    public static final String UMENG_PUSH_SERVICE_CHANGED = "umengPushServiceChanged";

    public static final String APIR = "apir";

    public static final String USER_SECTIONS = "user_sections";
    public static final String USER_SECTIONS_MROE = "user_sections_mroe";

    public static final String NO_IMG = "noImg";
    public static final String USE_SMALL_LIST_SPACE = "useSmallListSpace";
    public static final String FAVO_VERSION = "favoVersion";


    public static final String DEVICE_WINDOW_PIXEL_RATIO = "deviceWindowPixelRatio";

    public static final String TOOL_BAR_COLOR = "toolBarColor";

    /**
     * ClickSoundPlayer reads this key through getPreference with a 0.5f default and plays at full
     * volume when the value lies outside 0 to 1. A value stored as anything but a Float makes that
     * getFloat call throw ClassCastException.
     */
    public static final String NAV_CLICK_SOUND_VOL = "navClickSoundVol";
    public static final String SOUND_CLICK = "soundClick";
    public static final String SOUND_SEND = "soundSend";
    /**
     * ClickSoundPlayer reads SOUND_TASK through this class, but it reads the "soundClick" and
     * "soundSend" switches through SettingsStore instead.
     */
    public static final String SOUND_TASK = "soundTask";

    public static final String VIBRATE_FEEDBACK = "vibrateFeedback";

    public static final String USER_COLOR = "userColor";
    public static final String COLOR_ACCENT = "colorAccent";
    public static final String USER_COLOR_DARK = "userColorDark";
    public static final String COLOR_REVERSE = "colorReverse";
    public static final String IS_LIGHT_THEME = "isLightTheme";
    public static final String THEME_TYPE = "themeType";
    public static final String USE_GLOBAL_GREY_THEME = "useGlobalGreyTheme";
    public static final String ENABLE_SPRING_THEME = "enableSpringTheme";
    public static final String ENABLE_SPRING_THEME_ANIMATION = "enableSpringThemeAnimation";
    public static final String ENABLE_NEW_THEME = "enableNewTheme";

    public static final String USER_RECENT_COLORS = "userRecentColors";

    public static final String AUTO_CLEAN = "autoClean";
    public static final String AUTO_NIGHT = "autoNight";
    public static final String THEME_MODE_FOLLOW_SYSTEM = "themeModeFollowSystem";//夜间模式 是否跟随系统
    public static final String AUTO_NIGHT_START_HOUR = "autoNightStartHour";
    public static final String AUTO_NIGHT_START_MIN = "autoNightStartMin";
    public static final String AUTO_NIGHT_END_HOUR = "autoNightEndHour";
    public static final String AUTO_NIGHT_END_MIN = "autoNightEndMin";
    public static final String AUTO_NIGHT_START = "autoNightStart";
    public static final String AUTO_NIGHT_END = "autoNightEnd";
    public static final String THEME_MODE = "themeMode";
    public static final String DEFAULT_UA = "defaultUA";
    public static final String LAPIN_CARD_CSS_TIMESTAMP = "lapinCardCssTimestamp";

    public static final String SPLASH_TEST = "splashTest";

    public static final String PUSH_ALIAS = "pushAlias";
    public static final String PUSH_TAG_BRAND = "pushTagBrand";
    public static final String PUSH_TAG_MODEL = "pushTagModel";
    public static final String PUSH_TAG_APP_VER = "pushTagAppVer";
    public static final String PUSH_TAG_SYS_VER = "pushTagSysVer";

    public static final String TAIL_CLICK = "tailClick";
    public static final String MASK_HOLDER = "maskHolder";

    public static final String ENABLE_PUSH_TIP_CANCEL = "enablePushTipCancel";
    public static final String REFUSE_BASIC_PERMISSION = "refuseBasicPermission";

    public static final String SPLASH_MODE = "splashMode";
    public static final String SPLASH_LOOP_INDEX = "splashLoopIndex";
    public static final String SPLASH_DATA_TIMESTAMP = "splashDataTimestamp";

    public static final String SHARE_USE_XIAOCHENGXU = "shareUseXiaochengxu";
    public static final String WEIXIN_SHARE_TYPE_DEFAULT = "weixinShareTypeDefault";
    public static final String PUSH_TAG_LAST_OPEN_MONTH = "pushTagLastOpenMonth";
    public static final String PUSH_TAG_LAST_OPEN_DAY = "pushTagLastOpenDay";

    public static final String NEW_SPLASH = "newSplash";
    public static final String RECEIVE_BETA_UPGRADE = "receiveBetaUpgrade";
    public static final String USE_SYSTEM_BROWSER = "useSystemBrowser";
    public static final String WIFI_AUTO_LIVE = "wifiAutoLive";
    public static final String IMG_RADIUS = "imgRadius";

    public static final String LAST_SHARE_TYPE = "lastShareType";
    /**
     * ClickSoundPlayer reads "navClickSound" through SettingsStore, not through this class.
     */
    public static final String NAV_CLICK_SOUND = "navClickSound";

    public static final String USE_SYSTEM_TTS_ENGINE = "useSystemttsEngine";

    public static final String USE_IMMERSED_STAUS_BAR = "useImmersedStausBar";

    /**
     * 上次显示浮动按钮的时间
     */
    public static final String TIME_LAST_SHOW_FLOATBTN = "timeLastShowFloatbtn";

    public static final String TAIL_JD_POSITION_ID = "tailJdPositionId";
    public static final String QUAN_SECTION_ORDER = "quanSectionOrder";
    public static final String CLOUD_APP_VERSION_CODE = "cloudAppVersionCode";
    public static final String CLOUD_APP_VERSION_NAME = "cloudAppVersionName";

    public static final String IMAGE_LOAD_ACC_LOCAL = "imageLoadAccLocal";

    /**
     * 主页页面标签需要默认的 index
     */
    public static final String DEFAULT_HOME_PAGE_INDEX = "defaultHomePageIndex";

    /**
     * 进入 App 后主页页面标签需要跳转到的标签
     */
    public static final String SET_HOME_PAGE_INDEX = "setHomePageIndex";

    /**
     * 是否长按 Tab 切换默认主页标签
     */
    public static final String LONG_PRESS_TO_SWITCH_DEFAULT_HOME_PAGE = "longPressToSwitchDefaultHomePage";

    /**
     * 上次获取海外定位的时间
     */
    public static final String TIME_LAST_GET_COUNTRY_CODE = "timeLastGetCountryCode";

    /**
     * 海外定位代码
     */
    public static final String LOCATION_COUNTRY_CODE = "locationCountryCode";

    public static final String SPECIAL_ID_FOR_OVERSEAS = "specialIdForOverseas";

    /**
     * 海外淘宝 pid
     */
    public static final String OVERSEAS_TAO_BAO_PID = "overseasTaoBaoPid";

    public static final String ORIGINAL_APK_CHANNEL = "originalApkChannel";

    public static final String QUAN_AUTO_SAVE = "quanAutoSave";

    public static final String USE_CONDOM_SDK = "useCondomSDK";

    /**
     * 上次修改头像的时间
     */
    public static final String LAST_TIME_MODIFY_AVATAR = "lastTimeModifyAvatar";

    /**
     * 首页弹窗 token
     */
    public static final String HOME_POPUP_TOKEN = "homePopupToken";

    /**
     * 新版首页弹窗关闭的时间
     */
    public static final String NEW_HOME_POPUP_CLOSE_TIME = "newHomePopupCloseTime";

    public static final String POPUP_CLICK = "popupClick";

    /**
     * 是否开启 高刷手机 高刷新率支持
     */
    public static final String ENABLE_HIGH_REFRESH_RATE = "enableHighRefreshRate";
    public static final String ENABLE_HIGH_REFRESH_RATE_DEFAULT = "enableHighRefreshRateDefault";

    /**
     * 本地的用户权限配置
     */
    public final static String LOCAL_USER_AUTH = "localUserAuth";

    /**
     * 隐私政策 类型
     */
    public final static String PRIVACY_POLICY_TYPE = "privacyPolicyType";

    public final static String NIGHT_MODE_USE_THEME = "nightModeUseTheme";

    public final static String NIGHT_FSG = "nightFSG";

    /**
     * 夜间模式手动切换
     */
    public final static String THEME_MODE_MANUAL = "themeModeManual";

    public final static String CHECK_IN_COIN_NUMS = "checkInCoinNums";

    public final static String CHECK_TOUGAO_COUNT = "checkTougaoCount";

    /**
     * 投稿采纳数
     */
    public final static String TOUGAO_ADOPTED_COUNT = "tougaoAdoptedCount";

    /**
     * 字体文件的文件名
     */
    public final static String FONT_FILE_NAME = "fontFileName";

    /**
     * 系统字体文件的路径
     */
    public final static String SYSTEM_FONT_FILE_PATH = "systemFontFilePath";

    /**
     * 系统字体文件的文件名
     */
    public final static String SYSTEM_FONT_FILE_NAME = "systemFontFileName";

    public static final String TECENT_TIM_AUTH = "tecentTimAuth";

    public static final String BIGBOOM_SUPPORT_PRESSURE1 = "bigboomSupportPressure1";

    public static final String BIGBOOM_SUPPORT_SIZE1 = "bigboomSupportSize1";

    /**
     * 是否开启 BigBoom
     */
    public static final String BIGBOOM_SWITCH1 = "bigboomSwitch1";

    /**
     * BigBoom 是否已经初始化过了
     */
    public static final String BIGBOOM_INITED1 = "bigboomInited1";

    /**
     * BigBoom 是否只按压力判定
     */
    public static final String BIGBOOM_PRESS_ONLY1 = "bigboomPressOnly1";

    /**
     * BigBoom 判定的 压力阈值
     */
    public static final String BIGBOOM_PRESSURE1 = "bigboomPressure1";

    public static final String BIG_BOOM_LEARN_COUNT = "bigBoomLearnCount";

    /**
     * BigBoom 判定区域大小
     */
    public static final String BIGBOOM_AREA1 = "bigboomArea1";

    /**
     * BigBoom Test
     */
    public static final String BIG_BOOM_TEST = "bigBoomTest";

    /**
     * BigBoom Test Pressure
     */
    public static final String BIG_BOOM_TEST_PRESSURE = "bigBoomTestPressure";

    /**
     * BigBoom Api
     */
    public static final String BIGBOOM_API = "bigboomapi";

    /**
     * BigBoom 灵敏度
     */
    public final static String BIG_BOOM_SENSITIVITY = "bigBoomSensitivity";

    /**
     * 用户是否同意投稿规则
     */
    public final static String USER_ACCEPT_CONTRIBUTE_RULE = "userAcceptContributeRule";

    /**
     * BigBoom 是否开启 震动
     */
    public final static String VIBRATE_BIG_BOOM = "vibrateBigBoom";

    /**
     * BigBoom 是否开启 WebView 菜单
     */
    public final static String BIGBOOM_WEB_MENU_ENABLE = "bigboomWebMenuEnable";

    /**
     * BigBoom 引擎
     */
    public final static String BIG_BOOM_ENGINE = "bigBoomEngine";

    /**
     * IT 账号是否提示打开推送
     */
    public final static String IT_ACCOUNT_OPEN_PUSH_TIP = "itAccountOpenPushTip";

    /**
     * 在手势模式下是否使用透明的 Nav Bar 配色
     */
    public final static String USE_TRANS_NAV_BAR_IN_GESTURE_MODE = "useTransNavBarInGestureMode";

    /**
     * 是否开启自动清理缓存
     */
    public static final String AUTO_CLEAR_CACHE = "autoClearCache";

    /**
     * 是否绑定了淘宝
     */
    public static final String AUTH_TAOBAO = "authTaobao";

    /**
     * 淘宝 AppID
     */
    public static final String ALI_APP_ID = "aliAppId";

    /**
     * 淘宝 绑定地址
     */
    public static final String ALI_BIND_URL = "aliBindUrl";

    public static final String USER_ID_LIST_ZI_HAI = "userIdListZiHai";

    /**
     * 是否在导航栏显示讨论
     */
    public static final String SHOW_NAV_DISCUSS = "showNavDiscuss";

    /**
     * Picks the Editor call from the runtime type of object: String, Integer, Boolean, Float and
     * Long go to the matching put method, and anything else is stored as its toString() text. A
     * null object matches no instanceof check and reaches object.toString(), which throws
     * NullPointerException.
     */
    public static void putPreference(Context ctx, String key, Object object) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A fresh Editor is made for each call, so each putPreference writes and applies one key
        // on its own.
        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Example: 0.5 passed as a double arrives as a Double and is saved as the String
            // "0.5"; a later getPreference(key, 0.5f) then throws ClassCastException.
            editor.putString(key, object.toString());
        }

        // No success flag comes back to the caller; when apply is used, the value reaches memory
        // at once and disk later.
        EditorApplier.applyOrCommit(editor);
    }

    /**
     * Same as the Context overload, with the Context taken from Utils.getApp().
     */
    public static void putPreference(String key, Object object) {
        Context ctx = Utils.getApp();
        putPreference(ctx, key, object);
    }


    /**
     * 调用此方法后，可以像getString、getInt一样，传入defaultVal，获得不同类型的结果
     *
     * @param key    键
     * @param defVal 默认值
     * @return 返回Object
     */
    public static Object getPreference(String key, Object defVal) {
        // Same lookup as the Context overload, with the Context taken from Utils.getApp().
        Context ctx = Utils.getApp();
        return getPreference(ctx, key, defVal);
    }

    /**
     * Picks the typed getter from defVal's runtime type and returns defVal when the key is absent.
     * The stored value must have that same type: getPreference(ctx, "navClickSoundVol", 0.5f)
     * works for a stored Float but throws ClassCastException if the key holds an Integer.
     * Likewise, a default written as 5 (Integer) cannot read a value put as 5L (Long).
     */
    public static Object getPreference(Context ctx, String key, Object defVal) {
        // getSharedPreferences hands back the same cached instance for this file name within the
        // process, so a value written through apply is visible here right away.
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A null defVal, or one of another type such as a Double, matches no branch and yields
        // null without reading the file. Callers that unbox the result, like the (float) cast in
        // ClickSoundPlayer, must pass a default of one of the five supported types.
        if (defVal instanceof String)
            return sharedPreferences.getString(key, (String) defVal);
        else if (defVal instanceof Integer)
            return sharedPreferences.getInt(key, (Integer) defVal);
        else if (defVal instanceof Boolean)
            return sharedPreferences.getBoolean(key, (Boolean) defVal);
        else if (defVal instanceof Float)
            return sharedPreferences.getFloat(key, (Float) defVal);
        else if (defVal instanceof Long)
            return sharedPreferences.getLong(key, (Long) defVal);
        else
            return null;
    }

    /**
     * Removing a key that is absent has no effect; afterwards getPreference returns its default
     * and hasPreference returns false.
     */
    public static void removePreference(Context ctx, String key) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        EditorApplier.applyOrCommit(editor);
    }

    /**
     * Wipes every entry in the PREFS_NAME file, including keys that no constant here names,
     * because Editor.clear applies to the whole file.
     */
    public static void clearPreferences(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        EditorApplier.applyOrCommit(editor);
    }

    /**
     * Reports presence only, whatever the stored type; this tells an absent key apart from one
     * stored with a value equal to the default.
     */
    public static boolean hasPreference(Context ctx, String key) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.contains(key);
    }

    /**
     * Values come back boxed in the types they were stored with, so a value saved through the
     * toString() fallback in putPreference appears as a String.
     */
    public static Map<String, ?> getAllPreferences(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getAll();
    }

    /**
     * 通过反射优先使用 apply，不可用时退回 commit
     */
    private static class EditorApplier {

        /**
         * Looked up once, when EditorApplier is first used; null means the Editor has no public
         * apply method, and then every write goes through commit.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                // getMethod finds only public methods, which includes those declared on the Editor
                // interface itself.
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                return null;
            }
        }

        /**
         * When apply is available, the call returns right after invoke. If invoke throws one of
         * the caught reflection exceptions, the same editor is committed instead, so the pending
         * changes are still written on that path.
         */
        public static void applyOrCommit(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | InvocationTargetException | IllegalAccessException unused) {
                //ignore
            }
            // commit writes synchronously on the calling thread, and its boolean result is
            // discarded.
            editor.commit();
        }
    }

}
