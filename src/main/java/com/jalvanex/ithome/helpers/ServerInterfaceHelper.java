/*
 * Maps string keys to service address strings and keeps one process-wide instance, which init
 * builds from a serialized HashMap cached in the app's files directory. The constructor tries to
 * read that cache. When the file is missing or unreadable, or holds null, initByCode fills the map
 * with built-in addresses and writes it back to the same file. Callers look addresses up with get,
 * passing one of the public key constants. save replaces the whole map and reset restores the
 * built-in set, and both rewrite the cache file. init must run before getInstance, which returns
 * null until then.
 */
package com.jalvanex.ithome.helpers;

import android.content.Context;

import com.blankj.utilcode.util.CloseUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * Each public constant below is only a lookup key. get matches the constant's string value, not
 * its Java name, against the map, so any map handed to save must use these exact strings, with
 * case respected.
 */
public class ServerInterfaceHelper {
	
	/**
	 * Paired with SAVE_APP_SETTING. Their defaults differ only in the last path segment, but they
	 * are separate entries, so a saved map can point them at different hosts.
	 */
	public static final String GET_APP_SETTING = "getAppSetting";
	
	public static final String SAVE_APP_SETTING = "saveAppSetting";
	
	/**
	 * The default is a script file address rather than an API path, like those of
	 * APP_NEWS_DETAIL_JS, APP_LAPIN_DETAIL_JS and APP_QUAN_DETAIL_JS. get returns it whole, with
	 * nothing appended.
	 */
	public static final String JS_SDK_MIN = "jsSdkMin";
	
	public static final String APP_NEWS_DETAIL_JS = "appNewsDetailJs";
	
	/**
	 * The default is a stylesheet address under the same image host as LAPIN_CARD_AD_CSS. The two
	 * are separate entries, so each can be changed without touching the other.
	 */
	public static final String LINK_CARD_CSS = "linkCardCSS";
	
	public static final String ADD_MODIFY_EVENT = "addModifyEvent";
	
	public static final String GET_LINK_CARD_HTML = "getLinkCardHtml";
	
	public static final String BLACKLIST_RULE = "blacklistRule";
	
	public static final String EVENT_ADD_WEB = "eventAddWeb";
	
	/**
	 * Distinct from EVENT_DETAIL, whose key is "eventDetail". This default is a web page ending in
	 * a hidemenu=1 query, while EVENT_DETAIL's default is a bare API path.
	 */
	public static final String EVENT_DETAIL_WEB = "eventDetailWeb";
	
	public static final String ACCOUNT_MEDAL = "accountMedal";
	
	public static final String USER_MEDAL_RULE_PAGE = "userMedalRulePage";
	
	/**
	 * The key string ends in "New" though the constant name does not, so a saved map must use
	 * "accountMedalConfigNew" for this lookup to find anything.
	 */
	public static final String ACCOUNT_MEDAL_CONFIG = "accountMedalConfigNew";
	
	public static final String NEWS_ERROR_PICK = "newsErrorPIckUrl";

	public static final String NEWS_ERROR_FEEDBACK_LIST = "newsErrorFeedbackList";

	public static final String NEWS_ERROR_FEEDBACK_SUBMIT = "newsErrorFeedbackSubmit";
	
	public static final String LAPIN_COLUMN_JUMP = "lapinColumnJump";
	
	public static final String ACCOUNT_IS_BIND = "accountIsBind";
	
	public static final String ACCOUNT_BIND_WEB = "accountBindWeb";
	
	/**
	 * This key and the two after it have defaults under one open-platform path. THIRD_ACCOUNT_BIND
	 * and THIRD_ACCOUNT_UBIND are separate entries with addresses of their own.
	 */
	public static final String ACCOUNT_IS_BIND_TAOBAO = "accountIsBindTaobao";
	
	public static final String THIRD_ACCOUNT_BIND_TAOBAO = "thirdAccountBindTaobao";
	
	public static final String THIRD_ACCOUNT_UBIND_TAOBAO = "thirdAccountUbindTaobao";
	
	/**
	 * Its built-in address is character for character the same as SUBMIT_NEW_DEVICE_NAME's, so by
	 * default both keys reach one endpoint. Only a map passed to save can split them.
	 */
	public static final String ACCOUNT_DEVICE_NAME = "accountDeviceName";
	
	public static final String AVATAR_IMG_SRC = "avatarImgSrc";

	/**
	 * AVATAR_UPLOAD and AVATAR_UPLOAD_NEW are independent entries with different built-in paths.
	 * Choosing between them is up to callers; nothing in this class links the two.
	 */
	public static final String AVATAR_UPLOAD = "avatarUpload";
	
	public static final String AVATAR_UPLOAD_NEW = "avatarUploadNew";

	public static final String VOTE = "vote";
	
	/**
	 * The default ends in a slash, so it reads as a path prefix rather than a complete address,
	 * unlike VOTE, which names a full endpoint.
	 */
	public static final String VOTE_DATA = "voteData";

	public static final String NEWS_INFO_RELATED = "newsInfoRelated";
	
	public static final String NEWS_INFO_RELATED_MORE = "newsInfoRelatedMore";
	
	/**
	 * The defaults of this key and REPORT_REASON_QUAN are JSON files served over plain http rather
	 * than https.
	 */
	public static final String REPORT_REASON = "reportReason";
	
	public static final String REPORT_REASON_QUAN = "reportReasonQuan";
	
	public static final String QUAN_UNFOLD = "quanUnfold";
	
	public static final String QUAN_POST_COMPLAIN = "quanPostComplain";
	
	public static final String QUAN_POST_COMPLAIN_RESOLVE = "quanPostComplainResolve";
	
	public static final String QUAN_REPLY_COMPLAIN_RESOLVE = "quanReplyComplainResolve";
	
	public static final String QUAN_POST_COMPLAIN_USER_LIST = "quanPostComplainUserList";

	public static final String QUAN_POST_COMPLAIN_REPLY = "quanPostComplainReply";
	
	public static final String QUAN_REPLY_COMPLAIN_USER_LIST = "quanReplyComplainUserList";
	
	public static final String REGISTER = "register";
	
	/**
	 * The built-in value is just the site root with a trailing slash, the shortest default in the
	 * table.
	 */
	public static final String REGISTER_NEW = "registerNew";
	
	public static final String OLD_LOGIN = "oldLogin";
	
	public static final String GOLD_TASK = "goldTask";
	
	public static final String GOLD_TASK_H5 = "goldTaskH5";
	
	public static final String GOLD_TASK_NEW = "goldTaskNew";
	
	public static final String FORGET_PASSWORD = "forgetPassword";

	public static final String VALIDATE_ACCOUNT = "validateAccount";
	
	public static final String MODIFY_ALIPAY = "modifyAlipay";
	
	public static final String UPLOAD_LOG = "uploadLog";
	
	/**
	 * The default is a bare host with no trailing slash, whereas QUAN_SEND_IMG_SRC's default ends
	 * in "/". Code that joins paths onto these two values has to allow for that difference.
	 */
	public static final String LAPIN_LIST_THUMBNAIL = "lapinListThumbnail";
	
	public static final String INFOAD_FEEDBACK = "infoadFeedback";
	
	public static final String TOUGAO_RULE = "tougaoRule";

	/**
	 * The default ends in "?r=" with an empty value, so the string is unfinished until something
	 * is appended. CLOUD_CONFIG_HTTPS names the same file over https with no query.
	 */
	public static final String CLOUD_CONFIG = "cloudConfig";
	
	public static final String CLOUD_CONFIG_HTTPS = "cloudConfigHttps";
	
	/**
	 * The key string is "getMaxNewsId", differing from the constant name in letter case, which
	 * matters for lookups in a saved map.
	 */
	public static final String GET_MAX_NEWSID = "getMaxNewsId";
	
	public static final String RSS_STATIC_DETAIL = "rssStaticDetail";
	
	/**
	 * Each _NEW detail key here is a separate entry from its older counterpart. Its default sits
	 * under a json path, while the older keys use xml and rss paths.
	 */
	public static final String RSS_STATIC_DETAIL_NEW = "rssStaticDetailNew";

	public static final String RSS_DYNAMIC_DETAIL = "rssDynamicDetail";
	
	public static final String RSS_DYNAMIC_DETAIL_NEW = "rssDynamicDetailNew";
	
	public static final String LAPIN_DETAIL = "lapinDetail";
	
	public static final String LAPIN_DETAIL_NEW = "lapinDetailNew";
	
	/**
	 * The default carries count=3 followed by an empty signature= parameter at its end.
	 * LAPIN_DOUZAIMAI_NEW has the same path with no query at all.
	 */
	public static final String LAPIN_DOUZAIMAI = "lapinDouzaimai";
	
	public static final String LAPIN_DOUZAIMAI_NEW = "lapinDouzaimaiNew";
	
	/**
	 * No default is put for this key or for LAPIN_SLIDE_IMG_SRC in initByCode. get returns the
	 * caller's fallback for them unless a map passed to save supplies a value.
	 */
	public static final String LAPIN_SLIDE = "lapinSlide";

	public static final String LAPIN_SLIDE_IMG_SRC = "lapinSlideImgSrc";

	public static final String LAPIN_ALL_LIST_DATA = "lapinAllListData";

	public static final String LAPIN_ALL_SLIDE = "lapinAllSlide";
	
	public static final String LAPIN_CHILD_LIST_DATA = "lapinChildListData";

	/**
	 * The key string is "lapinChildSlideData", not a camel-case form of the constant name, so a
	 * saved map must use that exact string.
	 */
	public static final String LAPIN_CHILD_SLIDE = "lapinChildSlideData";

	public static final String SEARCH_LAPIN_NEW = "searchLapinNew";
	
	/**
	 * QUAN_HOT, QUAN_POST_LIST, QUAN_HOT_LOADMORE and QUAN_ALL_FLOOR_DATA all start with the same
	 * built-in address, a path ending in "/". They differ only once a saved map gives them
	 * different values.
	 */
	public static final String QUAN_HOT = "quanHot";
	
	public static final String QUAN_POST_LIST = "quanPostList";
	
	public static final String QUAN_LIKE = "quanLike";
	
	public static final String GET_QUAN_LIKE_DATA = "getQuanLikeData";
	
	public static final String FAV_POST = "favPost";
	
	public static final String GET_POST_FAV_LIST = "getPostFavList";

	public static final String QUAN_POST_AND_FIRST = "quanPostAndFirst";
	
	public static final String QUAN_POST_LOADMORE = "quanPostLoadMore";
	
	public static final String QUAN_HOT_LOADMORE = "quanHotLoadMore";
	
	/**
	 * The key string drops the "get" of the constant name, so it is "quanUncheckCount".
	 */
	public static final String GET_QUAN_UNCHECK_COUNT = "quanUncheckCount";
	
	public static final String QUAN_CATEGORY = "quanCategory";
	
	public static final String QUAN_CATEGORY_NEW = "quanCategoryNew";
	
	public static final String QUAN_MANAGE_MY = "quanManageMy";
	
	public static final String QUAN_MANAGE_MY_POST = "quanManageMyPost";
	
	public static final String QUAN_MANAGE_REPLY = "quanManageReply";
	
	/**
	 * Built-in value shared with QUAN_NEW_POST. QUAN_DELETE_POST2 instead shares its default with
	 * QUAN_RED_POINT, GET_LAST_POST and QUAN_REPLY_ETC.
	 */
	public static final String QUAN_DELETE_POST = "quanDeletePost";
	
	public static final String QUAN_DELETE_POST2 = "quanDeletePost2";

	public static final String SEARCH_NEWS = "searchNews";
	
	public static final String SEARCH_NEWS_NEW = "searchNewsNew";

	public static final String SEARCH_QUAN = "searchQuan";
	
