/*
 * Opens the in-app report page for a piece of content. An integer flag picks the report type, and
 * the user, content and parent details are packed into a JSON object that is handed to
 * UriJumpHelper with the page URL from settings.
 */
package com.jalvanex.ithome.helpers;

import android.app.Activity;

import com.jalvanex.ithome.utils.SettingsStore;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportHelper {

    public static final int COMPLAIN_COMMENT_NEWS = 0;
    public static final int COMPLAIN_COMMENT_LAPIN = 1;
    public static final int COMPLAIN_QUAN_MAIN = 2;
    public static final int COMPLAIN_QUAN_REPLY = 3;

    /**
     * A linear scan over the enum; any flag with no matching type, such as 7, falls back to
     * COMMENT.
     */
    public static ReportType getReportTypeByFlag(int flag) {
        for (ReportType type : ReportType.values()) {
            if (type.flag == flag)
                return type;
        }
        return ReportType.COMMENT;
    }

    public enum ReportType {
        COMMENT("comment", COMPLAIN_COMMENT_NEWS),
        COMMENT_LAPIN("commentLapin", COMPLAIN_COMMENT_LAPIN),
        QUAN_POST("post", COMPLAIN_QUAN_MAIN),
        QUAN_POST_REPLY("postReply", COMPLAIN_QUAN_REPLY),
        ;

        String name;
        int flag;

        ReportType(String name, int flag) {
            this.name = name;
            this.flag = flag;
        }
    }

    public static void open(Activity context, int flag, int userId, int contentId
            , String userNick, String body
            , String parentTitle, int parentId) {
        // The page URL can be overridden through settings; otherwise the built-in default is used.
        String reportH5Url = (String) SettingsStore.getValue("reportH5url", "https://img.example/app/report/index.html?hidemenu=1");

        JSONObject data = new JSONObject();
        try {
            // putOpt skips a key whose value is null, so a null nick, body or parent title is left
            // out of the payload rather than sent as null.
            data.putOpt("type", getReportTypeByFlag(flag).name);
            data.putOpt("userId", userId);
            data.putOpt("userNick", userNick);
            data.putOpt("contentId", contentId);
            data.putOpt("contentBody", body);
            data.putOpt("parentId", parentId);
            data.putOpt("parentTitle", parentTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UriJumpHelper.handleJSSDKUrlJUmp(context, reportH5Url, data);
    }


}
