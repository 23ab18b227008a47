/*
 * Persists typed settings as key/value database rows and keeps an in-memory map of values already
 * written or read. init must run first to bind the DAO. Until then, every lookup fails inside a
 * catch block: putValue stores nothing, getValue returns defaultValue, and removeValue does
 * nothing. putValue replaces a row by deleting and reinserting it. getValue serves the map first;
 * otherwise it reads the column that matches defaultValue's runtime type and caches the result.
 * The string constants are the key names passed to these three methods, and each one is the exact
 * text of a row's Key column.
 */
package com.jalvanex.ithome.utils;

import com.jalvanex.ithome.base.MyApplication;
import com.jalvanex.ithome.database.DatabaseKeyValueEntity;
import com.jalvanex.ithome.database.DatabaseKeyValueEntityDao;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;

public class SettingsStore {
    /**
     * Bound by init. All queries, inserts and deletes go through it, so it must be set before any
     * other method is called.
     */
    private static DatabaseKeyValueEntityDao entityDao;
    /**
     * Holds values per key after a successful putValue insert or a getValue read, and is checked
     * before the database. Entries are only removed one key at a time in removeValue; the map has
     * no size limit or eviction.
     */
    private static LinkedHashMap<String, Object> valueCache = new LinkedHashMap<>();

    /**
     * Takes the DAO from the application's DAO session. Call it once, before any other method.
     */
    public static void init(MyApplication app) {
        entityDao = app.getDaoSession().getDatabaseKeyValueEntityDao();
    }