	public static final String SEARCH_LAPIN = "searchLapin";
	
	public static final String SEARCH_USER = "searchUser";

	public static final String GET_LAST_COMMENT = "getLastComment";
	
	public static final String GET_LAST_COMMENT_NEW = "getLastCommentNew";
	
	/**
	 * Shares its built-in address with REPORT, GET_LAST_COMMENT and COMMENT_RED_POINT, so four
	 * keys reach the same service file until a saved map separates them.
	 */
	public static final String SUPPORT_AGAINST = "supportAgainst";
	
	public static final String NEWS_GRADE = "newsGrade";
	
	public static final String NEWS_GRADE_CANCEL = "newsGradeCancel";
	
	public static final String NEWS_GRADE_DATA = "newsGradeData";
	
	public static final String NEWS_HITCOUNT = "newsHitCount";

	public static final String POST_COMMENT = "postComment";

	public static final String GET_LAST_POST = "getLastPost";

	public static final String GET_LAST_POST_NEW = "getLastPostNew";

	/**
	 * The key strings of this constant and the two after it begin with "set", which the constant
	 * names leave out.
	 */
	public static final String QUAN_POST_LOCK = "setQuanPostLock";

	public static final String QUAN_POST_DOWN = "setQuanPostDown";

	public static final String QUAN_POST_REPLY_TOP = "setQuanPostReplyTop";

	public static final String QUAN_REPLY_NEW = "quanReplyNew";

	public static final String QUAN_UPLOAD_IMG = "quanUploadImg";
	
	public static final String QUAN_REPLY_ETC = "quanReplyEtc";

	/**
	 * The key string is "quanImgSrc". The default ends in "/", unlike LAPIN_LIST_THUMBNAIL's bare
	 * host.
	 */
	public static final String QUAN_SEND_IMG_SRC = "quanImgSrc";

	public static final String QUAN_NEW_POST = "quanNewPost";

	public static final String QUAN_POST_TAG = "quanPostTag";

	public static final String QUAN_EDIT_POST = "quanEditPost";
	
	/**
	 * The key string is "quanAllData". QUAN_ALL_FLOOR_DATA_CDN has a separate default under a json
	 * path that also ends in "/".
	 */
	public static final String QUAN_ALL_FLOOR_DATA = "quanAllData";
	
	public static final String QUAN_ALL_FLOOR_DATA_CDN = "quanAllDataCdn";

	public static final String QUAN_SET_ESSENCE = "quanSetEssence";

	public static final String QUAN_SET_ZHIDING = "quanSetZhiding";

	public static final String QUAN_MARK_HANDLE = "quanMarkHandle";
	
	public static final String QUAN_MARK_HANDLE_NEW = "quanMarkHandleNew";

	public static final String QUAN_RED_POINT = "quanRedPoint";

	public static final String GET_XIAOCHENGXU_IMG = "getXiaochengxuImg";

	public static final String QUAN_SHARE_PREFIX = "quanSharePrefix";
	
	public static final String EVENT_STATISTICS = "eventStatistics";
	
	public static final String FAVORITE_VERSION = "favoriteVersion";
	
	public static final String FAVORITE_DATA = "favoriteData";
	
	public static final String FAVORITE_NEW = "favoriteNew";
	
	public static final String UPLOAD_FAVORITE = "uploadFavorite";
	
	/**
	 * Its built-in address is identical to WXPAY_TRADE_NUMBER's, so both keys resolve to one
	 * endpoint by default.
	 */
	public static final String ALIPAY_TRADE_NUMBER = "alipayTradeNumber";
	
	/**
	 * The key string is "alipayParam", not a camel-case form of the constant name.
	 */
	public static final String ALIPAY_WEIXIN_PARAM = "alipayParam";
	
	public static final String WXPAY_TRADE_NUMBER = "wxpayTradeNumber";
	
	public static final String REPORT = "report";

	public static final String REPORT_NEW = "reportNew";
	
	/**
	 * Shares its built-in address with EVENT_STATISTICS, so both keys return the same string until
	 * a saved map changes one of them.
	 */
	public static final String USER_FANKUI = "userFankui";
	
	public static final String ALIPAY_NOTIFY = "alipayNotify";
	
	public static final String ALIPAY_RETURN = "alipayReturn";
	
	public static final String WEIXIN_NOTIFY = "weixinNotify";
	
	public static final String SUBMIT_NEW_DEVICE_NAME = "submitNewDeviceName";
	
	public static final String LOGIN_BY_SMS_CODE = "loginBySmsCode";
	
	/**
	 * initByCode puts nothing for this key, so get returns "" or the caller's fallback unless a
	 * saved map holds it.
	 */
	public static final String TEST_TEST = "testTest";
	
	public static final String INDEX_JINGDU = "indexJingdu";
	
	public static final String TOUGAO_LEVEL = "tougaoLevel";
	
	public static final String SET_COMMENT_BEST = "setCommentBest";
	
	public static final String SET_COMMENT_NORMAL = "setCommentNormal";
	
	public static final String SET_COMMENT_WORST = "setCommentWorst";
	
	public static final String COMMENT_ENERGY_H5_URL = "commentEnergyH5Url";
	
	/**
	 * The key string carries an extra "Info" that the constant name lacks, so it is
	 * "appLapinInfoDetailJs".
	 */
	public static final String APP_LAPIN_DETAIL_JS = "appLapinInfoDetailJs";
	
	public static final String GET_USER_PRIVACY_SETTING = "getUserPrivacySetting";
	
	/**
	 * The key string is "setCloseUserInfo", which shares no words with the constant name beyond
	 * "set" and "Close".
	 */
	public static final String USER_SET_CLOSE_COMMENT_POST = "setCloseUserInfo";
	
	public static final String APP_QUAN_DETAIL_JS = "appQuanDetailJs";
	
	public static final String USER_MODERATOR_PERMISSION = "userModeratorPermission";
	
	public static final String DELETE_USER_COMMENT = "deleteUserComment";
	
	public static final String DELETE_USER_POST = "deleteUserPost";
	
	public static final String DELETE_USER_POST_REPLY = "deleteUserPostReply";
	
	public static final String USER_BASE_INFO = "userBaseInfo";
	
	public static final String USER_BASE_INFO_NEW = "userBaseInfoNew";
	
	public static final String USER_BASE_INFO_NICKNAME = "userBaseInfoNickname";
	
	public static final String CANCEL_USER = "cancelUser";
	
	public static final String GET_BIND_MOBILE_SMS_CODE = "getBindMobileSmsCode";
	
	public static final String GET_BIND_EMAIL_SMS_CODE = "getBindEmailSmsCode";
	
	public static final String NEWS_TOPIC_HIT_COUNT = "newsTopicHitCount";
	
	public static final String CANCEL_USER_NOTICE = "cancelUserNotice";
	
	/**
	 * This constant and the many after it follow the same rule: the string value is the map key,
	 * and its default is whatever initByCode puts under it.
	 */
	public static final String LOGIN_GET_STATE ="loginGetState";
	
	public static final String LOGIN_GET_INFO ="loginGetInfo";
	
	public static final String USER_SET_NOCITY ="userSetNoCity";
	
	/**
	 * The key string is "getClickDateReward", which differs from the constant name in one word.
	 */
	public static final String GET_CHECKED_DATE_REWARD ="getClickDateReward";
	
	public static final String LAPIN_CARD_AD_CSS ="lapinCardAdCss";
	
	public static final String LAPIN_INFO_AD ="lapinInfoAd";
	
	/**
	 * The key string is "lapinBottomBar", without the "Info" of the constant name.
	 */
	public static final String LAPIN_INFO_BOTTOM_BAR ="lapinBottomBar";
	
	public static final String LAPIN_HOT_LEVEL_GRADE ="lapinHotLevelGrade";
	
	public static final String LAPIN_COLLECT ="lapinCollect";
	
	public static final String LAPIN_COLLECT_LIST ="lapinCollectList";
	
	public static final String LAPIN_COMMENT_LIST ="lapinCommentList";
	
	public static final String LAPIN_POST_COMMENT ="lapinPostComment";
	
	public static final String LAPIN_VOTE ="lapinVote";
	
	public static final String LAPIN_VOTE_CANCEL ="lapinVoteCancel";
	
	public static final String LAPIN_UNFOLD_COMMENT ="lapinUnfoldComment";
	
	public static final String LAPIN_GET_LAST_COMMENT ="lapinGetLastComment";
	
	public static final String LAPIN_COMPLAIN_COMMENT ="lapinComplainComment";

	public static final String LAPIN_GET_COMMENT_COUNT = "lapinGetCommentCount";
	
	/**
	 * A separate entry from LAPIN_INFO_AD with its own built-in address, so the two can be changed
	 * one at a time.
	 */
	public static final String LAPIN_INFO_AD_BACKUP ="lapinInfoAdBackup";
	
	public static final String USER_BLOCK_NEW ="userBlockNew";
	
	public static final String COMPLAIN_LIST ="complainList";
	
	public static final String COMPLAIN_LIST_PROCESSED ="complainListProcessed";
	
	public static final String COMPLAIN_LIST_IGNORE ="complainListIgnore";
	
	public static final String COMPLAIN_USER_LIST ="complainUserList";
	
	public static final String UNSOLVED_COMPLAIN_COUNT ="unsolvedComplainCount";
	
	/**
	 * The key string is "punishHistoryList".
	 */
	public static final String PUNISH_LIST ="punishHistoryList";
	
	/**
	 * This constant and GET_BAN_USER_OPTION_NEW both hold "banUserOption", so they read and write
	 * one map entry. Whichever of the two a caller passes, get returns the same string.
	 */
	public static final String GET_BAN_USER_OPTION ="banUserOption";
	
	public static final String GET_BAN_USER_OPTION_NEW ="banUserOption";
	
	public static final String DELETE_COMMENT ="deleteComment";
	
	/**
	 * The key string is "getCommentCount". GET_COMMENT_COUNT_NEW is a separate entry with a
	 * different default path.
	 */
	public static final String COMMENT_COUNT ="getCommentCount";
	
	public static final String NEWS_HOT_SEARCH ="newsHotSearch";
	
	public static final String LAPIN_HOT_SEARCH ="lapinHotSearch";
	
	public static final String POST_REWARD_LIST ="postRewardList";

	/**
	 * The key string is "getBlockUserList".
	 */
	public static final String BLOCK_USER_LIST ="getBlockUserList";

	public static final String BLOCK_USER_ADD ="blockUserAdd";

	public static final String BLOCK_USER_DELETE ="blockUserDelete";
	
	public static final String GET_USER_MESSAGE ="getUserMessage";

	public static final String MESSAGE_MARK_READ ="messageMarkRead";

	public static final String MESSAGE_DELETE ="messageDelete";
	
	public static final String GET_COUNTRY_CODE_LIST ="getCountryCodeList";
	
	public static final String GET_ALL_HOT_COMMENT ="getAllHotComment";

	public static final String HOT_COMMENT_LIST_NEW ="hotCommentListNew";

	public static final String NEWS_COMMENT_NEW ="newsCommentNew";
	
	public static final String TAIL_CLICK_CALLBACK ="tailClickCallback";
	
	/**
	 * The key string is "qrScanRecord".
	 */
	public static final String QR_HISTORY_RECORD ="qrScanRecord";
	
	public static final String COMMENT_COLLECT ="commentCollect";

	public static final String COMMENT_COLLECT_DELETE ="commentCollectDelete";
	
	public static final String GET_COLLECT_COMMENT ="getCollectComment";
	
	public static final String CHECK_IN ="checkIn";
	
	public static final String MONTH_CHECK_IN_DATA ="monthCheckInData";
	
	public static final String CHECK_IN_BASIC_DATA ="checkInBasicData";
	
