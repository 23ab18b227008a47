/*
 * Opens the comment management, user management and content deletion web pages, and shows a dialog
 * listing the users who reported a comment, post or reply. The user manager and delete pages get a
 * JSON payload from makeIntentForUserManagerPage. Its "from" value, the prefix plus the current
 * milliseconds, is also the key under which a given MgrCallback is stored in callBackList or
 * deleteCallBackList. The result of each page can then be matched to its caller.
 */
package com.jalvanex.ithome.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.rensadex.multitypeadapter.MultiTypeAdapter2;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.entities.UserInfoSimple;
import com.jalvanex.ithome.items.ReportUserItemViewProvider;
import com.jalvanex.ithome.ui.WebActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtils;
import com.jalvanex.ithome.utils.RecyclerViewUtils;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论管理、举报用户列表、用户管理与删除内容页面的入口
 */
public class NeighborhoodCenterHelper {

    /**
     * Keyed by the payload's "from" value and kept in insertion order. A repeated key replaces the
     * earlier callback.
     */
    public static LinkedHashMap<String, MgrCallback> callBackList = new LinkedHashMap();
    public static LinkedHashMap<String, MgrCallback> deleteCallBackList = new LinkedHashMap();

    public static void open(Activity activity) {
        // Does nothing at all when no comment management URL is stored.
        if (TextUtils.isEmpty((String) SettingsStore.getValue("commentMgrH5Url", ""))) return;
        activity.startActivity(makeIntent(activity, null));
    }