    public static void putValue(@NonNull String key, @NonNull Object value) {
        // The new entity holds the key plus only the one typed column that matches value's class.
        // For example, putValue("k", 16) sets only the int column. A value of any other class
        // writes a row with just the key, yet the cache still stores the object.
        DatabaseKeyValueEntity entity = new DatabaseKeyValueEntity();
        entity.setKey(key);
        if (value instanceof String) {
            entity.setStringValue((String) value);
        } else if (value instanceof Integer) {
            entity.setIntValue((Integer) value);
        } else if (value instanceof Boolean) {
            entity.setBooleanValue((Boolean) value);
        } else if (value instanceof Float) {
            entity.setFloatValue((Float) value);
        } else if (value instanceof Long) {
            entity.setLongValue((Long) value);
        } else if (value instanceof Double) {
            entity.setDoubleValue((Double) value);
        }

        DatabaseKeyValueEntity historyEntity = null;
        try {
            // Any lookup exception is printed and treated as "no existing row", which sends the
            // write down the insert branch.
            historyEntity = entityDao.queryBuilder().where(DatabaseKeyValueEntityDao.Properties.Key.eq(key)).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (historyEntity == null) {
            try {
                entityDao.insert(entity);

                // The cache is updated only after insert returns; if insert throws, the cache
                // keeps whatever it held for the key before.
                valueCache.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // The old row is deleted and a new one inserted rather than updated in place, so
                // no column from an earlier value of another type survives.
                entityDao.delete(historyEntity);
                entityDao.insert(entity);

                valueCache.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static <T> T getValue(@NonNull String key, Object defaultValue) {
        // A cache hit returns the stored object, even null, without checking defaultValue's type.
        // If the types differ, the unchecked cast fails at the caller's assignment.
        if (valueCache.containsKey(key)) {
            return (T) valueCache.get(key);
        }

        Object result = null;

        DatabaseKeyValueEntity currentE = null;
        try {
            currentE = entityDao.queryBuilder().where(DatabaseKeyValueEntityDao.Properties.Key.eq(key)).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (currentE == null) {
            // A missing row returns defaultValue without caching it, so every such call queries
            // the database again.
            return (T) defaultValue;
        } else {
            // The column is chosen from defaultValue's class: "" reads the string column, 0 the
            // int column, 0L the long column and false the boolean column. So a key must be read
            // with a default of the type it was written with.
            if (defaultValue instanceof String) {
                String strValue = currentE.getStringValue();
                // A null string column maps to "" rather than to defaultValue.
                result = strValue == null ? "" : strValue;
            } else if (defaultValue instanceof Integer) {
                result = currentE.getIntValue();
            } else if (defaultValue instanceof Boolean) {
                result = currentE.getBooleanValue();
            } else if (defaultValue instanceof Float) {
                result = currentE.getFloatValue();
            } else if (defaultValue instanceof Long) {
                result = currentE.getLongValue();
            } else if (defaultValue instanceof Double) {
                result = currentE.getDoubleValue();
            }

            // Caches the column value. When defaultValue is null or of an unhandled type, result
            // stays null and that null is cached, so later calls return null without querying.
            valueCache.put(key, result);

            return (T) result;
        }
    }

    public static void removeValue(@NonNull String key) {
        DatabaseKeyValueEntity currentE = null;
        try {
            // A lookup exception is printed and leaves currentE null, so nothing is deleted or
            // uncached.
            currentE = entityDao.queryBuilder().where(DatabaseKeyValueEntityDao.Properties.Key.eq(key)).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (currentE != null) {
            // Unlike in putValue, this delete sits outside any try. A DAO exception therefore
            // reaches the caller before the cache entry is removed.
            entityDao.delete(currentE);

            // A cached value is dropped only when a row was found. A key held only in the cache
            // keeps returning its cached value.
            if (valueCache.containsKey(key))
                valueCache.remove(key);
        }
    }

    //是否在资讯中使用 lapin评论
    public static final String USE_LAPIN_COMMENT_IN_NEWS = "useLapinCommentInNews";
    //圈子标签位置前缀
    public static final String QUAN_TAG_POSITION_PREFIX = "quanTagPositionPrefix";
    //4G 下加载 GIF
    public static final String LOAD_GIF_4G = "loadGif4G";
    //最新资讯排序数据
    public static final String NEWEST_NEWS_ORDER_DATA = "newestNewsOrderData";
    //取消用户通知
    public static final String CANCEL_USER_NOTICE = "cancelUserNotice";
    //圈规则 hash
    public static final String QUAN_RULE_HASH = "quanRuleHash";
    //启用上次阅读位置
    public static final String ENABLE_LAST_READ_ITEM = "enableLastReadItem";
    //列表文字大小
    public static final String LIST_FONT_SIZE = "listFontSize";
    //链接卡片 CSS 时间戳
    public static final String LINK_CARD_CSS_TIMESTAMP = "linkCardCSSTimestamp";
    /**
     * Each key string is matched exactly with eq in the Key column and used as the cache key.
     * Changing a value orphans rows saved under the old string, and two constants with equal
     * values would share one row.
     */
    public static final String RECEIVE_BETA_STAT_TIMESTAMP = "receiveBetaStatTimestamp";
    //资讯页状态栏是否半透明
    public static final String NEWS_TRANSLUCENT_STATUS_BAR = "newsTranslucentStatusBar";
    //上次提醒用户通知关闭的时间
    public static final String LAST_NOTIFICATION_TIP_DISABLE_TIME = "lastNotificationTipDisableTime";
    //不再显示通知关闭提示
    public static final String NOT_SHOW_NOTIFICATION_DISABLE_TIP = "notShowNotificationDisableTip";
    //上次下载被屏蔽用户列表的时间
    public static final String LAST_DOWNLOAD_USER_BE_BLOCKED_LIST_TIME = "lastDownloadUserBeBlockedListTIme";
    //lapin我的资产
    public static final String LAPIN_MY_ASSETS_SHOW = "lapinMyAssetsShow";
    /**
     * Each member of a _SHOW/_URL pair is a separate row and cache entry; writing one never
     * changes the other.
     */
    public static final String LAPIN_MY_ASSETS_URL = "lapinMyAssetsUrl";
    //lapin我的退款
    public static final String LAPIN_REFUND_SHOW = "lapinRefundShow";
    public static final String LAPIN_REFUND_URL = "lapinRefundUrl";
    //音量键上下翻页
    public static final String VOLUME_UP_DOWN = "volumeUpDown";
    //跳转拼多多
    public static final String JUMP_TO_PDD = "jumpToPdd";
    //热评栏目禁用评论的 key 前缀
    public static final String DISABLE_COMMENT_HOT_COMMENT_COLUMN_PREFIX = "disableComment4HotCommentColumnPrefix-";

    /**
     * 签到 H5 地址
     */
    public static final String CHECK_IN_H5_URL = "checkInH5Url";

    /**
     * 登录相关
     */
    //本地用户权限
    public static final String LOCAL_USER_AUTH = "localUserAuth";
    //本地用户vip 总开关
    public static final String LOCAL_VIP_SWITCH = "localVipSwitch";
    //上次点击的登录方式
    public static final String LAST_LOGIN_TYPE_CLICK = "lastLoginTypeClick";
    //上次登录成功的登录方式
    public static final String LAST_LOGIN_TYPE_SUCCESS = "lastLoginTypeSuccess";

    /**
     * H5 地址配置
     */
    //坐牢界面
    public static final String PRISON_H5_URL = "prisonH5Url";
    /**
     * After a restart the cache is empty, so reads of these keys depend on a default of the same
     * type as the stored value.
     */
    public static final String PRISON_H5_SHOW = "prisonH5Show";

    //vip
    public static final String VIP_H5_URL = "vipH5Url";
    public static final String VIP_H5_SHOW = "vipH5Show";
    //用户管理
    public static final String USER_MGR_H5_URL = "userMgrH5Url";
    public static final String USER_MGR_H5_SHOW = "userMgrH5Show";
    //评论管理
    public static final String COMMENT_MGR_H5_URL = "commentMgrH5Url";
    public static final String COMMENT_MGR_H5_SHOW = "commentMgrH5Show";
    //举报
    public static final String REPORT_H5_URL = "reportH5url";
    //考试 H5 及弹窗配置
    public static final String EXAM_H5_URL = "examH5Url";
    /**
     * Each key is cached independently; removeValue on one leaves the others' cached values in
     * place.
     */
    public static final String EXAM_H5_SHOW = "examH5Show";
    public static final String EXAM_DIALOG_TITLE = "examDialogTitle";
    public static final String EXAM_DIALOG_CANCEL = "examDialogCancel";
    public static final String EXAM_DIALOG_SURE = "examDialogSure";

    //首页彩蛋配置
    public static final String HOME_EGG_H5_URL = "homeEggH5Url";
    public static final String HOME_EGG_ENABLE = "homeEggEnable";
    //关于彩蛋
    public static final String ABOUT_EGG_H5_URL = "aboutEggH5Url";
    public static final String ABOUT_EGG_ENABLE = "aboutEggEnable";

    //js 文件时间戳
    public static final String JS_SDK_MIN_TIMESTAMP = "jsSdkMinTimestamp";
    /**
     * If such a timestamp is written as a Long, reading it with the int default 0 selects
     * getIntValue instead of getLongValue; pass 0L.
     */
    public static final String NEWS_INFO_JS_TIMESTAMP = "newsInfoJsTimestamp";
    public static final String LAPIN_INFO_JS_TIMESTAMP = "lapinInfoJsTimestamp";
    public static final String QUAN_INFO_JS_TIMESTAMP = "quanInfoJsTimestamp";
    //lapin卡片 CSS 时间戳
    public static final String LAPIN_CARD_CSS_TIMESTAMP = "lapinCardCssTimestamp";

    //是否展示资讯页内的手势提示
    public static final String SHOW_NEWS_INFO_GESTURE_TIP = "showNewsInfoGestureTip";

    //文件名字
    public static final String LAPIN_CARD_CSS_FILENAME = "lapinCardCssFilename";
    /**
     * A String default selects getStringValue. For a key written with another type, the string
     * column is null, so the read yields "" rather than the default.
     */
    public static final String LINK_CARD_CSS_FILENAME = "linkCardCssFilename";
    public static final String JS_SDK_MIN_FILENAME = "jsSdkMinFilename";
    public static final String NEWS_INFO_JS_FILENAME = "newsInfoJsFilename";
    public static final String LAPIN_INFO_JS_FILENAME = "lapinInfoJsFilename";
    public static final String QUAN_INFO_JS_FILENAME = "quanInfoJsFilename";

    //发表评论输入框提示
    public static final String SEND_COMMENT_HINT = "sendCommentHint";
    //删除评论确认文案
    public static final String DELETE_COMMENT_CONFIRM_TEXT = "deleteCommentConfirmText";

    /**
     * Only the string value reaches the database and cache; the constant's name plays no part in
     * storage.
     */
    public static final String DELETE_COMMENT_REFRESH_COIN = "deleteCommentRefreshCoin";

    //勋章数量
    public static final String MEDAL_COUNT = "medalCount";
    //点亮的勋章 id 列表
    public static final String MEDAL_LIGHT_ID_LIST = "medalLightIdList";
    //圈子是否允许打赏
    public static final String QUAN_ALLOW_REWARD = "quanAllowReward";
    //收益列表是否显示提示
    public static final String INCOME_LIST_SHOW_TIP = "incomeListShowTip";
    //是否显示评论已禁用提示
    public static final String SHOW_COMMENT_DISABLE_TIP = "showCommentDisableTip";

    //是否显示编辑评分
    public static final String SHOW_EDITOR_GRADE = "showEditorGrade";

    //是否显示关注手势不可用提示
    public static final String SHOW_FOLLOW_GESTURE_NOT_AVAILABLE_TIP = "showFollowGestureNotAvailableTip";

    //评论管理中回复我的最新id
    public static final String COMMENT_MANAGE_LAST_REPLY_ME_ID = "commentManageLastReplyMeId";
    //圈子的回复我最新id
    public static final String QUAN_MANAGE_LAST_REPLY_ME_ID = "quanManageLastReplyMeId";

    //新闻列表是否屏蔽关键字
    public static final String ENABLE_NEWS_LIST_KEYWORD_FILTER = "enableNewsListKeywordFilter";
    //新闻列表关键词屏蔽排除项
    public static final String NEWS_LIST_KEYWORD_FILTER_EXCLUDE = "newsListKeywordFilterExclude";
    //关键词屏蔽排除的 cid
    public static final String NEWS_LIST_KEYWORD_FILTER_EXCLUDE_CID = "newsListKeywordFilterExcludeCid";

    //申请位置权限
    public static final String APPLY_LOCATION_PERMISSION = "applyLocationPermission";

    //登录重试
    public static final String LOGIN_RETRY = "loginRetry";

    //首页下拉刷新
    public static final String HOME_TOP_REFRESH = "homeTopRefresh";

    //自定义主题及其时间戳
    public static final String ITHEME_CUSTOM = "ithemeCustom";
    /**
     * Both timestamp keys use the same read rule: the stored column is chosen by the default's
     * type, not by the key.
     */
    public static final String ITHEME_DEFAULT_TIMESTAMP = "ithemeDefaultTimeStamp";
    public static final String ITHEME_CUSTOM_TIMESTAMP = "ithemeCustomTimeStamp";

    //上次下载关注用户列表的时间
    public static final String LAST_DOWNLOAD_FOLLOW_USER_LIST_TIME = "lastDownloadFollowUserListTime";

    //用户等级阈值
    public static final String USER_LEVEL_THRESHOLD = "userLevelThreshold";
    //是否展示老圈子样式
    public static final String QUAN_OLD_STYLE = "quanOldStyle";
    /**
     * An absent key returns its default on every call without caching, so each of those calls
     * queries the database again.
     */
    public static final String PRIVACY_POLICY_TYPE = "privacyPolicyType";
    //是否展示添加桌面的提示
    public static final String SHOW_SHORTCUT_DIALOG = "showShortcutDialog";

    //添加关键词时是否打开推送
    public static final String ADD_KEYWORD_OPEN_PUSH = "addKeywordOpenPush";

    //acd 是否启用
    public static final String ACD_ENABLE = "acdEnable";
    //acd 位置
    public static final String ACD_POSITION = "acdPosition";

    //是否显示 lapin 广告
    public static final String SHOW_LAPIN_AD = "showLapinAd";
    //是否显示 acd 广告
    public static final String SHOW_ACD_AD = "showAcdAd";

    /**
     * Reading with a null default yields null even when a row exists, and that null is then cached
     * for the key.
     */
    public static final String MASK_HOLDER = "maskHolder";

    //安全浏览
    public static final String SAFE_BROWSER_ENABLE = "safeBrowserEnable";
    //是否显示相关新闻
    public static final String SHOW_RELATE_NEWS = "showRelateNews";
    //是否显示底部评论
    public static final String SHOW_BOTTOM_COMMENT = "showBottomComment";

    //新闻列表本地关键字屏蔽
    public static final String ENABLE_NEWS_LIST_KEYWORD_FILTER_LOCAL = "enableNewsListKeywordFilterLocal";

    //评论列表本地关键字屏蔽
    public static final String ENABLE_COMMENT_LIST_KEYWORD_FILTER_LOCAL = "enableCommentListKeywordFilterLocal";
    //圈子列表本地关键字屏蔽
    public static final String ENABLE_QUAN_LIST_KEYWORD_FILTER_LOCAL = "enableQuanListKeywordFilterLocal";

    //显示屏蔽黑名单提示
    public static final String SHOW_TIP_BLACK_USER = "showTipBlackUser";

    //jingdu 自动滚动及间隔
    public static final String JINGDU_AUTO_SCROLL = "jingduAutoScroll";
    public static final String JINGDU_AUTO_SCROLL_INTERVAL = "jingduAutoScrollInterval";

    //新闻列表是否显示图片类型的新闻在右侧
    public static final String NEWS_LIST_IMG_TYPE_RIGHT = "newsListImgTypeRight";

    //新闻栏目列表最后 id
    public static final String NEWS_COLUMN_LIST_LAST_ID = "newsColumnListLastId";

    //忽略的 WebView 地址
    public static final String IGNORE_WEBVIEW_URLS = "ignoreWebviewUrls";

    //不支持的圈子版块
    public static final String QUAN_SECTION_UNSUPPORT = "quanSectionUnsupport";

    /**
     * putValue writes a typed column only for String, Integer, Boolean, Float, Long or Double; any
     * other class leaves the row with just its key.
     */
    public static final String ENCRYPT_NEWS_KEY = "encryptNewsKey";

    //登录短信验证码 key
    public static final String LOGIN_SMS_CODE_KEY = "loginSmsCodeKey";

    //禁用 emoji 彩蛋
    public static final String DISABLE_EMOJI_PAINT_EGG = "disableEmojiPaintEgg";

    //新闻列表 web item 调试开关
    public static final String ENABLE_NEWS_LIST_WEB_ITEM_DEBUG = "enableNewsListWebItemDebug";

    //调试直播状态
    public static final String DEBUG_LIVE_STATE = "debugLiveState";

    /**
     * putValue for a key already in the database removes the old row first, so at most one row per
     * key results from these writes.
     */
    public static final String ENABLE_TAIL_PICK_ERROR = "enableTailPickError";

    //原始设备型号名
    public static final String ORIGINAL_DEVICE_MODEL_NAME = "orignalDeviceModelName";

    public static final String SHOW_LIST_TYPE_SWITCH_TIPS = "showListTypeSwitchTips";

    //评论展开按钮距离右边距离
    public static final String COMMENT_UNFOLD_FAB_MARGIN_RIGHT = "commentUnfoldFabMarginRight";
    //评论展开按钮距离下方距离
    public static final String COMMENT_UNFOLD_FAB_MARGIN_BOTTOM = "commentUnfoldFabMarginBottom";

    /**
     * A hash value written as a String must be read with a String default; an Integer default
     * would read the int column instead.
     */
    public static final String CLOSED_NEWS_BOTTOM_AD_URL_HASH = "closedNewsBottomAdUrlHash";

    //修改评论显示的等级、声望、时间
    public static final String MODIFY_COMMENT_LEVEL = "modifyCommentLevel";
    /**
     * Within one process, a getValue after putValue returns the cached object itself, whatever
     * type defaultValue has.
     */
    public static final String MODIFY_COMMENT_PRESTIGE = "modifyCommentPrestige";
    public static final String MODIFY_COMMENT_TIME = "modifyCommentTime";

    //评论默认排序
    public static final String DEFAULT_QUAN_REPLY_ORDER = "defaultQuanReplyOrder";
    /**
     * Each order key is its own row, so the two defaults are stored and cached separately.
     */
    public static final String DEFAULT_NEWS_COMMENT_ORDER = "defaultNewsCommentOrder";
    //圈子上传图片最大尺寸
    public static final String QUAN_UPLOAD_IMG_MAX_SIZE = "quanUploadImgMaxSize";
    //我的 IT 号 地址、等级、声望
    public static final String ME_IT_ACCOUNT_URL = "meITAccountUrl";
    public static final String ME_IT_ACCOUNT_LEVEL = "meITAccountLevel";
    /**
     * Values put under these keys stay in the static cache for the life of the process unless
     * removeValue finds a row for them.
     */
    public static final String ME_IT_ACCOUNT_PRESTIGE = "meITAccountPrestige";
    //列表 WebView 上次高度
    public static final String LIST_WEBVIEW_LAST_HEIGHT = "listWebviewLastHeight";
    //是否拥有 IT 号
    public static final String HAS_IT_ACCOUNT = "hasItAccount";
}