	public static final String GET_NEWS_TOPIC_DATA ="getNewsTopicData";
	
	public static final String GET_NEWS_EDIT_ARTICLE_DATA ="newsEditArticleData";
	
	public static final String SPLASH_DATA ="splashData";
	
	public static final String HOT_COMMENT_LIST ="hotCommentList";
	
	/**
	 * The key string is "powerUserPermission", spelled that way regardless of the constant's own
	 * spelling.
	 */
	public static final String POWER_USRE_PERMISSION ="powerUserPermission"; 
	
	public static final String THIRD_ACCOUNT_BIND ="thirdAccountBind";
	
	public static final String THIRD_ACCOUNT_UBIND ="thirdAccountUbind";
	
	/**
	 * Lookup is exact, so a saved map must use "setCOmmentTop" with its capital O for this key to
	 * resolve.
	 */
	public static final String SET_COMMENT_TOP ="setCOmmentTop";
	
	public static final String MODIFY_NEWS ="modifyNews";
	
	public static final String EVENT_DETAIL ="eventDetail";
	
	public static final String NEWS_PER_DAY_NEW = "newsPerDayNew";
	
	public static final String USER_BE_BLOCKED_LIST ="userBeBlockedList";
	
	public static final String LAPIN_GET_SPECIAL_TOPIC ="lapinGetSpecialTopic";

	public static final String LAPIN_GET_SUB_SPECIAL_TOPIC ="lapinGetSubSpecialTopic";
	
	/**
	 * The default carries {userhash} and {userid} in braces. That is a different token style from
	 * the $name$ tokens used by VIP_SETTING_GET and other keys, and get returns the tokens
	 * untouched.
	 */
	public static final String COIN_RECORD ="coinRecord";
	
	public static final String QUAN_LIST_DESC ="quanListDesc";
	
	public static final String COMMENT_CANCEL_VOTE_NEW ="commentCancelVoteNew";
	
	public static final String COMMENT_VOTE_NEW ="commentVoteNew";
	
	public static final String USER_FOLLOW_SEARCH = "userFollowSearch";
	
	public static final String ZHM_USER_INFO = "zhmUserInfo";
	
	/**
	 * The key strings of the follow constants reorder words, giving "userAddFollow",
	 * "userDeleteFollow" and "userIsFollow". A saved map must use those forms.
	 */
	public static final String USER_FOLLOW_ADD = "userAddFollow";
	
	public static final String USER_FOLLOW_DELETE = "userDeleteFollow";
	
	public static final String USER_FOLLOW_IS = "userIsFollow";
	
	public static final String GET_USER_FOLLOW = "userGetFollow";
	
	public static final String GET_USER_FOLLOW_ALL = "userGetAllFollow";
	
	public static final String GET_USER_FANS = "userGetFans";
	
	public static final String USER_FOLLOW_PUSH_OPEN = "userFollowPushOpen";
	
	public static final String USER_FOLLOW_PUSH_CLOSE = "userFollowPushClose";
	
	public static final String GET_USER_TOUGAO = "getUserTougao";
	
	public static final String GET_USER_TOUGAO_COUNT = "getUserTougaoCount";
	
	public static final String GET_PUSH_SETTING = "getPushSetting";
	
	public static final String SET_PUSH_SETTING ="setPushSetting";
	
	public static final String SET_LNG_LAT = "setLngLat";
	
	public static final String GET_COMMENT_NOTIFY = "getCommentNotify";
	
	public static final String CLEAR_COMMENT_UNREAD = "clearCommentUnread";
	
	public static final String CLEAR_QUAN_UNREAD = "clearQuanUnread";
	
	public static final String DEVICE_MORE_USER = "deviceMoreUser";
	
	public static final String COMMENT_RED_POINT = "commentRedPoint";
	
	public static final String GET_SINGLE_CONTRIBUTE = "getSingleContribute";
	
	public static final String INCOME_LIST = "incomeList";
	
	public static final String EXPENDITURE_LIST = "expenditureList";
	
	public static final String REWARD_LEVEL = "rewardLevel";
	
	public static final String CONTRIBUTE_LEVEL = "contributeLevel";
	
	public static final String REWARD_WITHDRAW_RULE = "rewardWithdrawRule";
	
	public static final String REWARD_LEVEL_RULE_H5 = "rewardLevelRuleH5";
	
	public static final String SHARE_NEWS_PREFIX = "shareNewsPrefix";
	
	public static final String GET_COMMENT_COUNT_NEW = "getCommentCountNew";
	
	public static final String SEND_CONTRIBUTE = "sendContribute";
	
	public static final String CONTRIBUTE_UPLOAD_IMG = "contributeUploadImg";
	
	public static final String MY_MAIN_CHILD_FLOOR = "myMainChildFloor";
	
	/**
	 * Shares its built-in address with USER, so both keys return one string by default.
	 */
	public static final String USER_HTTP = "userHttp";
	
	public static final String USER_LEVEL = "userLevel";
	
	public static final String USER_LEVEL_DESC = "userLevelDesc";
	
	public static final String USER_SET_NOCOMMENT = "userSetNoComment";
	
	public static final String GOLD_MALL_LIST = "goldMallList";
	
	public static final String MANAGE_ADDRESS = "manageAddress";
	
	public static final String GET_EMAIL_CODE = "getEmailCode";
	
	public static final String EVENTS = "events";
	
	public static final String TOUGAO = "tougao";
	
	public static final String READ_HISTORY = "readHistory";
	
	public static final String READ_HISTORY_UPLOAD = "readHistoryUpload";
	
	public static final String HOME_POPUP_SETTING = "homePopupSetting";
	
	public static final String LIVE_INFO = "liveInfo";
	
	public static final String LIVE_PUBLISHED = "livePublished";
	
	public static final String NEWS_PUSH_LIST = "newsPushList";
	
	public static final String NEWS_PER_DAY = "newsPerDay";

	/**
	 * The default is a bare host ending in "/", so it is a base address rather than a full
	 * endpoint.
	 */
	public static final String LIVE_SIGNALA = "liveSignalA";
	public static final String USER_LIST_FOR_SH = "userListForSH";

	public static final String ACCOUNT_BIND = "accountBind";
	public static final String AD_CUSTOM_JSON = "adCustomJson";
	public static final String CANCEL_NEWS_TOP = "cancelNewsTop";
	public static final String CHANGE_MOBILE_BIND = "changeMobileBind";
	public static final String CHECK_IN_RULE_DESC = "checkInRuleDesc";
	/**
	 * The key string is the all-lowercase "commentdiff".
	 */
	public static final String COMMENT_DIFF_HISTORY = "commentdiff";
	public static final String COMMENT_EDIT = "commentEdit";
	public static final String COMMENT_MANAGE_MY = "commentManageMy";
	public static final String COMMENT_MANAGE_REPLY_NEW = "commentManageReplyNew";
	public static final String COMMENT_NEGATIVE = "commentNegative";
	public static final String COMMENT_POSITIVE = "commentPositive";
	public static final String DELETE_CONTENT_H5_URL = "deleteContentH5Url";
	public static final String DELETE_USER_ACCOUNT = "deleteUserAccount";
	public static final String DEVICE_LIB_SEARCH_DEVICE = "deviceLibSearchDevice";
	public static final String FIND_FOLLOW_FOCUS_LIST = "findFollowFocusList";
	public static final String FIND_FOLLOW_HOT_LIST = "findFollowHotList";
	public static final String FIND_FOLLOW_RECOMMEND = "findFollowRecommend";
	/**
	 * The key string is just "tools". FIND_TOOLS_NEW is a separate entry with its own default
	 * file.
	 */
	public static final String FIND_TOOLS = "tools";
	public static final String FIND_TOOLS_NEW = "toolsNew";
	/**
	 * The key string is "getTimestampOfLoginServer". Its default carries a $client$ token that get
	 * does not replace.
	 */
	public static final String GET_LOGIN_SERVER_TIMESTAMP = "getTimestampOfLoginServer";
	public static final String GET_NEWS_TOP_ATTR = "getNewsTopAttr";
	public static final String GET_SMS_CODE_FOR_LOGIN = "getSmsCodeForLogin";
	public static final String IT_ACCOUNT_AVATAR_URL = "itAccountAvatarUrl";
	public static final String IT_ACCOUNT_CHECK_EXIST = "itAccountCheckExist";
	public static final String IT_ACCOUNT_FOLLOW_ADD = "itAccountFollowAdd";
	/**
	 * The key string drops the CDN suffix, so it is "itAccountFollowAllAccount". Its default ends
	 * in "/".
	 */
	public static final String IT_ACCOUNT_FOLLOW_ALL_ACCOUNT_CDN = "itAccountFollowAllAccount";
	public static final String IT_ACCOUNT_FOLLOW_DELETE = "itAccountFollowDelete";
	public static final String IT_ACCOUNT_FOLLOW_USER_ACCOUNT = "itAccountFollowUserAccount";
	/**
	 * The key string is "itAccountGetNewsId", without the "User" of the constant name.
	 */
	public static final String IT_ACCOUNT_GET_NEWS_USERID = "itAccountGetNewsId";
	public static final String IT_ACCOUNT_HOME_ADD_WRITE = "itAccountHomeAddWrite";
	public static final String IT_ACCOUNT_OPEN_PUSH = "itAccountOpenPush";
	public static final String IT_ACCOUNT_PAGE_INFO = "itAccountPageInfo";
	public static final String IT_ACCOUNT_PAGE_LIST_MORE = "itAccountPageListMore";
	public static final String IT_ACCOUNT_PREVIEW_DRAFT = "itAccountPreviewDraft";
	public static final String IT_ACCOUNT_PREVIEW_NEWS = "itAccountPreviewNews";
	public static final String IT_ACCOUNT_PREVIEW_NEWS_ADMIN = "itAccountPreviewNewsAdmin";
	public static final String IT_ACCOUNT_WEB_CENTER = "itAccountWebCenter";
	public static final String KEYWORD_SUBSCRIBE_ADD = "keywordSubscribeAdd";
	public static final String KEYWORD_SUBSCRIBE_DEL = "keywordSubscribeDel";
	public static final String KEYWORD_SUBSCRIBE_GET = "keywordSubscribeGet";
	public static final String KEYWORD_SUBSCRIBE_HOT_LIST = "keywordSubscribeHotList";
	public static final String KEYWORD_SUBSCRIBE_HOT_NEWS_LIST = "keywordSubscribeHotNewsList";
	public static final String KEYWORD_SUBSCRIBE_NEWS_LIST = "keywordSubscribeNewsList";
	public static final String KEYWORD_SUBSCRIBE_PUSH_SETTING = "keywordSubscribePushSetting";
	public static final String KEYWORD_SUBSCRIBE_SEARCH = "keywordSubscribeSearch";
	public static final String LAPIN_HOT_COMMENTS = "lapinHotComments";
	public static final String MODIFY_NICKNAME = "modifyNickname";
	public static final String MODIFY_PASSWORD = "modifyPassword";
	/**
	 * The key strings of this constant and the one after it name their targets, giving
	 * "restoreUserComment" and "restoreQuanPost".
	 */
	public static final String RESTORE_COMMENT = "restoreUserComment";
	public static final String RESTORE_POST = "restoreQuanPost";
	public static final String RESTORE_POST_MY_REPLY = "restoreQuanPostMyReply";
	public static final String RE_CHECK = "reCheck";
	public static final String SET_NEWS_TOP = "setNewsTop";
	public static final String SPLASH_REVIEW_DATA = "splashReviewData";
	public static final String UNFOLD_COMMENT = "unfoldComment";
	public static final String UNFOLD_COMMENT_NEW = "unfoldCommentNew";
	public static final String UPGRADE = "upgrade";
	public static final String UPGRADE_FEEDBACK = "upgradeFeedback";
	public static final String UPLOAD_CHECK_IN_REMIND = "uploadCheckInRemind";
	/**
	 * The key is the single word "user". Its default is the same address as USER_HTTP's.
	 */
	public static final String USER = "user";
	public static final String USER_BLOCK = "userBlock";
	public static final String USER_DEDUCT_COIN = "userDeductCoin";
	public static final String USER_PAGE_ALL_LIST = "userPageAllList";
	public static final String USER_PAGE_NEWS_LIST = "userPageNewsList";
	public static final String USER_PRESTIGE = "userPrestige";
	public static final String USE_RECHECK_CARD = "useRecheckCard";
	public static final String VIP_SETTING_GET = "vipSettingGet";
	public static final String VIP_SETTING_SAVE = "vipSettingSave";

