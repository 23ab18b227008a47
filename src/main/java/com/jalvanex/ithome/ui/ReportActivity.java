/*
 * Maps a numeric report kind to its string name and opens a report web page, passing the reported
 * user and content as JSON parameters.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;

import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.utils.PrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends BaseToolBarActivity {

	/**
	 * These codes equal the code of the ReportType with the same name.
	 */
	public static final int TYPE_COMMENT = 0;
	public static final int TYPE_COMMENT_LAPIN = 1;
	public static final int TYPE_QUAN_POST = 2;
	public static final int TYPE_QUAN_POST_REPLY = 3;

	public enum ReportType {
		COMMENT("comment", 0), COMMENT_LAPIN("commentLapin", 1), QUAN_POST("post", 2), QUAN_POST_REPLY("postReply", 3);

		String value;
		int code;

		ReportType(String value, int code) {
			this.value = value;
			this.code = code;
		}
	}

	/**
	 * Scans every type for a matching code; any unknown code, for example 7, falls back to COMMENT
	 * and sends "comment".
	 */
	public static ReportType fromCode(int code) {
		for (ReportType reportType : ReportType.values()) {
			if (reportType.code == code)
				return reportType;
		}
		return ReportType.COMMENT;
	}

	public static void openReport(Activity activity, int reportType, int reportedUserId, int contentId, String reportedUserName, String contentBody, String parentTitle, int parentId) {

		// The page address comes from stored preferences, with a built-in default when none is
		// saved.
		String reportH5url = PrefUtils.get("reportH5url", "https://img.host.example/app/report/index.html?hidemenu=1");

		JSONObject extParam = new JSONObject();
		try {
			// putOpt skips null values, so a null name, body or title is left out of the
			// parameters rather than sent.
			extParam.putOpt("type", ReportActivity.fromCode(reportType).value);
			extParam.putOpt("userId", reportedUserId);
			extParam.putOpt("userNick", reportedUserName);
			extParam.putOpt("contentId", contentId);
			extParam.putOpt("contentBody", contentBody);
			extParam.putOpt("parentId", parentId);
			extParam.putOpt("parentTitle", parentTitle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UriJumpHelper.handleJSSDKUrlJUmp(activity, reportH5url, extParam);

	}
}