    /**
     * Returns an empty Intent when no URL is stored. A non-empty tab is passed as the page
     * parameter {"tab": tab}, and a null or empty tab sends no parameters.
     */
    public static Intent makeIntent(Context context, String tab) {
        String commentMgrUrl = (String) SettingsStore.getValue("commentMgrH5Url", "");
        Intent intent = new Intent();
        JSONObject params = null;
        if (!TextUtils.isEmpty(commentMgrUrl)) {
            if (!TextUtils.isEmpty(tab)) {
                params = new JSONObject();
                try {
                    params.putOpt("tab", tab);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            intent = WebActivity.createIntent(context, commentMgrUrl, params);
        }
        return intent;
    }

    /**
     * When items is non-null, the list is shown straight away. Otherwise a spinner runs while the
     * list is fetched by content id. Either way, a list of five or more rows fixes the dialog
     * height at 400 dp.
     */
    public static void showCommentReportListDialog(Context context, TYPE type, int id, List<UserInfoSimple> items) {
        AlertDialog.Builder builder = CommonUtils.createAlertDialogBuilder(context);
        View dialogView = View.inflate(context, R.layout.dialog_report_user_list, null);
        ProgressViewMe pb = (ProgressViewMe) dialogView.findViewById(R.id.pb);
        pb.setProgressColor(ThemeHelper.getInstance().getColorAccent());
        RecyclerView rcv_list = (RecyclerView) dialogView.findViewById(R.id.rcv_list);
        MultiTypeAdapter2 adapter = new MultiTypeAdapter2();
        adapter.register(UserInfoSimple.class, new ReportUserItemViewProvider(ReportUserItemViewProvider.ListType.COMPLAIN_LIST));
        rcv_list.setLayoutManager(new LinearLayoutManager(context));
        rcv_list.setAdapter(adapter);
        rcv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Re-applies the accent scrollbar colour on every scroll state change.
                RecyclerViewUtils.setScrollbarColor(rcv_list, ThemeHelper.getInstance().getColorAccent());
            }
        });
        builder.setCancelable(true);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.show();
        dialog.show();
        if (items != null) {
            adapter.setItems(items);
            // -2 keeps the width wrapping its content while the height is fixed. Shorter lists
            // keep their natural height.
            if (items.size() >= 5) dialog.getWindow().setLayout(-2, CommonUtils.dpToPx(dialog.getContext(), 400));
        } else {
            pb.start();
            try {
                String url = "";
                switch (type) {
                    case COMMENT:
                        // The id is encrypted with the default key and sent as cid, pid or rid
                        // depending on the content type.
                        url = ServerInterfaceHelper.getInstance().get("complainUserList") + "?cid=" + CryptoUtils.encryptWithDefaultKey(id + "");
                        break;
                    case POST:
                        url = ServerInterfaceHelper.getInstance().get("quanPostComplainUserList") + "?pid=" + CryptoUtils.encryptWithDefaultKey(String.valueOf(id));
                        break;
                    case POST_REPLY:
                        url = ServerInterfaceHelper.getInstance().get("quanReplyComplainUserList") + "?rid=" + CryptoUtils.encryptWithDefaultKey(String.valueOf(id));
                        break;
                }
                ApiRequest.getService().getComplainUserList(url).enqueue(new Callback<List<UserInfoSimple>>() {

                    @Override
                    public void onResponse(Call<List<UserInfoSimple>> call, Response<List<UserInfoSimple>> response) {
                        pb.stop();
                        // An empty body, a null body or a failure only stops the spinner, which
                        // leaves the list empty.
                        if (response != null && response.body() != null) {
                            List<UserInfoSimple> items = response.body();
                            if (items != null && items.size() > 0) {
                                adapter.setItems(items);
                                if (items.size() >= 5) dialog.getWindow().setLayout(-2, CommonUtils.dpToPx(dialog.getContext(), 400));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<UserInfoSimple>> call, Throwable t) {
                        pb.stop();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开用户管理页面
     */
    public static void openUserManager(Context mContext, String prefix, TYPE type, int userId, int contentId, String body, Object data) {
        openUserManager(mContext, prefix, type, userId, contentId, body, data, null);
    }

    /**
     * 打开用户管理页面
     */
    public static void openUserManager(Context mContext, String prefix, TYPE type, int userId, int contentId, String body, Object data, MgrCallback cb) {
        // The hard-coded address is used only when no "userMgrH5Url" setting is stored.
        String userMgrH5Url = (String) SettingsStore.getValue("userMgrH5Url", "https://img.community.example/app/usermanager/index.html?hidemenu=1");
        JSONObject intent = makeIntentForUserManagerPage(prefix, type, userId, contentId, body, data);
        UriJumpHelper.handleJSSDKUrlJUmp(mContext, userMgrH5Url, intent);
        if (cb != null) {
            // The callback is saved under the same "from" value that the page receives in its
            // payload.
            callBackList.put(intent.optString("from"), cb);
        }
    }

    /**
     * 打开删除内容页面
     */
    public static void openDeleteContent(Context mContext, String prefix, TYPE type, int userId, int contentId, String body, Object data,
                                         MgrCallback cb) {
        JSONObject intent = makeIntentForUserManagerPage(prefix, type, userId, contentId, body, data);
        openDeleteContent(mContext, intent, cb);
    }

    /**
     * 打开删除内容页面
     */
    public static void openDeleteContent(Context mContext, JSONObject intent, MgrCallback cb) {
        // The page address comes from the server interface table under "deleteContentH5Url". Any
        // existing "from" in the supplied JSON is used as the callback key.
        String deleteWebUrl = ServerInterfaceHelper.getInstance().get("deleteContentH5Url");
        JSONObject cach = intent;
        UriJumpHelper.handleJSSDKUrlJUmp(mContext, deleteWebUrl, cach);
        if (cb != null) {
            deleteCallBackList.put(cach.optString("from"), cb);
        }
    }

    public static JSONObject makeIntentForUserManagerPage(String prefix, TYPE type, int userId, int contentId, String body, Object data) {
        return makeIntentForUserManagerPage(prefix, type, userId, contentId, null, body, data);
    }

    public static JSONObject makeIntentForUserManagerPage(String prefix, TYPE type, int userId, int contentId, List<String> treeIds, String body, Object data) {
        JSONObject intent = new JSONObject();
        //"from" 作为回调的键，用于页面返回结果时找到对应的回调
        try {
            // For example, prefix "comment" at time 1000 gives "comment_1000". Two calls with the
            // same prefix in the same millisecond get the same key, so the later callback replaces
            // the earlier one.
            intent.putOpt("from", prefix + "_" + System.currentTimeMillis());
            // Sends the lower-camel name, so POST_REPLY goes out as "postReply".
            intent.putOpt("type", type.name);
            intent.putOpt("userId", userId);
            intent.putOpt("contentId", contentId);
            intent.putOpt("contentBody", body);
            // data is serialised with Gson and parsed back, so it must serialise to a JSON object;
            // a link with no data (ithome://usermanager) sends none. If any put throws, the
            // returned object is only partly filled.
            intent.putOpt("data", data == null ? null : new JSONObject(new Gson().toJson(data)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * onResult must be implemented. onError does nothing unless a subclass overrides it.
     */
    public static abstract class MgrCallback<T> {
        public abstract void onResult(T result);

        public void onError() {

        }
    }

    /**
     * Each constant carries the string sent as "type" in the page payload.
     * showCommentReportListDialog switches on COMMENT, POST and POST_REPLY.
     */
    public enum TYPE {
        USER("user"), COMMENT("comment"), POST("post"), POST_REPLY("postReply");
        public String name;

        TYPE(String name) {
            this.name = name;
        }
    }
}