	/**
	 * Set in the constructor to the deserialized cache or to the built-in set, then replaced as a
	 * whole by save and reset. Every get reads through it.
	 */
	private HashMap<String, String> mData;
	
	/**
	 * The full cache file path, built as the app's files directory plus "si.dat". The constructor,
	 * initByCode and save all read or write this one file.
	 */
	private String mPath;
	
	/**
	 * Being volatile, a thread calling getInstance sees the instance published by init on another
	 * thread, together with the map the constructor filled before the assignment.
	 */
	private static volatile ServerInterfaceHelper INSTANCE;

	/**
	 * Nothing is created lazily here, so before the first init this returns null and any call
	 * chained onto it throws NullPointerException.
	 */
	public static ServerInterfaceHelper getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Each call builds a fresh instance and re-reads the cache file on the calling thread.
	 * References obtained from earlier getInstance calls keep the previous object.
	 */
	public static void init(Context ctx) {
		INSTANCE = new ServerInterfaceHelper(ctx);
	}
	
	// Loads the cached address map from disk; falls back to the built-in defaults.
	private ServerInterfaceHelper(Context ctx) {
		// mPath must be set first, because initByCode, which may run at the end of this
		// constructor, writes to it.
		mPath = ctx.getFilesDir() + File.separator + "si.dat";
		// Declared outside the try so the finally block can close it whatever happens.
		FileInputStream in = null;
		try {
			in = new FileInputStream(mPath);
			// Reading the stream header happens here, so an empty or truncated cache file fails at
			// this point, before any map data is read.
			ObjectInputStream o = new ObjectInputStream(in);
			// The cast checks only that the object is a HashMap. A map holding non-String values
			// would pass here and fail later in get with ClassCastException when the value is
			// assigned to a String.
			mData = (HashMap<String, String>) o.readObject();
			// Closing the object stream also closes the file stream under it, so the close in the
			// finally block is a second, harmless close on this path.
			o.close();
		} catch (Exception e) {
			// Every read failure is only logged, so the constructor never throws for a bad cache
			// and always reaches the null check below.
			e.printStackTrace();
		} finally {
			// Covers the paths where an exception skipped the close above, ignoring any
			// IOException from closing.
			CloseUtils.closeIOQuietly(in);
		}
		// mData is also null when the file read successfully but held a serialized null.
		if (mData == null) {
			// initByCode rewrites the file too, so a corrupt or missing cache is replaced during
			// this same launch.
			initByCode();
		}
	}
	
