/*
 * Turns app-scheme links and portal web links into Android intents. Through handleIthomeUri it
 * either starts the resulting intent or runs a direct action. getJalvanexUriIntent sends http(s)
 * links to getJalvanexHttpUrlIntent and ithome-scheme links to getIthomeSchemeIntent; the http
 * path rewrites share links into scheme links and reuses the scheme switch. getIthomeSchemeIntent
 * tags each intent it returns with a readable description under the SCHEME_DESC key, which
 * getJalvanexUriDesc reads back, and getShareUrl performs the reverse of the share-link rewrite.
 * Some scheme hosts act at once while the intent is being built instead of returning one, so even
 * describing such a link runs that action.
 */
package com.jalvanex.ithome.helpers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.ui.AdvanceSettingsActivity;
import com.jalvanex.ithome.ui.AuthSettingsActivity;
import com.jalvanex.ithome.ui.BindInfoActivity;
import com.jalvanex.ithome.ui.BoomSettingsActivity;
import com.jalvanex.ithome.ui.ChameleonActivity;
import com.jalvanex.ithome.ui.ChangeLauncherIconActivity;
import com.jalvanex.ithome.ui.CommentListActivity;
import com.jalvanex.ithome.ui.CommentManageActivity;
import com.jalvanex.ithome.ui.ContributePostNewActivity;
import com.jalvanex.ithome.ui.DisplaySettingsActivity;
import com.jalvanex.ithome.ui.EventDetailWebActivity;
import com.jalvanex.ithome.ui.FeedbackFAQActivity;
import com.jalvanex.ithome.ui.FeedbackNewActivity;
import com.jalvanex.ithome.ui.GoldMallActivity;
import com.jalvanex.ithome.ui.HotCommentViewActivity;
import com.jalvanex.ithome.ui.ITAccountPageActivity;
import com.jalvanex.ithome.ui.IncomeExpenditureActivity;
import com.jalvanex.ithome.ui.LabActivity;
import com.jalvanex.ithome.ui.LapinInfoActivity;
import com.jalvanex.ithome.ui.LapinProductListActivity;
import com.jalvanex.ithome.ui.LapinTopicActivity;
import com.jalvanex.ithome.ui.LiveActivity;
import com.jalvanex.ithome.ui.MainActivity;
import com.jalvanex.ithome.ui.MyFavoriteActivity;
import com.jalvanex.ithome.ui.MyMessageActivity;
import com.jalvanex.ithome.ui.NetworkDiagnoseActivity;
import com.jalvanex.ithome.ui.NewsCalendarActivity;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.ui.NewsTopicActivity;
import com.jalvanex.ithome.ui.QRActivity;
import com.jalvanex.ithome.ui.QuanListActivity;
import com.jalvanex.ithome.ui.QuanManageActivity;
import com.jalvanex.ithome.ui.QuanNewPostActivity;
import com.jalvanex.ithome.ui.QuanPostActivity;
import com.jalvanex.ithome.ui.QuanUnfoldActivity;
import com.jalvanex.ithome.ui.SearchActivity;
import com.jalvanex.ithome.ui.SettingsActivity;
import com.jalvanex.ithome.ui.SoundSettingsActivity;
import com.jalvanex.ithome.ui.SplashReviewActivity;
import com.jalvanex.ithome.ui.UserCenterActivity;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.ui.WebActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.LegacyUrlBuilder;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.UrlBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and no instance state, so each method depends only on its arguments,
 * the given Context and the settings and login singletons it reads.
 */
public class JalvanexUriHelper {

    /**
     * Boolean extra key: when true on an intent, handleIthomeUri resolves the intent but does not
     * start it. In this class only the committee host sets it.
     */
    public static String NO_JUMP_EXTRA = "noJump";

    /**
     * Extra key under which getIthomeSchemeIntent stores the link description for
     * getJalvanexUriDesc. Intents built by the http path carry it only for share links, which go
     * through the scheme switch; for any other web URL the description falls back to the raw URI
     * string.
     */
    private static String SCHEME_DESC = "schemeDescContent";

    /**
     * Passes a null extraJSON; that object only matters when an http link falls back to
     * WebActivity.
     */
    public static Intent getJalvanexUriIntent(Context context, Uri uri, boolean jumpToNewTask) {
        return getJalvanexUriIntent(context, uri, jumpToNewTask, null);
    }

    /**
     * Dispatches on the kind of link: http or https goes to the web-URL mapper, the app scheme
     * goes to the scheme switch, and anything else yields null. jumpToNewTask only affects the
     * scheme path, and extraJSON only affects the http path.
     */
    static Intent getJalvanexUriIntent(Context context, Uri uri, boolean jumpToNewTask, JSONObject extraJSON) {
        if (UriJumpHelper.isHttpOrHttpsUri(uri)) {
            return getJalvanexHttpUrlIntent(context, uri.toString(), extraJSON);
        } else if (UriJumpHelper.isIthomeUri(uri)) {
            return getIthomeSchemeIntent(context, uri, jumpToNewTask);
        }
        return null;
    }

