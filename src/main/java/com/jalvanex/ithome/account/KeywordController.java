/*
 * Manages the user's keyword subscriptions through HTTP GET calls to endpoints looked up in
 * ServerInterfaceHelper, and keeps push-notification tags in step with them. subscribeKeyword and
 * setKeywordPush run the request on ThreadPoolHelper's pool, then pass the outcome to the callback
 * through HandlerUtils.post. After a keyword is added, the user may be asked whether to turn on
 * push, which chains into setKeywordPush, and each successful push change adds or removes a kw_
 * tag through PushHelper. fetchKeywords instead runs synchronously on the caller's thread.
 */
package com.jalvanex.ithome.account;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.entities.ApiItemMsg;
import com.jalvanex.ithome.entities.KeywordEntity;
import com.jalvanex.ithome.entities.KeywordItem;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.push.PushHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtil;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.views.HandlerUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class KeywordController {

    /**
     * Adds a keyword, or removes one by id when unsubscribe is true. If the request fails, the
     * callback gets the default failure message and kid 0.
     */
    public static void subscribeKeyword(final Context context, final boolean unsubscribe, final int keywordId, final String keyword, final KeywordSubscribeCallback callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                int kid = 0;
                String msg = "操作失败";

                try {
                    // The unsubscribe flag chooses both the endpoint key and whether the request
                    // is identified by id or by keyword text.
                    String urlBase = ServerInterfaceHelper.getInstance().get(unsubscribe ? "keywordSubscribeDel" : "keywordSubscribeAdd");
                    String urlParam = "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                    // Removal sends the numeric kId. Adding sends the keyword DES-encrypted by
                    // CryptoUtil.
                    String urlPart = unsubscribe ? "&kId=" + keywordId : "&keyword=" + CryptoUtil.encryptDesPadded(keyword, "YOUR_KEY", true);
                    String url = urlBase + urlParam + urlPart;
                    String response = HttpUtils.fetchWithTimeout(url, 10000);
                    Logger.logError("KeywordDataController", urlBase + urlPart + response);
                    JSONObject resultObj = new JSONObject(response);
                    success = resultObj.optBoolean("success");
                    JSONObject contentObj = resultObj.optJSONObject("content");
                    // optString returns an empty string when the server omits msg.
                    msg = contentObj.optString("msg");
                    kid = contentObj.optInt("kid");
                } catch (Exception exp) {
                    exp.printStackTrace();
                }

                // Copied into final locals so the posted Runnable can read values set inside the
                // try block.
                final boolean resultSuccess = success;
                final String resultMessage = msg;
                final int resultKid = kid;

                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a null callback nothing further happens: no push tag change, no
                        // dialog and no KeywordAddedEvent.
                        if (callback != null) {
                            if (resultSuccess) {
                                callback.onSuccess(resultMessage, resultKid);
                                if (unsubscribe) {
                                    // Open code 0 makes updatePushTag remove the keyword's tag.
                                    updatePushTag(context, keyword, 0);
                                } else {
                                    // The prompt shows while the addKeywordOpenPush setting is
                                    // true, which is its default; the neutral button turns it off
                                    // for good.
                                    if ((boolean) SettingsStore.getValue("addKeywordOpenPush", true)) {
                                        CommonUtils.createAlertDialogBuilder(context).setMessage("当「" + keyword + "」有新消息时是否接收推送？").setPositiveButton("接收推送", (dialog, which) -> subscribePush(context, resultKid, keyword, dialog, which))
                                                .setNegativeButton("不推送", (dialog, which) -> ignore(dialog, which))
                                                .setNeutralButton("不再提示我", (dialog, which) -> disableOpenPushPrompt(dialog, which))
                                                .create().show();
                                    }
                                }
                                // Posted after any successful add or remove, so listeners can
                                // reload the keyword list.
                                EventBus.getDefault().post(new KeywordAddedEvent());
                            } else {
                                callback.onFailure(resultMessage);
                            }
                        }
                    }

                    // Enabling push reuses setKeywordPush with open set to 1 and the kid the
                    // server returned for the new subscription.
                    private void subscribePush(Context context, int resultKid, String keyword, DialogInterface dialog, int which) {
                        setKeywordPush(context, 1, resultKid, keyword, new ResultCallback() {
                            @Override
                            public void onError(Object o) {
                                showError((String) o);
                            }

                            @Override
                            public void onSuccess(Object o) {
                                showSuccess((String) o);
                            }

                            public void showSuccess(String string) {
                                // KeywordPushOpenedEvent is posted only when the server confirms
                                // the push setting.
                                EventBus.getDefault().post(new KeywordPushOpenedEvent());
                                ToastHelper.showShort(string);
                            }

                            public void showError(String string) {
                                ToastHelper.showShort(string);
                            }
                        });
                    }

                    // Only stores the setting; the dialog closes by itself because it was shown
                    // through a standard button.
                    private static void disableOpenPushPrompt(DialogInterface dialog, int which) {
                        SettingsStore.putValue("addKeywordOpenPush", false);
                    }

                    private static void ignore(DialogInterface dialog, int which) {
                    }
                });
            }
        });
    }

    /**
     * Turns push on (open = 1) or off (open = 0) for one subscribed keyword. The local push tag
     * changes only after the server reports success.
     */
    public static void setKeywordPush(final Context context, final int open, final int keywordId, final String keyword, final ResultCallback<String, String> callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                String msg = "操作失败";

                try {
                    String urlBase = ServerInterfaceHelper.getInstance().get("keywordSubscribePushSetting");
                    String urlParam = "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                    // The open value is sent as given, so any nonzero value requests push on, and
                    // updatePushTag also reads nonzero as add.
                    String urlPart = "&kId=" + keywordId + "&open=" + open;
                    String url = urlBase + urlParam + urlPart;
                    String response = HttpUtils.fetchWithTimeout(url, 10000);
                    Logger.logError("KeywordDataController", urlBase + urlPart + response);
                    JSONObject resultObj = new JSONObject(response);
                    success = resultObj.optBoolean("success");
                    JSONObject contentObj = resultObj.optJSONObject("content");
                    msg = contentObj.optString("msg");
                } catch (Exception exp) {
                    exp.printStackTrace();
                }

                final boolean resultSuccess = success;
                final String resultMessage = msg;

                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (resultSuccess) {
                                callback.onSuccess(resultMessage);
                                // Runs after the callback and only on success, keeping the tag in
                                // step with the server.
                                updatePushTag(context, keyword, open);
                            } else {
                                callback.onError(resultMessage);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Blocking fetch of the subscribed keywords, so it must be called off the main thread. A parse
     * failure, unsuccessful response or missing list all end in onError with an empty string.
     */
    public static void fetchKeywords(ResultCallback<List<KeywordItem>, String> callback) {
        List<KeywordItem> keywordList = new ArrayList<>();
        boolean succeed = false;
        try {
            String weburl = ServerInterfaceHelper.getInstance().get("keywordSubscribeGet");
            String finalUrl = weburl + "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
            String json = HttpUtils.fetchString(finalUrl);
            Logger.logError("TAG", "json: " + json);
            ApiItemMsg<KeywordEntity> result = new Gson().fromJson(json, new TypeToken<ApiItemMsg<KeywordEntity>>() {
            }.getType());
            if (result != null && result.isSuccess()) {
                KeywordEntity content = result.getContent();
                // An empty but present list still counts as success and reaches onSuccess as an
                // empty list.
                if (content != null && content.getKeyWordList() != null) {
                    keywordList.addAll(content.getKeyWordList());
                    succeed = true;
                }
            }
        } catch (Exception exp) {
        }
        if (succeed) {
            if (callback != null) {
                callback.onSuccess(keywordList);
            }
        } else {
            if (callback != null) {
                callback.onError("");
            }
        }
    }

    /**
     * Turns a keyword into a push tag by replacing spaces with underscores, e.g. "smart home"
     * becomes "kw_smart_home", then adds it when open is nonzero and removes it when open is 0.
     */
    private static void updatePushTag(Context context, String keyword, int open) {
        boolean add = open != 0;
        String tag = "kw_" + keyword.replace(" ", "_");
        List<String> tags = new ArrayList<>();
        tags.add(tag);
        PushHelper.updateTags(context, tags, add);
    }


    /**
     * Result of subscribeKeyword. kid is the server's id for the keyword, which setKeywordPush
     * needs later.
     */
    public interface KeywordSubscribeCallback {
        void onSuccess(String msg, int kid);

        void onFailure(String msg);
    }

    /**
     * Carries no data; it only signals that the subscription list has changed.
     */
    public static class KeywordAddedEvent {
    }

    /**
     * Carries no data; it only signals that push was enabled for a keyword.
     */
    public static class KeywordPushOpenedEvent {
    }

}