	/**
	 * A new HashMap is assigned before any put, so the previous map object, including one passed
	 * to save, is dropped rather than edited.
	 */
	private void initByCode() {
		mData = new HashMap<String, String>();
		
		// Values are stored exactly as written, mixing http and https and some partial addresses,
		// and get hands them back with no changes.
		mData.put(ServerInterfaceHelper.UPGRADE_FEEDBACK, "http://union.appmaker.example/receive/appup.aspx");
		mData.put(ServerInterfaceHelper.RSS_STATIC_DETAIL, "https://api.newsapp.example/xml/newscontent/");
		mData.put(ServerInterfaceHelper.RSS_DYNAMIC_DETAIL, "https://api.newsapp.example/rss/");
		mData.put(ServerInterfaceHelper.LAPIN_DETAIL, "https://api.deals.example/api/apps/detail");
		mData.put(ServerInterfaceHelper.LAPIN_DETAIL_NEW, "https://api.deals.example/newsapp/item/");
		mData.put(ServerInterfaceHelper.POST_COMMENT, "https://dyn.newsapp.example/app/postcomment.aspx");
		mData.put(ServerInterfaceHelper.ACCOUNT_BIND, "https://my.appmaker.example/api/sms.asmx?wsdl");
		mData.put(ServerInterfaceHelper.USER_BLOCK, "https://dyn.newsapp.example/api/Users.asmx?wsdl");
		mData.put(ServerInterfaceHelper.USER_DEDUCT_COIN, "https://my.appmaker.example/api/User.asmx/PC");
		mData.put(ServerInterfaceHelper.COMMENT_NEGATIVE, "https://dyn.newsapp.example/json/commentlist/");
		mData.put(ServerInterfaceHelper.COMMENT_POSITIVE, "https://dyn.newsapp.example/json/commentlatest/");
		mData.put(ServerInterfaceHelper.COMMENT_MANAGE_MY, "https://dyn.newsapp.example/json/usercomment/");
		mData.put(ServerInterfaceHelper.UNFOLD_COMMENT, "https://dyn.newsapp.example/json/commentcontent/");
		mData.put(ServerInterfaceHelper.USER_FANKUI, "http://fankui.appmaker.example/fankui/fankui.asmx?wsdl");
		mData.put(ServerInterfaceHelper.USER, "https://my.appmaker.example/api/User.asmx?wsdl");
		mData.put(ServerInterfaceHelper.USER_HTTP, "https://my.appmaker.example/api/User.asmx?wsdl");
		// The trailing empty signature= parameter is stored as part of the value, so the string is
		// only complete once something is appended to it.
		mData.put(ServerInterfaceHelper.LAPIN_DOUZAIMAI, "https://api.deals.example/api/apps/douzaimai?count=3&signature=");
		mData.put(ServerInterfaceHelper.LAPIN_DOUZAIMAI_NEW, "https://api.deals.example/api/apps/douzaimai");
		// The default ends in "?r=" with no value, while the next key names the same file over
		// https without that query.
		mData.put(ServerInterfaceHelper.CLOUD_CONFIG, "http://dat.appmaker.example/app/v2/a.xml?r=");
		mData.put(ServerInterfaceHelper.CLOUD_CONFIG_HTTPS, "https://dat.appmaker.example/app/v2/a.xml");
		mData.put(ServerInterfaceHelper.COMMENT_RED_POINT, "https://dyn.newsapp.example/api/comment.asmx");
		mData.put(ServerInterfaceHelper.QUAN_RED_POINT, "https://apiquan.newsapp.example/s/reply.asmx?wsdl");
		// The default is a page address with no query, so any parameters must be added by whoever
		// reads it.
		mData.put(ServerInterfaceHelper.AVATAR_IMG_SRC, "https://my.appmaker.example/getavatar.aspx");
		mData.put(ServerInterfaceHelper.HOT_COMMENT_LIST, "https://dyn.newsapp.example/json/hotcommentlist/");
		mData.put(ServerInterfaceHelper.NEWS_GRADE_DATA, "https://dyn.newsapp.example/api/newsgrade/get");
		mData.put(ServerInterfaceHelper.NEWS_HITCOUNT, "https://dyn.newsapp.example/app/hitcount.aspx");
		mData.put(ServerInterfaceHelper.VOTE, "https://dyn.newsapp.example/api/vote.asmx/PostVote");
		mData.put(ServerInterfaceHelper.VOTE_DATA, "https://dyn.newsapp.example/xml/vote/");
		mData.put(ServerInterfaceHelper.NEWS_GRADE, "https://dyn.newsapp.example/api/newsgrade/create");
		mData.put(ServerInterfaceHelper.NEWS_GRADE_CANCEL, "https://dyn.newsapp.example/api/newsgrade/cancel");

		// This put and the next three pairs start several Quan keys on identical or near-identical
		// api/post paths. Only the category default carries a fixed client=2 query.
		mData.put(ServerInterfaceHelper.QUAN_HOT_LOADMORE, "https://apiquan.newsapp.example/api/post/");
		// The fixed client=2 query is part of the stored value, so anything appended must begin
		// with "&" to add more parameters.
		mData.put(ServerInterfaceHelper.QUAN_CATEGORY, "https://apiquan.newsapp.example/api/category?client=2");
		mData.put(ServerInterfaceHelper.QUAN_HOT, "https://apiquan.newsapp.example/api/post/");
		mData.put(ServerInterfaceHelper.QUAN_POST_LIST, "https://apiquan.newsapp.example/api/post/");
		mData.put(ServerInterfaceHelper.QUAN_MANAGE_MY, "https://apiquan.newsapp.example/api/reply/getuserreply");
		mData.put(ServerInterfaceHelper.QUAN_MANAGE_MY_POST, "https://apiquan.newsapp.example/api/post/getuserpost");
		mData.put(ServerInterfaceHelper.QUAN_MANAGE_REPLY, "https://apiquan.newsapp.example/api/reply/GetUserPostReply");
		mData.put(ServerInterfaceHelper.QUAN_DELETE_POST, "https://apiquan.newsapp.example/s/post.asmx?wsdl");
		mData.put(ServerInterfaceHelper.QUAN_DELETE_POST2, "https://apiquan.newsapp.example/s/reply.asmx?wsdl");
		mData.put(ServerInterfaceHelper.QUAN_POST_LOADMORE, "https://apiquan.newsapp.example/api/reply");
		mData.put(ServerInterfaceHelper.SEARCH_NEWS, "https://dyn.newsapp.example/xml/search/");
		mData.put(ServerInterfaceHelper.SEARCH_QUAN, "https://apiquan.newsapp.example/api/post/getsearch");
		mData.put(ServerInterfaceHelper.SEARCH_LAPIN, "https://s.deals.example/callback/search");
		mData.put(ServerInterfaceHelper.AVATAR_UPLOAD, "https://my.appmaker.example/receive/avatar.aspx");
		mData.put(ServerInterfaceHelper.AVATAR_UPLOAD_NEW, "https://my.appmaker.example/api/user/uploadavatar");
		mData.put(ServerInterfaceHelper.ACCOUNT_IS_BIND, "https://my.appmaker.example/api/applogin.asmx?wsdl");
		mData.put(ServerInterfaceHelper.ACCOUNT_BIND_WEB, "https://my.appmaker.example/openplat/app/callback.aspx");
		// This put and the one for SUBMIT_NEW_DEVICE_NAME store the same string, so both keys
		// return one address.
		mData.put(ServerInterfaceHelper.ACCOUNT_DEVICE_NAME, "https://dyn.newsapp.example/api/appdevice/get");
		mData.put(ServerInterfaceHelper.ACCOUNT_MEDAL, "http://dat.appmaker.example/pcmaster/medal.xml");
		mData.put(ServerInterfaceHelper.SUBMIT_NEW_DEVICE_NAME, "https://dyn.newsapp.example/api/appdevice/get");
		mData.put(ServerInterfaceHelper.ALIPAY_TRADE_NUMBER, "https://dyn.newsapp.example/api/alipay/tradeno");
		// Same string as the ALIPAY_TRADE_NUMBER put just above.
		mData.put(ServerInterfaceHelper.WXPAY_TRADE_NUMBER, "https://dyn.newsapp.example/api/alipay/tradeno");
		mData.put(ServerInterfaceHelper.REPORT, "https://dyn.newsapp.example/api/comment.asmx");
		mData.put(ServerInterfaceHelper.GET_LAST_COMMENT, "https://dyn.newsapp.example/api/comment.asmx");
		mData.put(ServerInterfaceHelper.SUPPORT_AGAINST, "https://dyn.newsapp.example/api/comment.asmx");
		mData.put(ServerInterfaceHelper.GET_LAST_POST, "https://apiquan.newsapp.example/s/reply.asmx?wsdl");
		mData.put(ServerInterfaceHelper.UPLOAD_LOG, "http://log.appmaker.example/apperror.aspx");
		// A bare host without a trailing slash, unlike the QUAN_SEND_IMG_SRC value put below,
		// which ends in "/".
		mData.put(ServerInterfaceHelper.LAPIN_LIST_THUMBNAIL, "http://img.deals.example");
		mData.put(ServerInterfaceHelper.INFOAD_FEEDBACK, "http://union.appmaker.example/receive/newsappads.aspx");
		mData.put(ServerInterfaceHelper.GET_MAX_NEWSID, "https://api.newsapp.example/xml/newslist/maxnewsid.xml");
		mData.put(ServerInterfaceHelper.UPGRADE, "http://dat.appmaker.example/app/v2/au3.xml");
		mData.put(ServerInterfaceHelper.QUAN_REPLY_ETC, "https://apiquan.newsapp.example/s/reply.asmx?wsdl");
		mData.put(ServerInterfaceHelper.QUAN_UPLOAD_IMG, "https://q.newsapp.example/api/upload/post?action=uploadimage");
		mData.put(ServerInterfaceHelper.QUAN_NEW_POST, "https://apiquan.newsapp.example/s/post.asmx?wsdl");
		mData.put(ServerInterfaceHelper.QUAN_POST_TAG, "https://apiquan.newsapp.example/api/category");
		mData.put(ServerInterfaceHelper.QUAN_SEND_IMG_SRC, "http://qimg.newsapp.example/");
		mData.put(ServerInterfaceHelper.GOLD_TASK, "https://my.appmaker.example/api/task.asmx?wsdl");
		mData.put(ServerInterfaceHelper.EVENT_STATISTICS, "http://fankui.appmaker.example/fankui/fankui.asmx?wsdl");
		mData.put(ServerInterfaceHelper.FAVORITE_VERSION, "https://my.appmaker.example/saayaa/GetSyncFileVer.aspx");
		mData.put(ServerInterfaceHelper.FAVORITE_DATA, "https://my.appmaker.example/saayaa/GetUserFile.aspx");
		mData.put(ServerInterfaceHelper.UPLOAD_FAVORITE, "https://my.appmaker.example/saayaa/userfileupload.aspx");
		mData.put(ServerInterfaceHelper.FAVORITE_NEW, "https://my.appmaker.example/saayaa/newsappcollect.aspx");
		mData.put(ServerInterfaceHelper.VALIDATE_ACCOUNT, "https://my.appmaker.example/validateLogin.aspx");
		mData.put(ServerInterfaceHelper.OLD_LOGIN, "https://my.appmaker.example/getuserinfo.aspx");
		mData.put(ServerInterfaceHelper.REGISTER, "https://my.appmaker.example/m/reg.aspx");
		// Only the site root is stored for this key.
		mData.put(ServerInterfaceHelper.REGISTER_NEW, "https://my.appmaker.example/");
		mData.put(ServerInterfaceHelper.FORGET_PASSWORD, "https://my.appmaker.example/m/forgetpassword.aspx");
		mData.put(ServerInterfaceHelper.ALIPAY_NOTIFY, "https://dyn.newsapp.example/api/alipay/notify.aspx");
		mData.put(ServerInterfaceHelper.ALIPAY_RETURN, "https://dyn.newsapp.example/api/alipay/return.aspx");
		mData.put(ServerInterfaceHelper.WEIXIN_NOTIFY, "https://dyn.newsapp.example/api/weixin/notify.aspx");
		mData.put(ServerInterfaceHelper.LAPIN_ALL_LIST_DATA, "https://api.deals.example/api/apps/indexlistsegbyId");
		mData.put(ServerInterfaceHelper.LAPIN_ALL_SLIDE, "https://api.deals.example/api/apps/focus");
		mData.put(ServerInterfaceHelper.LAPIN_CHILD_LIST_DATA, "https://api.deals.example/api/apps/tag");
		mData.put(ServerInterfaceHelper.QUAN_POST_AND_FIRST, "https://apiquan.newsapp.example/api/post/get");
		// This address is identical to the one stored for QUAN_HOT, QUAN_POST_LIST and
		// QUAN_HOT_LOADMORE above.
		mData.put(ServerInterfaceHelper.QUAN_ALL_FLOOR_DATA, "https://apiquan.newsapp.example/api/post/");
		mData.put(ServerInterfaceHelper.QUAN_ALL_FLOOR_DATA_CDN, "https://apiquan.newsapp.example/json/postcontent/");
		mData.put(ServerInterfaceHelper.LAPIN_CHILD_SLIDE, "https://api.deals.example/api/apps/channelfocus");
		mData.put(ServerInterfaceHelper.QUAN_MARK_HANDLE, "https://apiquan.newsapp.example/s/post.asmx");
		mData.put(ServerInterfaceHelper.QUAN_MARK_HANDLE_NEW, "https://apiquan.newsapp.example/api/post/posthandled");
		mData.put(ServerInterfaceHelper.LAPIN_COLUMN_JUMP, "http://m.deals.example");
		mData.put(ServerInterfaceHelper.NEWS_PUSH_LIST, "https://dyn.newsapp.example/xml/newslist/pushandroid/");
		// This and several other defaults end in "/", so they are prefixes that name no resource
		// until a segment is appended.
		mData.put(ServerInterfaceHelper.NEWS_PER_DAY, "https://dyn.newsapp.example/xml/newslist/date/");
		mData.put(ServerInterfaceHelper.EVENTS, "https://dyn.newsapp.example/api/newsevent/");
		mData.put(ServerInterfaceHelper.READ_HISTORY, "https://dyn.newsapp.example/json/newshistory/userrh");
		mData.put(ServerInterfaceHelper.READ_HISTORY_UPLOAD, "https://dyn.newsapp.example/api/newsreadhistory/post");
		mData.put(ServerInterfaceHelper.LIVE_INFO, "https://live.newsapp.example/newsinfo/getnewsinfo");
		mData.put(ServerInterfaceHelper.LIVE_PUBLISHED, "https://live.newsapp.example/newsinfo/getnewspublished");
		mData.put(ServerInterfaceHelper.LIVE_SIGNALA, "https://live.newsapp.example/");
		mData.put(ServerInterfaceHelper.COMMENT_COUNT, "https://dyn.newsapp.example/api/comment.asmx/GetCommentCount");
		// The action=uploadimage query is part of the stored value, as it is for the
		// QUAN_UPLOAD_IMG put above.
		mData.put(ServerInterfaceHelper.CONTRIBUTE_UPLOAD_IMG, "https://dyn.newsapp.example/statics/ueditor/net/controller.ashx?action=uploadimage");
		mData.put(ServerInterfaceHelper.SEND_CONTRIBUTE, "https://dyn.newsapp.example/tougao/tougao.asmx?wsdl");
		
		mData.put(ServerInterfaceHelper.GET_SINGLE_CONTRIBUTE, "https://my.appmaker.example/api/tougao.asmx?wsdl");
		mData.put(ServerInterfaceHelper.GET_USER_TOUGAO, "https://my.appmaker.example/api/tougao.asmx/GetTougao");
		mData.put(ServerInterfaceHelper.GET_USER_TOUGAO_COUNT, "https://my.appmaker.example/api/tougao.asmx/GetCount");
		mData.put(ServerInterfaceHelper.GET_COMMENT_NOTIFY, "https://dyn.newsapp.example/api/commentnotify/");
		mData.put(ServerInterfaceHelper.CLEAR_COMMENT_UNREAD, "https://dyn.newsapp.example/api/commentnotifyclear/");
		mData.put(ServerInterfaceHelper.CLEAR_QUAN_UNREAD, "https://dyn.newsapp.example/api/replynotifyclear/");
		mData.put(ServerInterfaceHelper.SHARE_NEWS_PREFIX, "https://www.newsapp.example");
		mData.put(ServerInterfaceHelper.MY_MAIN_CHILD_FLOOR, "https://dyn.newsapp.example/api/comment/getusercomment");
		mData.put(ServerInterfaceHelper.GOLD_TASK_H5, "https://my.appmaker.example/usercenter/h5/coins.aspx");
		mData.put(ServerInterfaceHelper.USER_LEVEL, "https://my.appmaker.example/usercenter/h5/mylevel.aspx");
		mData.put(ServerInterfaceHelper.USER_LEVEL_DESC, "https://my.appmaker.example/usercenter/h5/levels.htm");
		mData.put(ServerInterfaceHelper.GOLD_MALL_LIST, "https://my.appmaker.example/api/shop.asmx/GetShopList");
		mData.put(ServerInterfaceHelper.MANAGE_ADDRESS, "https://my.appmaker.example/shop/AddressSelect.aspx");
		mData.put(ServerInterfaceHelper.GET_EMAIL_CODE, "https://my.appmaker.example/api/email.asmx?wsdl");
		mData.put(ServerInterfaceHelper.TOUGAO, "https://my.appmaker.example/api/tougao.asmx");
		mData.put(ServerInterfaceHelper.REWARD_LEVEL_RULE_H5, "https://my.appmaker.example/usercenter/h5/rewardlevel.htm");
		mData.put(ServerInterfaceHelper.TOUGAO_LEVEL, "https://my.appmaker.example/usercenter/h5/tougaolevel.htm");
		mData.put(ServerInterfaceHelper.USER_BASE_INFO, "https://dyn.newsapp.example/api/user/userinfo");
		mData.put(ServerInterfaceHelper.TOUGAO_RULE, "https://dyn.newsapp.example/tougao/");
		mData.put(ServerInterfaceHelper.GET_BAN_USER_OPTION, "https://dyn.newsapp.example/api/user/getbanuseroption");
		mData.put(ServerInterfaceHelper.SEARCH_LAPIN_NEW, "https://s.deals.example/callback/searchp");
		
		mData.put(ServerInterfaceHelper.LAPIN_INFO_AD, "https://api.deals.example/callback/getnewsappflow");
		
		mData.put(ServerInterfaceHelper.LAPIN_INFO_AD_BACKUP, "https://api.deals.example/callback/getnewsappflowbackup");
		
		mData.put(ServerInterfaceHelper.LAPIN_COMMENT_LIST, "https://commentapi.deals.example/api/Comment/List");
		
		mData.put(ServerInterfaceHelper.LAPIN_CARD_AD_CSS, "https://img.newsapp.example/file/css/card/newsapp_androidcard.css");
		
		mData.put(ServerInterfaceHelper.LAPIN_POST_COMMENT, "https://commentapi.deals.example/api/Comment/Post");
		
		mData.put(ServerInterfaceHelper.LAPIN_VOTE, "https://commentapi.deals.example/api/Comment/Vote");
		
		mData.put(ServerInterfaceHelper.LAPIN_VOTE_CANCEL, "https://commentapi.deals.example/api/Comment/CancelVote");
		
		mData.put(ServerInterfaceHelper.LAPIN_UNFOLD_COMMENT, "https://commentapi.deals.example/api/Comment/GetCommentContent");
		
		mData.put(ServerInterfaceHelper.LAPIN_GET_LAST_COMMENT, "https://commentapi.deals.example/api/Comment/GetLastComment");
		
		mData.put(ServerInterfaceHelper.LAPIN_COMPLAIN_COMMENT, "https://commentapi.deals.example/api/Comment/ComplainComment");
		
		mData.put(ServerInterfaceHelper.LAPIN_GET_COMMENT_COUNT, "https://commentapi.deals.example/api/Comment/GetCount");
		
		mData.put(ServerInterfaceHelper.LAPIN_INFO_BOTTOM_BAR, "https://api.deals.example/callback/getladufavorite");

		mData.put(ServerInterfaceHelper.LAPIN_HOT_LEVEL_GRADE, "https://api.deals.example/callback/getorvoteladu");
		
		mData.put(ServerInterfaceHelper.LAPIN_COLLECT, "https://api.deals.example/callback/getorvotefavorite");
		
		mData.put(ServerInterfaceHelper.LAPIN_COLLECT_LIST, "https://api.deals.example/callback/getfavoritelist");
		
		mData.put(ServerInterfaceHelper.LAPIN_HOT_COMMENTS, "https://commentapi.deals.example/api/Comment/GetTopestHotComments");
		
		mData.put(ServerInterfaceHelper.USER_BLOCK_NEW, "https://dyn.newsapp.example/api/user/banuser");

		mData.put(ServerInterfaceHelper.REPORT_NEW, "https://dyn.newsapp.example/api/comment/complain");
		mData.put(ServerInterfaceHelper.SEARCH_USER, "https://dyn.newsapp.example/api/user/getuser");
		mData.put(ServerInterfaceHelper.COMPLAIN_LIST, "https://dyn.newsapp.example/api/comment/getcomplainlist");
		mData.put(ServerInterfaceHelper.COMPLAIN_LIST_PROCESSED, "https://dyn.newsapp.example/api/comment/getfpcommentlist");
		mData.put(ServerInterfaceHelper.COMPLAIN_USER_LIST, "https://dyn.newsapp.example/api/comment/gethistory");
		mData.put(ServerInterfaceHelper.UNSOLVED_COMPLAIN_COUNT, "https://dyn.newsapp.example/api/comment/getnfpcount");
		mData.put(ServerInterfaceHelper.COMPLAIN_LIST_IGNORE, "https://dyn.newsapp.example/api/comment/cancelviolation");
		mData.put(ServerInterfaceHelper.PUNISH_LIST, "https://dyn.newsapp.example/api/user/getuserblockhistory");
		mData.put(ServerInterfaceHelper.REPORT_REASON, "http://dat.appmaker.example/app/complain.json");
		// This put reuses a key already put earlier in this method, so HashMap keeps this later
		// value. It is the one get returns for both GET_BAN_USER_OPTION and
		// GET_BAN_USER_OPTION_NEW, and the one written to the cache file.
		mData.put(ServerInterfaceHelper.GET_BAN_USER_OPTION, "https://dyn.newsapp.example/api/user/getnbo");
		mData.put(ServerInterfaceHelper.DELETE_COMMENT, "https://dyn.newsapp.example/api/comment/dc");
		mData.put(ServerInterfaceHelper.GET_QUAN_UNCHECK_COUNT, "https://apiquan.newsapp.example/api/post/getzwnfpcount");
		mData.put(ServerInterfaceHelper.NEWS_HOT_SEARCH, "https://dyn.newsapp.example/api/newssearch/gethotwords");
		mData.put(ServerInterfaceHelper.LAPIN_HOT_SEARCH, "https://api.deals.example/api/dealsapp/hotsearchkey");
		mData.put(ServerInterfaceHelper.POST_REWARD_LIST, "https://dyn.newsapp.example/api/newsreward/query");
		mData.put(ServerInterfaceHelper.BLOCK_USER_LIST, "https://dyn.newsapp.example/api/user/getblockuser");
		mData.put(ServerInterfaceHelper.BLOCK_USER_ADD, "https://dyn.newsapp.example/api/user/creatblockuser");
		mData.put(ServerInterfaceHelper.BLOCK_USER_DELETE, "https://dyn.newsapp.example/api/user/delblockuser");
		mData.put(ServerInterfaceHelper.GET_USER_MESSAGE, "https://dyn.newsapp.example/api/user/usermessage/get");
		mData.put(ServerInterfaceHelper.MESSAGE_MARK_READ, "https://dyn.newsapp.example/api/user/usermessage/read");
		mData.put(ServerInterfaceHelper.MESSAGE_DELETE, "https://dyn.newsapp.example/api/user/usermessage/del");
		
		mData.put(ServerInterfaceHelper.GET_ALL_HOT_COMMENT, "https://dyn.newsapp.example/api/comment/ghcl");
		mData.put(ServerInterfaceHelper.NEWS_COMMENT_NEW, "https://dyn.newsapp.example/api/comment/getnewscomment");
		mData.put(ServerInterfaceHelper.TAIL_CLICK_CALLBACK, "https://api.deals.example/callback/tailclick");
		mData.put(ServerInterfaceHelper.QR_HISTORY_RECORD, "https://my.appmaker.example/api/scan/submit");
		mData.put(ServerInterfaceHelper.COMMENT_COLLECT, "https://dyn.newsapp.example/api/comment/fav");
		mData.put(ServerInterfaceHelper.GET_COLLECT_COMMENT, "https://dyn.newsapp.example/api/comment/getfavlist");
		mData.put(ServerInterfaceHelper.COMMENT_COLLECT_DELETE, "https://dyn.newsapp.example/api/comment/delfav");
		
		mData.put(ServerInterfaceHelper.CHECK_IN_BASIC_DATA, "https://my.appmaker.example/api/usersign/getsigninfo");
		mData.put(ServerInterfaceHelper.MONTH_CHECK_IN_DATA, "https://my.appmaker.example/api/usersign/get");
		mData.put(ServerInterfaceHelper.CHECK_IN, "https://my.appmaker.example/api/usersign/sign");
		mData.put(ServerInterfaceHelper.GET_CHECKED_DATE_REWARD, "https://my.appmaker.example/api/usersign/getdatesignreward");
		mData.put(ServerInterfaceHelper.USE_RECHECK_CARD, "https://my.appmaker.example/api/usersign/useexsign");
		mData.put(ServerInterfaceHelper.RE_CHECK, "https://my.appmaker.example/api/usersign/exsign");
		mData.put(ServerInterfaceHelper.CHECK_IN_RULE_DESC, "https://my.appmaker.example/usercenter/h5/signrules.htm");
		mData.put(ServerInterfaceHelper.UPLOAD_CHECK_IN_REMIND, "https://my.appmaker.example/api/usersign/setremind");
		
		mData.put(ServerInterfaceHelper.UNFOLD_COMMENT_NEW, "https://dyn.newsapp.example/api/comment/getcommentcontent");

		mData.put(ServerInterfaceHelper.GOLD_TASK_NEW, "https://my.appmaker.example/api/cointask/get");
		
		mData.put(ServerInterfaceHelper.SPLASH_DATA, "http://dat.appmaker.example/app/v2/sa.json");
		mData.put(ServerInterfaceHelper.GET_XIAOCHENGXU_IMG, "https://api.newsapp.example/api/weapp/getweappnewscode");
		mData.put(ServerInterfaceHelper.HOT_COMMENT_LIST_NEW, "https://dyn.newsapp.example/api/comment/hot");
		mData.put(ServerInterfaceHelper.QUAN_SHARE_PREFIX, "https://quan.newsapp.example/");

		mData.put(ServerInterfaceHelper.POWER_USRE_PERMISSION, "https://dyn.newsapp.example/api/user/getusernp");
		
		mData.put(ServerInterfaceHelper.QUAN_EDIT_POST, "https://apiquan.newsapp.example/api/post/submit");
		mData.put(ServerInterfaceHelper.THIRD_ACCOUNT_BIND, "https://my.appmaker.example/api/OpenPlat/BindOpenPlat");
		mData.put(ServerInterfaceHelper.THIRD_ACCOUNT_UBIND, "https://my.appmaker.example/api/OpenPlat/UnBindOpenPlat");
		
		mData.put(ServerInterfaceHelper.SET_COMMENT_TOP, "https://dyn.newsapp.example/api/comment/top");
		mData.put(ServerInterfaceHelper.FAV_POST, "https://apiquan.newsapp.example/api/post/fav");
		mData.put(ServerInterfaceHelper.GET_POST_FAV_LIST, "https://apiquan.newsapp.example/api/post/getfavlist");
		mData.put(ServerInterfaceHelper.GET_NEWS_TOPIC_DATA, "https://dyn.newsapp.example/api/news/getspecial");
		mData.put(ServerInterfaceHelper.QUAN_POST_COMPLAIN, "https://apiquan.newsapp.example/api/post/complain");
		mData.put(ServerInterfaceHelper.GET_NEWS_EDIT_ARTICLE_DATA, "https://dyn.newsapp.example/api/news/getnews");
		mData.put(ServerInterfaceHelper.SEARCH_NEWS_NEW, "https://dyn.newsapp.example/api/newssearch");
		mData.put(ServerInterfaceHelper.MODIFY_NEWS, "https://dyn.newsapp.example/api/news/modifynews");
		mData.put(ServerInterfaceHelper.EVENT_DETAIL, "https://dyn.newsapp.example/api/newsevent");
		mData.put(ServerInterfaceHelper.NEWS_PER_DAY_NEW, "https://api.newsapp.example/json/newslist/date/");
		mData.put(ServerInterfaceHelper.QUAN_LIST_DESC, "https://apiquan.newsapp.example/api/category/getcontent");
		mData.put(ServerInterfaceHelper.QUAN_CATEGORY_NEW, "https://apiquan.newsapp.example/api/category/");
		mData.put(ServerInterfaceHelper.QUAN_SET_ESSENCE, "https://apiquan.newsapp.example/api/post/commend");
		mData.put(ServerInterfaceHelper.QUAN_SET_ZHIDING, "https://apiquan.newsapp.example/api/post/top");
		mData.put(ServerInterfaceHelper.DELETE_USER_COMMENT, "https://dyn.newsapp.example/api/comment/userdc");
		mData.put(ServerInterfaceHelper.DELETE_USER_POST, "https://apiquan.newsapp.example/api/post/userdel");
		mData.put(ServerInterfaceHelper.DELETE_USER_POST_REPLY, "https://apiquan.newsapp.example/api/reply/userdel");
		mData.put(ServerInterfaceHelper.USER_BASE_INFO_NEW, "https://dyn.newsapp.example/api/user/gui");
		mData.put(ServerInterfaceHelper.USER_BASE_INFO_NICKNAME, "https://dyn.newsapp.example/api/user/uibn");
		mData.put(ServerInterfaceHelper.CANCEL_USER, "https://my.appmaker.example/api/User/CancelUser");
		mData.put(ServerInterfaceHelper.GET_BIND_MOBILE_SMS_CODE, "https://my.appmaker.example/api/Sms/Sendsms");
		mData.put(ServerInterfaceHelper.NEWS_TOPIC_HIT_COUNT, "https://dyn.newsapp.example/api/news/special/count");
		mData.put(ServerInterfaceHelper.GET_BIND_EMAIL_SMS_CODE, "https://my.appmaker.example/api/Sms/SendEmailCheck");
		mData.put(ServerInterfaceHelper.CANCEL_USER_NOTICE, "https://my.appmaker.example/usercenter/h5/logout.htm");
		mData.put(ServerInterfaceHelper.LOGIN_GET_STATE, "https://my.appmaker.example/api/User/Login");
		mData.put(ServerInterfaceHelper.LOGIN_GET_INFO, "https://my.appmaker.example/api/User/Get");
		mData.put(ServerInterfaceHelper.USER_SET_NOCITY, "https://my.appmaker.example/api/User/SetCloseCity");
		mData.put(ServerInterfaceHelper.ADD_MODIFY_EVENT, "https://dyn.newsapp.example/api/newsevent/modify");
		mData.put(ServerInterfaceHelper.GET_LINK_CARD_HTML, "https://dyn.newsapp.example/api/tool/getcard");
		mData.put(ServerInterfaceHelper.LINK_CARD_CSS, "https://img.newsapp.example/file/css/card/1.css");
		mData.put(ServerInterfaceHelper.QUAN_LIKE, "https://apiquan.newsapp.example/api/postlove/post");
		mData.put(ServerInterfaceHelper.GET_QUAN_LIKE_DATA, "https://apiquan.newsapp.example/api/postlove/get");
		mData.put(ServerInterfaceHelper.RSS_STATIC_DETAIL_NEW, "https://api.newsapp.example/json/newscontent/");
		mData.put(ServerInterfaceHelper.RSS_DYNAMIC_DETAIL_NEW, "https://api.newsapp.example/json/newssearch/");
		mData.put(ServerInterfaceHelper.SPLASH_REVIEW_DATA, "https://dyn.newsapp.example/api/appsplash/get?client=android");
		mData.put(ServerInterfaceHelper.COMMENT_VOTE_NEW, "https://dyn.newsapp.example/api/comment/vote");
		mData.put(ServerInterfaceHelper.COMMENT_CANCEL_VOTE_NEW, "https://dyn.newsapp.example/api/comment/cancelvote");
		mData.put(ServerInterfaceHelper.QUAN_REPLY_NEW, "https://apiquan.newsapp.example/api/reply/submit");
		mData.put(ServerInterfaceHelper.BLACKLIST_RULE, "https://my.appmaker.example/usercenter/h5/blockrules.htm");
		mData.put(ServerInterfaceHelper.USER_BE_BLOCKED_LIST, "https://dyn.newsapp.example/api/user/getblockme");
		mData.put(ServerInterfaceHelper.MODIFY_ALIPAY, "https://my.appmaker.example/api/User/MA");
		mData.put(ServerInterfaceHelper.LAPIN_GET_SPECIAL_TOPIC, "https://api.deals.example/specialtopic/getspecialtopicnew");
		mData.put(ServerInterfaceHelper.LAPIN_GET_SUB_SPECIAL_TOPIC, "https://api.deals.example/specialtopic/getsubspecialtopicnew");
		// The brace tokens stay in the stored string, and nothing in this class fills them in.
		mData.put(ServerInterfaceHelper.COIN_RECORD, "https://m.newsapp.example/user/coindetail?userhash={userhash}&userid={userid}");
		mData.put(ServerInterfaceHelper.USER_SET_NOCOMMENT, "https://my.appmaker.example/api/User/SetCloseComment");
		mData.put(ServerInterfaceHelper.NEWS_INFO_RELATED, "https://api.newsapp.example/json/tags/");
		mData.put(ServerInterfaceHelper.REPORT_REASON_QUAN, "http://dat.appmaker.example/app/quan_complain.json");

		mData.put(ServerInterfaceHelper.QUAN_POST_COMPLAIN_REPLY, "https://apiquan.newsapp.example/api/reply/complain");
		mData.put(ServerInterfaceHelper.QUAN_POST_COMPLAIN_RESOLVE, "https://apiquan.newsapp.example/api/post/cancelviolation");
		mData.put(ServerInterfaceHelper.QUAN_REPLY_COMPLAIN_RESOLVE, "https://apiquan.newsapp.example/api/reply/cancelviolation");
		mData.put(ServerInterfaceHelper.QUAN_POST_COMPLAIN_USER_LIST, "https://apiquan.newsapp.example/api/post/getcomplainhistory");
		mData.put(ServerInterfaceHelper.QUAN_REPLY_COMPLAIN_USER_LIST, "https://apiquan.newsapp.example/api/reply/getcomplainhistory");
		mData.put(ServerInterfaceHelper.QUAN_UNFOLD, "https://apiquan.newsapp.example/api/reply/getreplycontent");
		
		mData.put(ServerInterfaceHelper.JS_SDK_MIN, "https://dat.appmaker.example/lib/js-sdk.min.js");
		mData.put(ServerInterfaceHelper.APP_NEWS_DETAIL_JS, "https://dat.appmaker.example/app/js/app-news-detail.js");
		mData.put(ServerInterfaceHelper.APP_LAPIN_DETAIL_JS, "https://dat.appmaker.example/app/js/app-lapin-detail.js");
		mData.put(ServerInterfaceHelper.ALIPAY_WEIXIN_PARAM, "https://dyn.newsapp.example/api/alipay/getsign");
		mData.put(ServerInterfaceHelper.NEWS_INFO_RELATED_MORE, "https://dyn.newsapp.example/json/newsrelated/");

		mData.put(ServerInterfaceHelper.GET_NEWS_TOP_ATTR, "https://dyn.newsapp.example/api/news/gettopnews");
		mData.put(ServerInterfaceHelper.SET_NEWS_TOP, "https://dyn.newsapp.example/api/news/settopnews");
		mData.put(ServerInterfaceHelper.CANCEL_NEWS_TOP, "https://dyn.newsapp.example/api/news/settopnewscancel");
		mData.put(ServerInterfaceHelper.INCOME_LIST, "https://dyn.newsapp.example/api/reward/umin");
		mData.put(ServerInterfaceHelper.EXPENDITURE_LIST, "https://dyn.newsapp.example/api/reward/umout");
		mData.put(ServerInterfaceHelper.REWARD_LEVEL, "https://dyn.newsapp.example/api/reward/umoutinfo");
		mData.put(ServerInterfaceHelper.CONTRIBUTE_LEVEL, "https://dyn.newsapp.example/api/reward/umininfo");
		// The hidemenu=1 query belongs to the stored value, as it does for several page addresses
		// below.
		mData.put(ServerInterfaceHelper.REWARD_WITHDRAW_RULE, "https://my.appmaker.example/usercenter/h5/withdrawrules.htm?hidemenu=1");

		mData.put(ServerInterfaceHelper.GET_COMMENT_COUNT_NEW, "https://dyn.newsapp.example/api/comment/getcount");
		
		mData.put(ServerInterfaceHelper.DEVICE_MORE_USER, "https://dyn.newsapp.example/api/user/getdevicemoreuser");
		
		mData.put(ServerInterfaceHelper.SET_LNG_LAT, "http://my.appmaker.example/api/User/Setll");
		
		mData.put(ServerInterfaceHelper.GET_PUSH_SETTING, "http://my.appmaker.example/api/User/GetPushSetting");
		mData.put(ServerInterfaceHelper.SET_PUSH_SETTING, "http://my.appmaker.example/api/User/SetPushSetting");
		mData.put(ServerInterfaceHelper.USER_FOLLOW_ADD, "http://apiquan.newsapp.example/api/user/Af");
		mData.put(ServerInterfaceHelper.USER_FOLLOW_SEARCH, "http://apiquan.newsapp.example/api/user/search");
		mData.put(ServerInterfaceHelper.USER_FOLLOW_DELETE, "http://apiquan.newsapp.example/api/user/Df");
		mData.put(ServerInterfaceHelper.USER_FOLLOW_IS, "http://apiquan.newsapp.example/api/user/if");
		mData.put(ServerInterfaceHelper.GET_USER_FOLLOW, "http://apiquan.newsapp.example/api/user/glist");
		mData.put(ServerInterfaceHelper.GET_USER_FOLLOW_ALL, "http://apiquan.newsapp.example/api/user/galist");
		mData.put(ServerInterfaceHelper.GET_USER_FANS, "http://apiquan.newsapp.example/api/user/flist");
		mData.put(ServerInterfaceHelper.USER_FOLLOW_PUSH_OPEN, "http://apiquan.newsapp.example/api/user/fpopen");
		mData.put(ServerInterfaceHelper.USER_FOLLOW_PUSH_CLOSE, "http://apiquan.newsapp.example/api/user/fpclose");
		mData.put(ServerInterfaceHelper.FIND_FOLLOW_RECOMMEND, "http://apiquan.newsapp.example/api/user/cful");
		mData.put(ServerInterfaceHelper.FIND_FOLLOW_FOCUS_LIST, "http://dyn.newsapp.example/api/user/getfocusalllist");
		mData.put(ServerInterfaceHelper.FIND_FOLLOW_HOT_LIST, "http://api.newsapp.example/api/user/getfocusalldefault");
		
		mData.put(ServerInterfaceHelper.USER_PAGE_ALL_LIST, "https://api.newsapp.example/json/useralllist");
		//发现主页工具
		mData.put(ServerInterfaceHelper.FIND_TOOLS, "https://dat.appmaker.example/app/apptools.json");

		mData.put(ServerInterfaceHelper.USER_PAGE_NEWS_LIST, "https://api.newsapp.example/json/usernewslist");

		mData.put(ServerInterfaceHelper.GET_USER_PRIVACY_SETTING, "https://my.appmaker.example/api/userprivacy/getuserprivacysetting");
		mData.put(ServerInterfaceHelper.USER_SET_CLOSE_COMMENT_POST, "https://my.appmaker.example/api/user/setcloseuserinfo");
		//发问贴已删除贴还原
		mData.put(ServerInterfaceHelper.RESTORE_POST, "https://apiquan.newsapp.example/api/post/undel");
		mData.put(ServerInterfaceHelper.RESTORE_COMMENT, "https://dyn.newsapp.example/api/comment/undc");
		mData.put(ServerInterfaceHelper.QUAN_POST_REPLY_TOP, "https://apiquan.newsapp.example/api/reply/top");

		mData.put(ServerInterfaceHelper.QUAN_POST_DOWN, "https://apiquan.newsapp.example/api/post/postdown");
		mData.put(ServerInterfaceHelper.QUAN_POST_LOCK, "https://apiquan.newsapp.example/api/post/postlock");

		//关键字订阅
		mData.put(ServerInterfaceHelper.KEYWORD_SUBSCRIBE_ADD, "https://dyn.newsapp.example/api/keywordsubscribe/add");
		mData.put(ServerInterfaceHelper.KEYWORD_SUBSCRIBE_DEL, "https://dyn.newsapp.example/api/keywordsubscribe/del");
		mData.put(ServerInterfaceHelper.KEYWORD_SUBSCRIBE_GET, "https://dyn.newsapp.example/api/keywordsubscribe/get");
		mData.put(ServerInterfaceHelper.KEYWORD_SUBSCRIBE_SEARCH, "https://dyn.newsapp.example/api/keywordsubscribe/search");
		mData.put(ServerInterfaceHelper.KEYWORD_SUBSCRIBE_HOT_LIST, "https://dyn.newsapp.example/api/keywordsubscribe/gethotlist");
		mData.put(ServerInterfaceHelper.KEYWORD_SUBSCRIBE_NEWS_LIST, "https://dyn.newsapp.example/api/keywordsubscribe/getnewslist");
		mData.put(ServerInterfaceHelper.KEYWORD_SUBSCRIBE_HOT_NEWS_LIST, "https://api.newsapp.example/json/keywordsubscribe/getnewslist");
		mData.put(ServerInterfaceHelper.KEYWORD_SUBSCRIBE_PUSH_SETTING, "https://dyn.newsapp.example/api/keywordsubscribe/pushsetting");

		//用户主页，修改昵称
		mData.put(ServerInterfaceHelper.MODIFY_NICKNAME, "https://my.appmaker.example/api/user/modifynick");
		mData.put(ServerInterfaceHelper.MODIFY_PASSWORD, "https://my.appmaker.example/api/user/modifypassword");
		mData.put(ServerInterfaceHelper.RESTORE_POST_MY_REPLY, "https://apiquan.newsapp.example/api/reply/admindel");
		mData.put(ServerInterfaceHelper.ACCOUNT_IS_BIND_TAOBAO, "https://my.appmaker.example/api/openplat/isbind");
		mData.put(ServerInterfaceHelper.THIRD_ACCOUNT_BIND_TAOBAO, "https://my.appmaker.example/api/openplat/bindtaobao");
		mData.put(ServerInterfaceHelper.THIRD_ACCOUNT_UBIND_TAOBAO, "https://my.appmaker.example/api/openplat/unbindtaobao");
		mData.put(ServerInterfaceHelper.AD_CUSTOM_JSON, "http://dat.appmaker.example/app/money/acd_an.json");
		// This put and the next store a $userhash$ token in the query. get returns it as is, so
		// filling it in happens outside this class.
		mData.put(ServerInterfaceHelper.VIP_SETTING_GET, "https://my.appmaker.example/api/vip/getsetting?userHash=$userhash$");
		mData.put(ServerInterfaceHelper.VIP_SETTING_SAVE, "https://my.appmaker.example/api/vip/savesetting?userHash=$userhash$");
		mData.put(ServerInterfaceHelper.USER_PRESTIGE, "https://m.newsapp.example/html/projects/prestige?hidemenu=1");
		mData.put(ServerInterfaceHelper.INDEX_JINGDU, "https://api.newsapp.example/json/newslist/indexjingdu");

		mData.put(ServerInterfaceHelper.SET_COMMENT_BEST, "https://dyn.newsapp.example/api/comment/setcheckbest");
		mData.put(ServerInterfaceHelper.SET_COMMENT_NORMAL, "https://dyn.newsapp.example/api/comment/setchecknormal");
		mData.put(ServerInterfaceHelper.SET_COMMENT_WORST, "https://dyn.newsapp.example/api/comment/setcheckworst");
		mData.put(ServerInterfaceHelper.COMMENT_ENERGY_H5_URL, "https://img.newsapp.example/app/comment/index.html?hidemenu=1");
		mData.put(ServerInterfaceHelper.EVENT_ADD_WEB, "https://img.newsapp.example/app/calendar/event_add.html?hidemenu=1");
		mData.put(ServerInterfaceHelper.EVENT_DETAIL_WEB, "https://img.newsapp.example/app/calendar/event_detail.html?hidemenu=1");
		mData.put(ServerInterfaceHelper.USER_MODERATOR_PERMISSION, "https://apiquan.newsapp.example/api/user/getmoderatorrole");
		mData.put(ServerInterfaceHelper.APP_QUAN_DETAIL_JS, "https://dat.appmaker.example/app/js/app-quan-detail.js");
		mData.put(ServerInterfaceHelper.USER_MEDAL_RULE_PAGE, "https://m.newsapp.example/html/app/medal.html");
		mData.put(ServerInterfaceHelper.ACCOUNT_MEDAL_CONFIG, "https://api.newsapp.example/setting/medal");
		mData.put(ServerInterfaceHelper.NEWS_ERROR_PICK, "https://img.newsapp.example/app/errorfeedback/index.html?hidemenu=1");
		mData.put(ServerInterfaceHelper.NEWS_ERROR_FEEDBACK_LIST, "https://dyn.newsapp.example/api/newserror/get");
		mData.put(ServerInterfaceHelper.NEWS_ERROR_FEEDBACK_SUBMIT, "https://dyn.newsapp.example/api/newserror/create");
		mData.put(ServerInterfaceHelper.FIND_TOOLS_NEW, "https://dat.appmaker.example/app/apptools_android.json");
		mData.put(ServerInterfaceHelper.DELETE_CONTENT_H5_URL, "https://img.newsapp.example/app/deletecontent/index.html?hidemenu=1");
		// This value holds two tokens, $hash$ and $userhash$, as separate query values.
		mData.put(ServerInterfaceHelper.GET_SMS_CODE_FOR_LOGIN, "https://my.appmaker.example/api/sms/sendsmscode?hash=$hash$&userhash=$userhash$");

		// Here the userhash parameter carries the $hash$ token, so whatever fills $hash$ sets that
		// parameter, and no $userhash$ token appears in this value.
		mData.put(ServerInterfaceHelper.LOGIN_BY_SMS_CODE, "https://my.appmaker.example/api/user/reglogin?userhash=$hash$&extra=$clientExtra$");
		mData.put(ServerInterfaceHelper.GET_LOGIN_SERVER_TIMESTAMP, "https://my.appmaker.example/api/sms/timestamp?client=$client$");
		mData.put(ServerInterfaceHelper.GET_COUNTRY_CODE_LIST, "https://my.appmaker.example/api/sms/nativecodes");
		// This value carries three tokens, $userhash$, $newmobile$ and $checkcode$, and each must
		// be filled for the address to be complete.
		mData.put(ServerInterfaceHelper.CHANGE_MOBILE_BIND, "https://my.appmaker.example/api/user/changemobile?userhash=$userhash$&newmobile=$newmobile$&checkcode=$checkcode$");
		mData.put(ServerInterfaceHelper.DELETE_USER_ACCOUNT, "https://my.appmaker.example/api/user/deleteuser?userhash=$userhash$&datahash=$datahash$");
		mData.put(ServerInterfaceHelper.COMMENT_EDIT, "https://dyn.newsapp.example/api/comment/modify");
		mData.put(ServerInterfaceHelper.HOME_POPUP_SETTING, "https://api.deals.example/ui/getnewapppopupsettins");
		// This value carries two tokens, $devicename$ and $client$, followed by the fixed
		// hidemenu=1 query.
		mData.put(ServerInterfaceHelper.DEVICE_LIB_SEARCH_DEVICE, "https://ku.newsapp.example/wap/page/detail?devicename=$devicename$&client=$client$&hidemenu=1");
		mData.put(ServerInterfaceHelper.GET_APP_SETTING, "https://dyn.newsapp.example/api/user/getappsetting");
		mData.put(ServerInterfaceHelper.SAVE_APP_SETTING, "https://dyn.newsapp.example/api/user/saveappsetting");
		mData.put(ServerInterfaceHelper.COMMENT_DIFF_HISTORY, "https://img.newsapp.example/app/commentdiff/index.html?hidemenu=1");
		mData.put(ServerInterfaceHelper.COMMENT_MANAGE_REPLY_NEW, "https://dyn.newsapp.example/api/comment/getreplymecommentlist");
		mData.put(ServerInterfaceHelper.GET_LAST_COMMENT_NEW, "https://dyn.newsapp.example/api/comment/getlastcomment");
		mData.put(ServerInterfaceHelper.GET_LAST_POST_NEW, "https://apiquan.newsapp.example/api/reply/getlast");

		mData.put(ServerInterfaceHelper.IT_ACCOUNT_PREVIEW_DRAFT, "https://mp.newsapp.example/api/news/itaccount/getdraft");
		mData.put(ServerInterfaceHelper.IT_ACCOUNT_PREVIEW_NEWS, "https://mp.newsapp.example/api/news/itaccount/getnews");
		mData.put(ServerInterfaceHelper.IT_ACCOUNT_PREVIEW_NEWS_ADMIN, "https://mp.newsapp.example/api/news/itaccount/mgetnews");
		mData.put(ServerInterfaceHelper.IT_ACCOUNT_PAGE_INFO, "https://mp.newsapp.example/static/api/news/itaccount/accountinfo/");
		mData.put(ServerInterfaceHelper.IT_ACCOUNT_PAGE_LIST_MORE, "https://mp.newsapp.example/api/news/itaccount/getusernewslist");
		mData.put(ServerInterfaceHelper.IT_ACCOUNT_FOLLOW_ADD, "https://mp.newsapp.example/api/news/itaccount/follow");
		mData.put(ServerInterfaceHelper.IT_ACCOUNT_FOLLOW_DELETE, "https://mp.newsapp.example/api/news/itaccount/unfollow");
		mData.put(ServerInterfaceHelper.IT_ACCOUNT_FOLLOW_USER_ACCOUNT, "https://mp.newsapp.example/api/news/user/allfollow");
		mData.put(ServerInterfaceHelper.IT_ACCOUNT_FOLLOW_ALL_ACCOUNT_CDN, "https://mp.newsapp.example/static/api/news/user/allfollow/");
		mData.put(ServerInterfaceHelper.IT_ACCOUNT_OPEN_PUSH, "https://mp.newsapp.example/api/news/itaccount/openpush");
		// The $accountid$ token sits inside the path rather than the query, just before the .jpg
		// extension.
		mData.put(ServerInterfaceHelper.IT_ACCOUNT_AVATAR_URL, "https://img.newsapp.example/mpimg/account/$accountid$.jpg");
		mData.put(ServerInterfaceHelper.IT_ACCOUNT_WEB_CENTER, "https://mp.newsapp.example/account/#/");
		mData.put(ServerInterfaceHelper.IT_ACCOUNT_HOME_ADD_WRITE, "https://mp.newsapp.example/#/create?hidemenu=1");
		mData.put(ServerInterfaceHelper.IT_ACCOUNT_CHECK_EXIST, "https://mp.newsapp.example/static/api/news/itaccount/existaccount/");
		mData.put(ServerInterfaceHelper.IT_ACCOUNT_GET_NEWS_USERID, "https://mp.newsapp.example/static/api/news/itaccount/itnewsuserid/");
		// This host differs from the hosts of the other defaults, so changing the others in a
		// saved map leaves this key untouched.
		mData.put(ServerInterfaceHelper.ZHM_USER_INFO, "https://api.shopping.example/api/user/getuserinfo");
		mData.put(ServerInterfaceHelper.USER_LIST_FOR_SH, "https://api.newsapp.example/api/user/getxuserlist/");
		
		// Writing starts only after the last put, so a successful write stores the complete
		// built-in set rather than a partial one.
		FileOutputStream out = null;
		try {
			// Opening the stream truncates any existing cache at once. If writeObject then fails,
			// the partial file makes the next constructor fall back to this method again.
			out = new FileOutputStream(mPath);
			ObjectOutputStream o = new ObjectOutputStream(out);
			// Serializes the whole HashMap, which needs every key and value to be serializable.
			// That holds for the String values put here.
			o.writeObject(mData);
			o.close();
		} catch (Exception e) {
			// A failed write is only logged, and the in-memory map stays in use for the rest of
			// this process.
			e.printStackTrace();
		} finally {
			// Closes the file stream even when an exception skipped the close above, ignoring
			// errors from closing.
			CloseUtils.closeIOQuietly(out);
		}
	}

