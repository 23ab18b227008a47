/*
 * Connects the app to the push agent. It registers the device, turns delivery on, and builds
 * notifications on the matching channel. It also keeps server-side tags and the alias in step with
 * the user's news setting, the device brand, login state and subscribed keywords. init() must run
 * first: its registration callback sets the static registered flag, schedules the news and brand
 * sync 2.5 s later, and posts every queued task. Until then, syncKeywordTags, syncUserAlias,
 * bindAlias and unbindAlias only queue themselves in pendingTasks. The saved alias and brand tag
 * are kept in shared preferences, so repeated syncs send only the differences.
 */
package com.jalvanex.ithome.push;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jalvanex.ithome.account.KeywordController;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.entities.KeywordItem;
import com.jalvanex.ithome.helpers.CondomHelper;
import com.jalvanex.ithome.helpers.NotificationHelper;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import java.util.ArrayList;
import java.util.List;

public class PushHelper {
    public final static String TAG = "c";

    /**
     * Set true by the register success callback and never reset in this class. Every alias and
     * keyword sync checks it to choose between running now and queueing.
     */
    public static boolean registered = false;
    public static TagCallback buildProp;
    /**
     * Created when the class loads and bound to the main looper, so queued tasks and the delayed
     * post-registration sync run on the main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds syncs requested before registration succeeded; flushPendingTasks() posts them and
     * empties the list. Repeated requests are queued as repeated tasks.
     */
    private static List<Runnable> pendingTasks = new ArrayList<>();
    /**
     * True when the stored latestAppVersion is below 707. It makes syncKeywordTags re-add every
     * keyword tag.
     */
    private static boolean needsAliasReset = false;