    static boolean handleIthomeUri(Context context, @NonNull Uri uri, boolean jump, boolean jumpToNewTask) {
        Intent intent=getJalvanexUriIntent(context,uri,jumpToNewTask);
        boolean handled=true;
        // This branch covers both a link with no intent and a caller that asked not to jump. Apart
        // from jdsearch, which also requires jump, the direct actions below run even when jump is
        // false.
        if(intent==null||!jump){
            switch (uri.getHost()) {
                // An empty key does nothing but still counts as handled; app=1 is passed on as a
                // true flag and any other value as false.
                case "jdsearch"://ithome://jdsearch?app=1&key=关键字
                    String key = UriJumpHelper.getParamStr(uri, "key");
                    if (!TextUtils.isEmpty(key) && jump) {
                        int app = UriJumpHelper.getParamInt(uri, "app");
                        JdToAppHelper.search(context, key, 0, app == 1);
                    }
                    break;

                // The three parameters are passed through without checks, so a link missing any of
                // them still reaches jumpToXcx.
                case "openmp"://小程序  ithome://openmp?appid=xxxx&path=xxxx&type=xxxx
                    String appId = UriJumpHelper.getParamStr(uri, "appid");
                    String path = UriJumpHelper.getParamStr(uri, "path");
                    String type = UriJumpHelper.getParamStr(uri, "type");
                    XcxHelper.jumpToXcx(context, appId, path, type);
                    break;

                // All four values go straight to the share handler; an empty url is not filtered
                // out here.
                case "share"://分享  ithome://share?url=分享网址&title=分享标题&image=分享的图片网址&detail=描述文字
                    String url = UriJumpHelper.getParamStr(uri, "url");
                    String title = UriJumpHelper.getParamStr(uri, "title");
                    String image = UriJumpHelper.getParamStr(uri, "image");
                    String detail = UriJumpHelper.getParamStr(uri, "detail");
                    UmengHelper.getInstance().handleIthomeSchemeShare(context, url, title, image, detail, null);
                    break;

                // The same user id fills both id positions of openUserManager, and the fixed
                // "scheme" source string marks where the request came from.
                case "usermanager":   //ithome://usermanager?userid=用户Id
                    int userId = UriJumpHelper.getParamInt(uri, "userid");
                    NeighborhoodCenterHelper.openUserManager(context, "scheme", NeighborhoodCenterHelper.TYPE.USER, userId, userId, "", null);
                    break;
                // With an unknown host nothing runs and false is returned, so the caller sees the
                // link as unhandled.
                default:
                    handled = false;
            }
        }else {
            // Resolving with no flags checks that some activity accepts the intent first, because
            // startActivity throws ActivityNotFoundException when nothing matches.
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
            // An intent marked with NO_JUMP_EXTRA, or a resolution without activityInfo, is
            // skipped without any message while handled stays true.
            if (resolveInfo != null && resolveInfo.activityInfo != null && !intent.getBooleanExtra(NO_JUMP_EXTRA, false)) {
                context.startActivity(intent);
            } else if (resolveInfo == null) {
                ToastHelper.showShort("没有可以打开链接的应用");
            }
        }
        return handled;
    }