	/**
	 * Delegates with "" as the fallback. For example, get(TEST_TEST) returns "" with the built-in
	 * map, because no value was ever put for that key.
	 */
	public String get(String key) {
		return get(key, "");
	}

	/**
	 * A missing key and a key mapped to null both give defaultValue. For example, get(LAPIN_SLIDE,
	 * "x") returns "x" by default, and passing a null defaultValue lets callers tell a missing
	 * address from an empty one.
	 */
	public String get(String key, String defaultValue) {
		String v = mData.get(key);
		return v == null ? defaultValue : v;
	}

	/**
	 * Replaces the whole map rather than merging. Built-in keys absent from newData stop
	 * resolving, and because the next launch loads this map from the file, they stay missing until
	 * reset. newData must not be null, or later get calls throw NullPointerException.
	 */
	public void save(HashMap<String, String> newData) {
		FileOutputStream out = null;
		try {
			// Opening the stream truncates the old cache first, so a failure during writeObject
			// leaves a file the constructor cannot read and will rebuild from defaults.
			out = new FileOutputStream(mPath);
			ObjectOutputStream o = new ObjectOutputStream(out);
			o.writeObject(newData);
			o.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			CloseUtils.closeIOQuietly(out);
		}
		// Runs even when writing failed, so the new addresses apply to this process while the file
		// may still hold older data. The caller's map object itself is kept, so later changes the
		// caller makes to it show up in get.
		mData = newData;
	}

	/**
	 * Discards any map stored by save, both in memory and on disk, because initByCode builds a
	 * fresh map and overwrites the cache file.
	 */
	public void reset() {
		initByCode();
	}
}