    /**
     * Registration is asynchronous, so this returns before registered becomes true; everything
     * that depends on registration happens in the callback.
     */
    public static void init(final Application application) {
        final Context condomContext = CondomHelper.getCondomContext(application);
        int latestAppVersion = (int) SharePrefUtils.getPreference(application, "latestAppVersion", 0);
        // A missing latestAppVersion reads as 0, which is below 707, so it also triggers the
        // reset.
        needsAliasReset = latestAppVersion < 707;
        if (needsAliasReset) {
            // 更新时清理历史标签和别名一次
            Logger.logError(TAG, "清理历史标签和别名");
            // Storing the placeholder -100 makes the next bindAlias see a different saved alias
            // and call addAlias again. If no user is logged in, unbindAlias will instead delete an
            // alias named -100 and bind -1.
            SharePrefUtils.putPreference(application, "pushAlias", "-100");

        }

        final PushAgent agent = PushAgent.getInstance(condomContext);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(application);
        agent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {

                // Set before flushPendingTasks() runs below, so the re-posted tasks take their
                // registered branch instead of queueing themselves again.
                registered = true;
                Logger.logError(TAG, "友盟推送注册成功：" + deviceToken);
                //注册成功会返回device token
                agent.enable(new IUmengCallback() {

                    @Override
                    public void onSuccess() {
                        Logger.logError(TAG, "友盟开启推送成功");
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        String code = TextUtils.isEmpty(s) ? "" : s;
                        String error = TextUtils.isEmpty(s1) ? "" : s1;
                        Logger.logError(TAG, "友盟开启推送失败：" + code + "---" + error);
                    }
                });
                // After 2500 ms, the stored push preference (true when unset) is applied to the
                // All tag and the brand tag is synced. The delay is fixed and not tied to enable()
                // reporting back.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean pushState = prefs.getBoolean("push", true);
                        setNewsPushEnabled(CondomHelper.getCondomContext(application), pushState, null);
                        syncBrandTags(CondomHelper.getCondomContext(application), agent);
                    }
                }, 2500L);
                //补偿机制
                flushPendingTasks();

            }

            @Override
            public void onFailure(String s, String s1) {
                String code = TextUtils.isEmpty(s) ? "" : s;
                String error = TextUtils.isEmpty(s1) ? "" : s1;
                Logger.logError(TAG, "友盟注册失败：" + code + "---" + error);
            }
        });

        NotificationHelper.initChannel(condomContext);
        /*单独设置通道名称*/
        agent.setNotificationChannelName("后台推送");
        /*设置显示上限*/
        agent.setDisplayNotificationNumber(10);
        agent.setPushIntentServiceClass(null);

        agent.setMessageHandler(new UmengMessageHandler() {
            /**
             * @Description 友盟推送生成通知（最终通知）
             * @param context 上下文
             * @param message 友盟推送来的消息
             * @return android.app.Notification
             */
            @Override
            public Notification getNotification(Context context, UMessage message) {
                Logger.logError(TAG, "接收到友盟推送，自定义通知栏消息，加入通知渠道(分类)");
                Notification.Builder builder;
                //8.0版本以上分组显示通知
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The channel id comes from the message's channel extra through
                    // channelForType. On versions before O the builder has no channel.
                    builder = new Notification.Builder(context, channelForType(message.extra.get("channel")));
                } else
                    builder = new Notification.Builder(context);
                int icon = getSmallIconId(context, message);
                // Only a positive small-icon id produces the custom notification; otherwise the
                // handler's default notification is returned.
                if (icon > 0) {
                    builder.setSmallIcon(icon);
                    builder.setContentTitle(message.title)
                            .setContentText(message.text)
                            .setTicker(message.ticker)
                            .setAutoCancel(true);
                    return builder.build();
                } else
                    return super.getNotification(context, message);
            }
        });


    }

    /**
     * @param enabled  是否接收新闻推送
     * @param callback 结果
     * @description 开启或关闭新闻推送
     */
    public static void setNewsPushEnabled(final Context context, final boolean enabled, final TagCallback callback) {
        // The news switch is stored as membership of the single All tag.
        final String newsTag = "All";
        final List<String> tags = new ArrayList<>();
        tags.add(newsTag);
        fetchTags(context, new TagCallback() {
            @Override
            public void onResult(boolean isSuccess, List<String> list) {
                boolean contains = list != null && list.contains(newsTag);
                Logger.logError(TAG, contains ? "已开启新闻推送" : "已关闭新闻推送");
                /*异或运算：判定 当前开启状态 和 传入状态 是否相异*/
                boolean needUpdateTags = (enabled && !contains) || (!enabled && contains);
                // Example: enabled true with current tags [All] means no change, and the callback
                // gets (true, [All]). Enabled false with the same list deletes All. A failed fetch
                // always goes to modifyTags, since its list cannot be relied on.
                if (needUpdateTags || !isSuccess) {
                    modifyTags(context, tags, enabled, new TagCallback() {
                        @Override
                        public void onResult(boolean isSuccess, List<String> list) {
                            if (callback != null) {
                                callback.onResult(isSuccess, list);
                            }
                        }
                    });
                } else if (callback != null) {
                    // Nothing to change, so success is reported with the list just fetched.
                    callback.onResult(true, list);
                }
            }
        });
    }

    /**
     * Maps the channel extra to a channel id: "2" goes to MSG, while "1" and any other value go to
     * NEWS.
     */
    public static String channelForType(String type) {
        // Null is turned into "" first because a switch on a null String throws
        // NullPointerException.
        if (TextUtils.isEmpty(type)) {
            type = "";
        }
        switch (type) {
            case "1":
                return NotificationHelper.CHANNEL.NEWS.getId();
            case "2":
                return NotificationHelper.CHANNEL.MSG.getId();
        }
        return NotificationHelper.CHANNEL.NEWS.getId();
    }

    /**
     * Keeps one brand_ tag in step with Build.BRAND. Example: saved brand_a with current brand_b
     * adds brand_b, saves it on success, and separately deletes brand_a. On the first run the
     * saved value is empty, so the sync only adds.
     */
    public static void syncBrandTags(Context context, @Nullable PushAgent agent) {
        List<String> addTags = new ArrayList<>();
        List<String> removeTags = new ArrayList<>();
        BrandTagInfo brandInfo = buildBrandInfo(context);
        if (!brandInfo.isSameBrand()) {
            //发现品牌改变，同步标签
            addTags.add(brandInfo.brandTag);
            if (!TextUtils.isEmpty(brandInfo.savedBrand)) {
                removeTags.add(brandInfo.savedBrand);
            }
        }
        if (!addTags.isEmpty()) {
            final Context prefContext = context;
            final String brandTag = brandInfo.brandTag;
            // The saved brand is updated only when the add succeeds, so a failed add is tried
            // again on the next sync.
            modifyTags(context, addTags, true, new TagCallback() {
                @Override
                public void onResult(boolean isSuccess, List<String> result) {
                    if (isSuccess) {
                        SharePrefUtils.putPreference(prefContext, "pushTagBrand", brandTag);
                    }
                }
            });
        }
        if (!removeTags.isEmpty()) {
            // The delete is sent right away and does not wait for the add result.
            updateTags(context, removeTags, false);
        }
    }

    /**
     * @param add  true:添加/false:移除
     * @param tags 需要修改的tag
     * @description 修改Tags
     */
    public static void updateTags(final Context context, final List<String> tags, final boolean add) {
        modifyTags(context, tags, add, null);
    }

    /**
     * Null or empty tags do nothing, and the callback is then never called, so callers must not
     * wait on it. Otherwise the agent's add or delete result leads to fetchTagsAndNotify, which
     * re-reads the tag list for the callback.
     */
    public static void modifyTags(final Context context, final List<String> tags, final boolean add, final TagCallback callback) {
        final Context appContext = CondomHelper.getCondomContext(context);
        if (tags != null && !tags.isEmpty()){
            if (add) {
                PushAgent.getInstance(appContext).getTagManager().addTags(new TagManager.TCallBack() {
                    @Override
                    public void onMessage(boolean b, ITagManager.Result result) {
                        // The SDK result may be null, so the log prints "null" instead of calling
                        // toString on it.
                        String mess = result != null ? result.toString() : "null";
                        Logger.logError(TAG, "add Tags:" + tags.toString() + ": " + b + ", msg: " + mess);
                        fetchTagsAndNotify(appContext, b, callback);
                    }
                }, tags.toArray(new String[tags.size()]));
            } else {
                PushAgent.getInstance(appContext).getTagManager().deleteTags(new TagManager.TCallBack() {
                    @Override
                    public void onMessage(boolean b, ITagManager.Result result) {
                        String mess = result != null ? result.toString() : "null";
                        Logger.logError(TAG, "remove Tags: " + tags.toString() + ": " + b + ", msg: " + mess);
                        fetchTagsAndNotify(appContext, b, callback);
                    }
                }, tags.toArray(new String[tags.size()]));
            }
        }
    }

    /**
     * Reports the add or delete success flag, not the fetch's, together with the freshly fetched
     * list. With no callback, the fetch is skipped entirely.
     */
    private static void fetchTagsAndNotify(Context context, final boolean enabled, final TagCallback callback) {
        if (callback != null) {
            fetchTags(context, new TagCallback() {
                @Override
                public void onResult(boolean isSuccess, List<String> list) {
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    //把开关的状态回调出去
                    callback.onResult(enabled, list);
                }
            });
        }
    }

    /**
     * Always hands the callback a non-null list. If PushAgent.getInstance returns null, the
     * callback is never called.
     */
    public static void fetchTags(Context context, final TagCallback callback) {
        Context appContext = CondomHelper.getCondomContext(context);
        PushAgent agent = PushAgent.getInstance(appContext);
        if (agent != null) {
            agent.getTagManager().getTags(new TagManager.TagListCallBack() {
                @Override
                public void onMessage(boolean isSuccess, List<String> result) {
                    if (result == null) {
                        result = new ArrayList<>();
                    }
                    callback.onResult(isSuccess, result);
                }
            });
        }
    }


    /**
     * @description 同步关键字标签
     */
    public static void syncKeywordTags(final Context context) {
        // Before registration the call queues itself. After registration it runs only for a
        // logged-in user, so logged-out calls leave kw_ tags as they are.
        if (!registered) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    syncKeywordTags(context);
                }
            };
            pendingTasks.add(task);
        } else {
            if (UserInfoController.getInstance().isLoggedIn()) {
                //拉取订阅词列表
                KeywordController.fetchKeywords(new ResultCallback() {
                    @Override
                    public void onError(Object o) {
                        handleError((String) o);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleKeywords((List<KeywordItem>) o);
                    }

                    public void handleKeywords(List<KeywordItem> keywordItems) {
                        final List<String> keywordTags = new ArrayList<>();
                        for (KeywordItem keywordItem : keywordItems) {
                            // Only keywords with push on (getIsPush non-zero) become tags, with
                            // spaces turned into underscores: "foo bar" becomes kw_foo_bar.
                            if (keywordItem.getIsPush() != 0) {
                                keywordTags.add("kw_" + keywordItem.getKeyword().replace(" ", "_"));
                            }
                        }
                        //当前已设置的标签
                        fetchTags(context, new TagCallback() {
                            @Override
                            public void onResult(boolean isSuccess, List<String> result) {
                                List<String> addTags = new ArrayList<>();
                                List<String> removeTags = new ArrayList<>();
                                // Example: wanted [kw_a, kw_b] and current [All, kw_b, kw_c] add
                                // kw_a and remove kw_c. When needsAliasReset is true, every wanted
                                // tag is re-added. If the fetch failed, result is empty, so all
                                // wanted tags are added and none removed.
                                for (String tag : keywordTags) {
                                    /*1.增加新打开的订阅词
                                    * 2.需要清理历史标签时，重新添加全部订阅词
                                    * */
                                    if (!result.contains(tag) || needsAliasReset) {
                                        addTags.add(tag);
                                    }
                                }
                                // Only kw_ tags are removed, so All and brand_ tags are never
                                // touched here.
                                for (String tag : result) {
                                    //移除已经关闭的订阅词
                                    if (tag.startsWith("kw_") && !keywordTags.contains(tag)) {
                                        removeTags.add(tag);
                                    }
                                }
                                // Both requests go out without waiting for each other, and
                                // modifyTags drops an empty list.
                                updateTags(context, addTags, true);
                                updateTags(context, removeTags, false);
                            }
                        });
                    }

                    public void handleError(String e) {

                    }
                });
            }
        }


    }


    /**
     * A logged-in user's ID becomes the alias; when logged out, unbindAlias ends by binding -1.
     */
    public static void syncUserAlias(final Context context) {
        if (!registered) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    syncUserAlias(context);
                }
            };
            pendingTasks.add(task);
        } else {
            if (UserInfoController.getInstance().isLoggedIn()) {
                bindAlias(context, String.valueOf(UserInfoController.getInstance().getUserInfo().getUserID()));
            } else {
                unbindAlias(context);
            }
        }

    }

    private static void bindAlias(final Context context, final String alias) {
        if (!registered) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    bindAlias(context, alias);
                }
            };
            pendingTasks.add(task);
        } else {
            // The network call is skipped when the saved alias (-100 if unset) already equals
            // alias. The new alias is saved as soon as addAlias is issued, without waiting for its
            // callback.
            String savedId = (String) SharePrefUtils.getPreference(context, "pushAlias", "-100");
            if (!TextUtils.equals(savedId, alias)) {
                PushAgent.getInstance(CondomHelper.getCondomContext(context)).addAlias(alias, "ithome", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        Logger.logError(TAG, message);
                    }
                });
                SharePrefUtils.putPreference(context, "pushAlias", alias);
            }
        }
    }

    /**
     * The queued task re-runs syncUserAlias rather than unbindAlias, so login state is checked
     * again when the queue is flushed.
     */
    public static void unbindAlias(final Context context) {
        if (!registered) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    syncUserAlias(context);
                }
            };
            pendingTasks.add(task);
        } else {
            String savedId = (String) SharePrefUtils.getPreference(context, "pushAlias", "-100");
            // -1 is the logged-out alias, and nothing is sent when it is already saved. Otherwise
            // the saved alias is deleted and -1 is bound: saved 42 leads to delete 42, add -1,
            // save -1.
            if (!TextUtils.equals(savedId, "-1")) {
                PushAgent.getInstance(CondomHelper.getCondomContext(context)).deleteAlias(savedId, "ithome", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        Logger.logError(TAG, message);
                    }
                });
                // 登出设置别名为-1
                bindAlias(context, "-1");
            }
        }
    }

    /**
     * Posts rather than runs, so tasks execute on the main thread after this returns. The list is
     * cleared right after the loop, before any posted task has run.
     */
    public static void flushPendingTasks() {
        for (Runnable runnable : pendingTasks) {
            if (runnable != null) {
                mainHandler.post(runnable);
            }
        }
        pendingTasks.clear();

    }

    /**
     * isSuccess is the flag of the SDK call that finished last, and result is non-null whenever it
     * passed through fetchTags.
     */
    public interface TagCallback {
        public void onResult(boolean isSuccess, List<String> result);
    }

    /**
     * Example: Build.BRAND "Some Brand" gives brand_some_brand, and an empty or null brand gives
     * brand_default. The saved tag defaults to "", which never equals a generated tag, so the
     * first sync always adds.
     */
    private static BrandTagInfo buildBrandInfo(Context context) {
        BrandTagInfo info = new BrandTagInfo();
        String brandTag;

        final String savedBrandTag = (String) SharePrefUtils.getPreference(context, "pushTagBrand", "");

        String realTimeBrand = Build.BRAND;
        if (!TextUtils.isEmpty(realTimeBrand)) {
            brandTag = "brand_" + realTimeBrand.replaceAll("\\s+", "_").toLowerCase();
        } else {
            brandTag = "brand_default";
        }
        info.setSavedBrand(savedBrandTag);
        info.setBrandTag(brandTag);
        return info;
    }


    private static class BrandTagInfo {
        private String savedBrand;
        private String brandTag;

        public String getSavedBrand() {
            return savedBrand;
        }

        public void setSavedBrand(String savedBrand) {
            this.savedBrand = savedBrand;
        }

        public String getBrandTag() {
            return brandTag;
        }

        public void setBrandTag(String brandTag) {
            this.brandTag = brandTag;
        }

        /**
         * TextUtils.equals does not throw on null and treats two nulls as equal.
         */
        public boolean isSameBrand() {
            return TextUtils.equals(savedBrand, brandTag);
        }
    }
}