    /**
     * Maps one ithome-scheme link to an intent by its host and fills desc along the way. After the
     * switch, a non-empty desc is stored under SCHEME_DESC, and jumpToNewTask adds
     * FLAG_ACTIVITY_NEW_TASK. Returns null for another scheme, a missing or unknown host, a failed
     * guard such as a non-positive id or a non-Activity context, or a host that acts directly
     * instead of building an intent.
     */
    private static Intent getIthomeSchemeIntent(Context context, Uri uri, boolean jumpToNewTask) {
        if (!"ithome".equals(uri.getScheme())) {
            return null;
        }
        String host = uri.getHost();
        if (host == null) {
            return null;
        }
        Intent intent = null;
        String desc = null;
        // id and tab are read once because many hosts use them; hosts keyed by other parameters
        // read those in their own case. The id > 0 guards keep non-positive values away from the
        // activities they protect.
        int id = UriJumpHelper.getParamInt(uri, "id");
        String tab = UriJumpHelper.getParamStr(uri, "tab");
        switch (host) {
            case "newstopic": //ithome://newstopic?id=1234
                desc = "新闻专题(ID:" + id + ")";
                if (id > 0) {
                    intent = NewsTopicActivity.createIntent(context, id);
                }
                break;

            case "productlist": //ithome://productlist
                desc = "辣品通用列表";
                // Every list parameter is parsed by UriJumpHelper.getLapinListMsg, so this host
                // has no guard of its own.
                LapinProductListActivity.LapinListMsg lapinFeedListMsg = UriJumpHelper.getLapinListMsg(uri);
                intent = LapinProductListActivity.createIntent(context, lapinFeedListMsg);
                break;

            case "news": //ithome://news?id=1234
                desc = "新闻链接(ID:" + id + ")";
                if (id > 0) {
                    // type=live sends the same news id to the live page instead of the article
                    // page.
                    if ("live".equals(UriJumpHelper.getParamStr(uri,"type"))) {
                        intent=new Intent(context,LiveActivity.class).putExtra("newsId",id);
                    }else {
                        intent = NewsInfoActivity.createFlagsIntent(context, id, false, true);
                    }
                }
                break;

            case "product": //ithome://product?id=1234
                desc = "商品链接(ID:" + id + ")";
                if (id > 0) {
                    intent = LapinInfoActivity.createProductIntent(context, id + "");
                }
                break;

            // newsid is checked before productid, so a link carrying both opens by news id with
            // kind 3, and productid alone uses kind 2. With neither, desc is set but the intent
            // stays null, so the description is never attached.
            case "lpcomment": //ithome://lpcomment?productid=1234
                desc = "商品评论";
                if (UriJumpHelper.getParamInt(uri, "newsid") > 0) {
                    desc = "商品评论(Id:" + UriJumpHelper.getParamInt(uri, "newsid") + ")";
                    intent = CommentListActivity.createIntent(context, UriJumpHelper.getParamInt(uri, "newsid"), 3);
                } else if (UriJumpHelper.getParamInt(uri, "productid") > 0) {
                    desc = "商品评论(pId:" + UriJumpHelper.getParamInt(uri, "productid") + ")";
                    intent = CommentListActivity.createIntent(context, UriJumpHelper.getParamInt(uri, "productid"), 2);
                }
                break;

            case "comment": //ithome://comment?newsid=1234&hidenavmenu=1
                // The description is built even when newsid is missing; hidenavmenu defaults to
                // false and travels as the hideNavMenu extra.
                desc = "新闻评论(ID:" + UriJumpHelper.getParamInt(uri, "newsid") + ")";
                if (UriJumpHelper.getParamInt(uri, "newsid") > 0) {
                    intent = CommentListActivity.createIntent(context, UriJumpHelper.getParamInt(uri, "newsid"), 1);
                    boolean hidenavmenu = UriJumpHelper.getParamBoolean(uri, "hidenavmenu", false);
                    intent.putExtra("hideNavMenu", hidenavmenu);
                }
                break;

            case "commentfloor": //ithome://commentfloor?id=评论楼层ID&newsid=1234
                // All three conditions are needed because buildIntent takes an Activity; from any
                // other context this host yields no intent and no description. The floor id is
                // passed twice with the same kind value 1 the comment host uses, and autoscroll
                // defaults to true while clearunread defaults to false.
                if (id > 0 && UriJumpHelper.getParamInt(uri, "newsid") > 0 && context instanceof Activity) {
                    desc = "评论详情(ID:" + id + ")";
                    boolean autoUnfold = UriJumpHelper.getParamBoolean(uri, "autoscroll", true);
                    boolean clearunread = UriJumpHelper.getParamBoolean(uri, "clearunread", false);
                    intent = HotCommentViewActivity.buildIntent((Activity) context, id, UriJumpHelper.getParamInt(uri, "newsid"), 1, id, autoUnfold, clearunread);
                }
                break;

            // As in lpcomment, newsid wins over productid (kinds 3 and 2). Scrolling is fixed on
            // and unread clearing fixed off here, unlike commentfloor, which reads both from the
            // link.
            case "lpcommentfloor": //ithome://lpcommentfloor?id=评论楼层ID&productid=1234
                desc = "评论楼层展开";
                if (id > 0 && context instanceof Activity) {
                    if (UriJumpHelper.getParamInt(uri, "newsid") > 0) {
                        desc = "辣品评论详情(ID:" + id + ")";
                        intent = HotCommentViewActivity.buildIntent((Activity) context, id, UriJumpHelper.getParamInt(uri, "newsid"), 3, id, true, false);
                    } else if (UriJumpHelper.getParamInt(uri, "productid") > 0) {
                        desc = "辣品评论详情(ID:" + id + ")";
                        intent = HotCommentViewActivity.buildIntent((Activity) context, id, UriJumpHelper.getParamInt(uri, "productid"), 2, id, true, false);
                    }
                }
                break;

            case "quanlist": //ithome://quanlist?id=圈子id&name=圈子名称&tab=lastpost,lastreply,toreview,hot,all,choice,adopted,rejected
                desc = "圈子链接";
                if (id > 0) {
                    String categoryName = UriJumpHelper.getParamStr(uri, "name");
                    String[] tabs;
                    // id 18 uses its own tab set, and getTabIndex matches the tab name against the
                    // chosen array. The same name can therefore select different pages depending
                    // on id; for example, toreview appears only in the id 18 set.
                    if (id != 18) {
                        tabs = new String[]{"lastreply", "hot", "lastpost", "choice"};
                    } else {
                        tabs = new String[]{"all", "toreview", "adopted", "rejected"};
                    }
                    intent = QuanListActivity.createIntentWithIndex(context, id, UriJumpHelper.getTabIndex(tabs, tab));
                    // desc is reassigned here because the generic label above was set before the
                    // guard; it ends as the name parameter when one is present.
                    desc = TextUtils.isEmpty(categoryName) ? "圈子链接" : UriJumpHelper.getParamStr(uri, "name");
                }
                break;

            case "quan": //ithome://quan?id=帖子id
                desc = "帖子链接(ID:" + id + ")";
                if (id > 0) {
                    intent = QuanPostActivity.buildIntent(context, id, null);
                }
                break;

            case "newpost": //ithome://newpost?id=圈子id&cid=分类id
                desc = "发新帖";
                // cid is normalised to an empty string, but the circle id is passed as the raw
                // string parameter with no id > 0 check.
                String cid = UriJumpHelper.getParamStr(uri, "cid");
                if (TextUtils.isEmpty(cid)) {
                    cid = "";
                }
                intent = QuanNewPostActivity.buildCategoryIntent(context, UriJumpHelper.getParamStr(uri, "id"), cid);
                break;

            case "userpage": //ithome://userpage?id=用户ID&usernick=用户昵称&tab=标签
                desc = "用户资料卡(ID:" + id + ")";
                String usernick = UriJumpHelper.getParamStr(uri, "usernick");
                // Either a positive id or a nickname is enough. When both are present, the
                // nickname-based description wins and both values are passed on.
                if (id > 0 || !TextUtils.isEmpty(usernick)) {
                    desc = TextUtils.isEmpty(usernick) ? desc : "用户资料(昵称:" + usernick + ")";
                    intent = UserPageActivity.createIntent(context, id, usernick, tab);
                }
                break;

            case "msg": //ithome://msg
                intent = new Intent(context, MyMessageActivity.class);
                desc = "我的消息";
                break;

            case "myfavorite": //ithome://myfavorite
                intent = new Intent(context, MyFavoriteActivity.class);
                desc = "我的收藏";
                break;

            case "mycomment":
                // The same three tab names select pages in different managers for mycomment and
                // mypost.
                String[] commentTabs = {"main", "reply", "replyme"};
                intent = CommentManageActivity.createIntent(context, UriJumpHelper.getTabIndex(commentTabs, tab));
                desc = "我的评论";
                break;

            case "mypost"://ithome://mypost?tab=main/reply/replyme
                String[] tabs = {"main", "reply", "replyme"};
                intent = QuanManageActivity.createIntent(context, UriJumpHelper.getTabIndex(tabs, tab));
                desc = "我的帖子";
                break;

            case "postfloor"://ithome://postfloor?id=楼层ID&postid=帖子ID
                // As with commentfloor, an Activity and both positive ids are required, otherwise
                // the host yields nothing. autoscroll defaults to true and clearunread to false.
                if (id > 0 && UriJumpHelper.getParamInt(uri, "postid") > 0 && context instanceof Activity) {
                    desc = "帖子(" + UriJumpHelper.getParamInt(uri, "postid") + ")回复(" + id + ")展开";
                    boolean autoUnfold = UriJumpHelper.getParamBoolean(uri, "autoscroll", true);
                    boolean clearunread = UriJumpHelper.getParamBoolean(uri, "clearunread", false);
                    intent = QuanUnfoldActivity.buildIntent((Activity) context, id, UriJumpHelper.getParamInt(uri, "postid"), autoUnfold, clearunread);
                }
                break;

            case "qrscan": //ithome://qrscan
                intent = new Intent(context, QRActivity.class);
                desc = "扫描二维码";
                break;

            case "calendar": //ithome://calendar?date=日期&tab=push/news/events/history
                // The date is passed as read without validation, and the tab is matched against
                // the four calendar tab names.
                String tabs2[] = {"push", "news", "events", "history"};
                intent = NewsCalendarActivity.createIntent(context,
                        UriJumpHelper.getParamStr(uri, "date"),
                        UriJumpHelper.getTabIndex(tabs2, tab),
                        null, false);
                desc = "新闻日历";
                break;

            case "search":    //ithome://search?key=关键字&type=type
                desc = "搜索";
                // The description quotes the keyword only when one is present; the search intent
                // is built even for an empty keyword.
                String key = UriJumpHelper.getParamStr(uri, "key");
                if (!TextUtils.isEmpty(key)) {
                    desc = "搜索“" + key + "”";
                }
                String searchType = UriJumpHelper.getParamStr(uri, "type");
                intent = SearchActivity.buildIntent(context, key, searchType, null);
                break;

            case "coinmall":    //ithome://coinmall?url=网址
                desc = "金币商城";
                intent = GoldMallActivity.createIntent(context, UriJumpHelper.getParamStr(uri, "url"));
                break;

            case "accountbind":    //ithome://accountbind  账号绑定管理
                intent = new Intent(context, AuthSettingsActivity.class);
                desc = "第三方账户绑定管理";
                break;

            case "accountsetting"://ithome://accountsetting?option=alipay
                desc = "账户设置";
                String option = UriJumpHelper.getParamStr(uri, "option");
                // This option needs an Activity for BindInfoActivity; from another context it
                // yields a description but no intent. Any other option, including none, opens the
                // user center.
                if ("alipay".equals(option)) {
                    desc += "(支付宝账号)";
                    if (context instanceof Activity) {
                        intent = BindInfoActivity.createIntent((Activity) context, 3, context.getString(R.string.editProfile_un_write), false);
                    }
                } else {
                    intent = UserCenterActivity.createIntent(context);
                }
                break;

            case "setting":  //ithome://setting?option=lab/icon
                // option reuses the variable declared in the accountsetting case, which compiles
                // because all cases share one switch scope. An unknown or missing option keeps the
                // general settings intent.
                option = UriJumpHelper.getParamStr(uri, "option");
                intent = new Intent(context, SettingsActivity.class);
                desc = "App设置";
                if ("icon".equals(option)) {
                    intent = new Intent(context, ChangeLauncherIconActivity.class);
                    desc = "桌面图标设置";
                } else if ("sound".equals(option)) {
                    intent = new Intent(context, SoundSettingsActivity.class);
                    desc = "音效与振动设置";
                } else if ("display".equals(option)) {
                    intent = new Intent(context, DisplaySettingsActivity.class);
                    desc = "显示设置";
                } else if ("boom".equals(option)) {
                    intent = new Intent(context, BoomSettingsActivity.class);
                    desc = "大爆炸设置";
                } else if ("lab".equals(option)) {
                    intent = new Intent(context, LabActivity.class);
                    desc = "实验室";
                } else if ("advance".equals(option)) {
                    intent = new Intent(context, AdvanceSettingsActivity.class);
                    desc = "高级设置";
                }
                break;

            case "chameleon"://    ithome://chameleon
                intent = new Intent(context, ChameleonActivity.class);
                desc = "主题颜色";
                break;

            case "diagnose":
                intent = new Intent(context, NetworkDiagnoseActivity.class);
                desc = "网络诊断";
                break;

            case "rating":  //ithome://rating?default=1
                desc = "给IT之家五分好评";
                // default=1: the app's own page in the default market (the flag is no package name)
                intent = CommonUtils.buildMarketIntent(context, null);
                break;

            case "event":  //ithome://event?id=1234
                desc = "事件详情";
                // event reads id again instead of using the shared value and has no id > 0 guard,
                // so any value is passed on; addevent also passes id unguarded.
                intent = EventDetailWebActivity.createIntentForId(context, UriJumpHelper.getParamInt(uri, "id"));
                break;

            case "addevent":  //ithome://addevent?id=1234
                desc = "添加事件" + id + "到日历";
                intent = EventDetailWebActivity.createIntentToAddToSystem(context, id, true);
                break;

            case "welcome": //ithome://welcome   之家封面
                intent = SplashReviewActivity.createIntent(context);
                desc = "之家封面";
                break;

            // Only the default mode, with no openwith value or an unrecognised one, returns an
            // intent. The four named modes act immediately and leave intent null, so
            // handleIthomeUri then finds no direct-action case for openurl and returns false for
            // them.
            case "openurl"://ithome://openurl?openwith=taobao/jd/browser/auto&url=网址
                desc = "打开网址";
                String url = UriJumpHelper.getParamStr(uri, "url");
                String openwith = UriJumpHelper.getParamStr(uri, "openwith");
                if (!TextUtils.isEmpty(url)) {
                    if ("taobao".equals(openwith)) {
                        // This mode needs an Activity; from another context the link does nothing.
                        if (context instanceof Activity) {
                            LapinLinkTools.openTaobaoAppByUrl((Activity) context, url);
                        }
                    } else if ("jd".equals(openwith)) {
                        JdToAppHelper.buyByUrl(context, url, null, true);
                    } else if ("browser".equals(openwith)) {
                        // If the chooser throws, the URL falls back to the same JS-SDK jump
                        // handling that the auto mode uses.
                        try {
                            CommonUtils.openUrlWithChooser(context, url);
                        } catch (Exception e) {
                            UriJumpHelper.handleJSSDKUrlJUmp(context, url, null);
                        }
                    } else if ("auto".equals(openwith)) {
                        UriJumpHelper.handleJSSDKUrlJUmp(context, url, null);
                    } else {
                        // Portal links opened in the web view get night and amoled parameters that
                        // encode the current theme state as 1 or 0 each; other URLs are opened
                        // unchanged.
                        if (UriJumpHelper.isJalvanexUri(Uri.parse(url))) {
                            url = new LegacyUrlBuilder(url)
                                    .addParam("night", ThemeHelper.getInstance().isColorReverse() ? 1 : 0)
                                    .addParam("amoled", ThemeHelper.getInstance().isAPingHei() ? 1 : 0)
                                    .toString();
                        }
                        intent = WebActivity.createIntent(context, url);
                    }
                }
                break;

            case "lapintopic":  //ithome://lapintopic?id=1234
                desc = "辣品专题(ID:" + id + ")";
                if (id > 0) {
                    intent = LapinTopicActivity.createIntent(context, id);
                }
                break;

            case "index": //ithome://index?tab=news
                // An Activity is required because isTaskRoot picks the target. As task root, the
                // current launcher alias component is started with the tab; otherwise MainActivity
                // is brought forward with FLAG_ACTIVITY_CLEAR_TOP, which drops the activities
                // above it. The tab defaults to news.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    desc = "APP首页";
                    String mainTab = UriJumpHelper.getParamStr(uri, "tab");
                    mainTab = TextUtils.isEmpty(mainTab) ? "news" : mainTab;
                    if (activity.isTaskRoot()) {
                        intent = new Intent().setComponent(new ComponentName(activity, ChangeLauncherIconActivity.getCurrentLauncher(activity)));
                        intent.putExtra("tab", mainTab);
                    } else {
                        intent = new Intent(activity, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("tab", mainTab);
                    }
                }
                break;

            case "committee": //ithome://committee?tab=reward
                String nhcTab = UriJumpHelper.getParamStr(uri, "tab");
                desc = "居委会";
                intent = NeighborhoodCenterHelper.makeIntent(context, nhcTab);
                // The intent is built in every case but marked with NO_JUMP_EXTRA when the user is
                // logged out, lacks the isN flag, or the helper returned no component.
                // handleIthomeUri then skips starting it, while getJalvanexUriDesc can still read
                // its description.
                if (!UserInfoController.getInstance().isLoggedIn() || !UserInfoController.getInstance().getUserInfo().isN()
                        || intent.getComponent() == null) {
                    intent.putExtra(NO_JUMP_EXTRA, true);
                }
                break;

            case "rewardhistory": //ithome://rewardhistory?tab=income/expend
                String historyTab = UriJumpHelper.getParamStr(uri, "tab");
                desc = "打赏收支明细";
                intent = IncomeExpenditureActivity.createIntent(context, historyTab);
                break;

            case "faq": //ithome://faq?id=5
                // A positive id opens that FAQ type; anything else opens the new-feedback form,
                // and both get the same description.
                if (id > 0) {
                    intent = new Intent(context, FeedbackFAQActivity.class).putExtra("type", id);
                } else {
                    intent = new Intent(context, FeedbackNewActivity.class);
                }
                desc = "常见问题";
                break;

            case "ithome.com": //newsid=1234, action=qiandao or appinsidepage=cointask
                // newsid takes priority over the two action keys. Both actions open the check-in
                // page stored in the settings store, with the built-in address as fallback.
                if (UriJumpHelper.getParamInt(uri, "newsid") > 0) {
                    desc = "新闻链接(ID:" + UriJumpHelper.getParamInt(uri, "newsid") + ")";
                    intent = NewsInfoActivity.createFlagsIntent(context, UriJumpHelper.getParamInt(uri, "newsid"), false, true);
                } else if ("qiandao".equals(UriJumpHelper.getParamStr(uri, "action"))) {   //签到
                    String checkInUrl = (String) SettingsStore.getValue("checkInH5Url", "https://my.vendor.example/app/user/signin.html?hidemenu=1&appver=2");
                    intent = WebActivity.createIntent(context, checkInUrl);
                    desc = "签到";
                } else if ("cointask".equals(UriJumpHelper.getParamStr(uri, "appinsidepage"))) { //金币任务
                    String checkInUrl = (String) SettingsStore.getValue("checkInH5Url", "https://my.vendor.example/app/user/signin.html?hidemenu=1&appver=2");
                    intent = WebActivity.createIntent(context, checkInUrl);
                    desc = "金币任务";
                }
                break;

            case "showPackageDetail": //ithome://showPackageDetail?package=packagename
                // The literal word package in the description is replaced by the package name. The
                // intent opens the platform's app-details settings screen through a package: URI.
                String packageName = UriJumpHelper.getParamStr(uri, "package");
                desc = "查看应用(package)";
                desc = desc.replace("package", packageName);
                intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", packageName, null));
                break;

            case "wmpage": //ithome://wmpage?id=1234
                desc = "IT号主页(ID:" + id + ")";
                if (id > 0) {
                    intent = ITAccountPageActivity.createIntent(context, id);
                }
                break;

            case "itaccount-preview": //ithome://itaccount-preview?id=1234&darkmode=1&from=creatorcenter
                desc = "IT号文章预览(ID:" + id + ")";
                // Opens the article page in preview mode 2; darkmode is read as a boolean
                // defaulting to false, and from is passed through.
                if (id > 0) {
                    String from = UriJumpHelper.getParamStr(uri, "from");
                    intent = NewsInfoActivity.createFullIntent(context, id, 2, false, true, UriJumpHelper.getParamBoolean(uri, "darkmode", false), from);
                }
                break;
            case "linkfromapi": //ithome://linkfromapi?api=接口地址(需编码), 请求接口后按返回的Link跳转
                String api = UriJumpHelper.getParamStr(uri, "api");
                desc = "转链链接(url:" + api + ")";
                // Only an api address that isJalvanexUri accepts is used. App version, platform
                // and the user hash are appended, and the request runs asynchronously. intent
                // stays null, so the jump happens later inside the callback rather than through
                // the returned intent.
                if (!TextUtils.isEmpty(api) && UriJumpHelper.isJalvanexUri(Uri.parse(api))) {
                    String apiUrl = new UrlBuilder(api).addAppVersion().addPlatform().addParam("userhash", UserInfoController.getInstance().getUserHashOrCredentials()).toString();
                    Call<JsonObject> call = ApiRequest.getService().getJsonByUrl(apiUrl);
                    call.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            // The reply is acted on only if the HTTP call succeeded, the body is
                            // non-null, success is true and result is an object. A non-empty
                            // result.Link is then handed to handleJump with the captured context.
                            // A false success shows the server message if there is one, and
                            // malformed JSON is only logged.
                            if (response.isSuccessful() && response.body() != null) {
                                String json = response.body().toString();
                                try {
                                    JSONObject object = new JSONObject(json);
                                    boolean isSuccess = object.optBoolean("success");
                                    String message = object.optString("message");
                                    JSONObject resultJSON = object.optJSONObject("result");
                                    if (isSuccess && resultJSON != null) {
                                        String link = resultJSON.optString("Link");
                                        if (!TextUtils.isEmpty(link)) {
                                            UriJumpHelper.handleJump(context, link);
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(message)) {
                                            ToastHelper.showShort(message);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            ToastHelper.showShort("请求失败");
                        }
                    });
                }
                break;
        }
        // The description and the new-task flag are applied only to a real intent, so hosts that
        // ended with a null intent lose their description.
        if (intent != null) {
            if (!TextUtils.isEmpty(desc)) {
                intent.putExtra(SCHEME_DESC, desc);
            }
            if (jumpToNewTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        return intent;
    }

    /**
     * Maps a portal web URL to a native screen by testing prefixes in order, and falls back to
     * WebActivity with extraJSON for any portal URL that no branch maps; non-portal URLs return
     * null. Order matters: share links come first, quan user pages come before the general quan
     * prefix, and the zt topic prefix comes before the general www prefix, because the later
     * prefixes also match the earlier URLs. No new-task flag is ever added on this path.
     */
    private static Intent getJalvanexHttpUrlIntent(Context context, String url, JSONObject extraJSON) {
        if (!UriJumpHelper.isJalvanexUri(Uri.parse(url))) {
            return null;
        }

        Intent intent;

        // Read on every call; an empty preference disables the gold-mall branch below.
        String defaultPath = PreferenceManager.getDefaultSharedPreferences(context).getString("goldMallUrl", "");

        if ((url.toLowerCase().startsWith("http://www.newsportal.example/share/") ||
                url.toLowerCase().startsWith("https://www.newsportal.example/share/"))) {
            intent = getIthomeSchemeIntent(context, Uri.parse("ithome://" + url.substring(url.indexOf("share/") + 6)), false);
        } else if (url.startsWith("http://www.newsportal.example/html/")
                || url.startsWith("http://wap.newsportal.example/html/")
                || url.startsWith("https://www.newsportal.example/html/")
                || url.startsWith("https://wap.newsportal.example/html/")
                || url.startsWith("http://m.newsportal.example/html/")
                || url.startsWith("https://m.newsportal.example/html/")) {
            int newsid;
            try {
                // The article id is the segment between the last slash before .htm and .htm
                // itself, searching from index 20 to skip the scheme and host; e.g.
                // .../html/it/123456.htm gives 123456. Without .htm the substring throws, which
                // becomes -1 and so the web fallback.
                newsid = Integer.valueOf(url.substring(url.lastIndexOf("/", url.indexOf(".htm", 20)) + 1,
                        url.indexOf(".htm", 20)));
            } catch (Exception ignored) {
                newsid = -1;
            }
            if (newsid != (-1)) {
                intent = NewsInfoActivity.createFlagsIntent(context, newsid, false, false);
            } else {
                intent = null;
            }
        } else if (url.startsWith("http://quan.newsportal.example/user/")
                || url.startsWith("https://quan.newsportal.example/user/")) {
            String splitUrl = url;
            if (url.contains("?")) {
                splitUrl = url.substring(0, url.indexOf("?"));
            }
            if (splitUrl.contains("#")) {
                splitUrl = splitUrl.substring(0, splitUrl.indexOf("#"));
            }
            if (splitUrl.endsWith("/")) {
                splitUrl = splitUrl.substring(0, splitUrl.length() - 1);
            }

            int userId;
            try {
                userId = Integer.parseInt(splitUrl.substring(splitUrl.lastIndexOf("/") + 1, splitUrl.length()));
            } catch (Exception e) {
                userId = -1;
            }
            if (userId > 0) {
                intent = new Intent(context, UserPageActivity.class).putExtra("userId", userId);
            } else {
                intent = null;
            }
        } else if (url.startsWith("http://quan.newsportal.example/") ||
                url.startsWith("http://quan.newsportal.example/wap/") ||
                url.startsWith("https://quan.newsportal.example/") ||
                url.startsWith("https://quan.newsportal.example/wap/")) {
            int quanId;
            try {
                // Takes the ten characters before the first .htm, removes slashes and parses the
                // rest; e.g. a URL ending in 012/345678.htm yields 12345678. Without .htm the
                // start index is negative and substring throws, which sends the URL to the
                // forum-domain lookup.
                quanId = Integer.valueOf(url.substring(url.indexOf(".htm", 6) - 10, url.indexOf(".htm", 6)).replace("/", ""));
            } catch (Exception ignored) {
                quanId = -1;
            }

            if (quanId != -1) {
                intent = QuanPostActivity.buildIntent(context, quanId, null);
            } else {
                try {
                    String splitUrl = url;
                    if (url.contains("?")) {
                        splitUrl = url.substring(0, url.indexOf("?"));
                    }
                    if (splitUrl.contains("#")) {
                        splitUrl = splitUrl.substring(0, splitUrl.indexOf("#"));
                    }
                    if (splitUrl.endsWith("/")) {
                        splitUrl = splitUrl.substring(0, splitUrl.length() - 1);
                    }
                    splitUrl = splitUrl.replace("http://quan.newsportal.example/wap/", "")
                            .replace("https://quan.newsportal.example/wap/", "")
                            .replace("https://quan.newsportal.example/", "")
                            .replace("http://quan.newsportal.example/", "");
                    if (!TextUtils.isEmpty(splitUrl) && !splitUrl.contains("/")) {
                        // Looks the segment up among the first-type forum categories by their
                        // domain field and takes the first match's id. A non-numeric id throws and
                        // is caught, which leaves the web fallback.
                        List<Map<String, String>> forumData = QuanForumCategoryHelper.getInstance().getFirstTypeData(context, 0);
                        int foundIndex = -1;
                        for (int i = 0; i < forumData.size(); i++) {
                            if (TextUtils.equals(forumData.get(i).get("domain"), splitUrl)) {
                                foundIndex = i;
                                break;
                            }
                        }
                        if (foundIndex >= 0) {
                            quanId = Integer.parseInt(forumData.get(foundIndex).get("id"));
                            if (quanId != -1) {
                                intent = QuanListActivity.createIntent(context, quanId);
                            } else {
                                intent = null;
                            }
                        } else {
                            intent = null;
                        }
                    } else {
                        intent = null;
                    }
                } catch (Exception ignored) {
                    intent = null;
                }
            }
        } else if (url.startsWith("http://live.newsportal.example/item/") ||
                url.startsWith("https://live.newsportal.example/item/") ||
                url.startsWith("http://live2.newsportal.example/item/") ||
                url.startsWith("https://live2.newsportal.example/item/")) {
            int liveId;
            try {
                // Uses the same slash-to-.htm rule as the /html/ branch, so .../item/789.htm opens
                // live id 789 and a URL without .htm opens the web page.
                liveId = Integer.valueOf(url.substring(url.lastIndexOf("/", url.indexOf(".htm", 20)) + 1,
                        url.indexOf(".htm", 20)));
            } catch (Exception ignored) {
                liveId = -1;
            }
            if (liveId != -1) {
                intent = LiveActivity.createIntent(context, liveId, false);
            } else {
                intent = null;
            }
        } else if ((!TextUtils.isEmpty(defaultPath) && url.toLowerCase().startsWith(defaultPath.substring(0, defaultPath.lastIndexOf("/")).toLowerCase()))) {
            intent = GoldMallActivity.createIntent(context, url);
        } else if (LapinLinkTools.getLapinProId(url) > 0) {
            intent = LapinInfoActivity.createProductIntent(context, LapinLinkTools.getLapinProId(url) + "");
        }  else if (url.equals("http://dyn.newsportal.example/tougao/") || url.equals("https://dyn.newsportal.example/tougao/")) {
            intent = ContributePostNewActivity.buildIntent(context);
        } else if (url.startsWith("http://www.newsportal.example/zt/") || url.startsWith("https://www.newsportal.example/zt/")) {
            int topicId;
            String splitUrl = url;
            if (url.contains("?")) {
                splitUrl = url.substring(0, url.indexOf("?"));
            }
            if (splitUrl.contains("#")) {
                splitUrl = splitUrl.substring(0, splitUrl.indexOf("#"));
            }
            if (splitUrl.endsWith("/")) {
                splitUrl = splitUrl.substring(0, splitUrl.length() - 1);
            }
            // After trimming, a numeric last segment opens the topic by id, otherwise the segment
            // is passed as a topic name; e.g. .../zt/55 gives 55 and .../zt/abc gives abc.
            String topicStr = splitUrl.substring(splitUrl.lastIndexOf("/") + 1);
            try {
                topicId = Integer.parseInt(topicStr);
            } catch (Exception ignored) {
                topicId = 0;
            }
            if (topicId > 0) {
                intent = NewsTopicActivity.createIntent(context, topicId);
            } else {
                intent = NewsTopicActivity.createIntent(context, topicStr);
            }
        } else if (url.startsWith("http://www.newsportal.example/") || url.startsWith("https://www.newsportal.example/")) {
            int newsid;
            try {
                // Uses the same ten-characters-before-.htm rule as the quan branch, for www
                // article URLs outside /html/; a failed parse falls back to the web page.
                newsid = Integer.valueOf(url.substring(url.indexOf(".htm", 6) - 10, url.indexOf(".htm", 6)).replace("/", ""));
            } catch (Exception ignored) {
                newsid = -1;
            }
            if (newsid != (-1)) {
                intent = NewsInfoActivity.createFlagsIntent(context, newsid, false, false);
            } else {
                intent = null;
            }
        } else if (url.startsWith("https://mp.newsportal.example/account/#/") || url.startsWith("http://mp.newsportal.example/account/#/")) {
            // Cuts the query, removes either prefix and parses what is left; e.g. .../account/#/77
            // gives 77. Anything else, including an extra path segment, stays -1 and opens the web
            // page.
            int creatorId = -1;
            String splitUrl = url;
            if (url.contains("?")) {
                splitUrl = url.substring(0, url.indexOf("?"));
            }
            try {
                creatorId = Integer.parseInt(splitUrl.replace("https://mp.newsportal.example/account/#/", "")
                        .replace("http://mp.newsportal.example/account/#/", ""));
            } catch (Exception e) {
            }
            if (creatorId != -1) {
                intent = ITAccountPageActivity.createIntent(context, creatorId);
            } else {
                intent = null;
            }
        } else {
            intent = null;
        }
        // Every URL that passed the portal check ends as some intent, the web page being the
        // fallback.
        return intent == null ? WebActivity.createIntent(context, url, extraJSON) : intent;
    }

    /**
     * Builds the intent without the new-task flag only to read its description. A missing intent
     * or description yields the URI string itself; e.g. an http article URL mapped directly to
     * NewsInfoActivity is described by its own URL.
     */
    public static String getJalvanexUriDesc(Context context, @Nullable Uri uri) {
        Intent intent = getJalvanexUriIntent(context, uri, false);
        String desc;
        if (intent != null) {
            desc = intent.getStringExtra(SCHEME_DESC);
        } else {
            desc = "";
        }
        return TextUtils.isEmpty(desc) ? uri.toString() : desc;
    }

    /**
     * Rewrites app-scheme links to the public share address that getJalvanexHttpUrlIntent maps
     * back to the same scheme link; other URIs are returned unchanged.
     */
    public static String getShareUrl(Context context, Uri uri) {
        String shareUrl = uri.toString();
        if (UriJumpHelper.isIthomeUri(uri)) {
            shareUrl = shareUrl.replace("ithome://", "https://www.newsportal.example/share/");
        }
        return shareUrl;
    }
}
