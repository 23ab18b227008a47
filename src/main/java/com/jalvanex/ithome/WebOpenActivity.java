/*
 * Routes a link opened from a web page by reading its newsid and o query parameters. An absent or
 * "0" o opens the news article, and "1" opens its comment list. Any other o, or a newsid that is
 * missing, unparsable or 0, leads to the main screen. Each path starts its target with the same
 * slide animation and then finishes this activity so it does not stay on the back stack.
 */
package com.jalvanex.ithome;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jalvanex.ithome.util.NewsInfo;

/**
 * 处理来自网页的请求
 */
public class WebOpenActivity extends RMActivity {
	@Override
	@TargetApi(16)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri data = getIntent().getData();
		String nid = data.getQueryParameter("newsid");
		String o = data.getQueryParameter("o");
		int id = 0;
		// Integer.valueOf throws on a null or non-numeric id; the exception is caught, id stays 0,
		// and the flow falls through to the main screen.
		try {
			id = Integer.valueOf(nid).intValue();
		} catch (Exception localException1) {
			localException1.printStackTrace();
		}
		if (id == 0) {
			startActivity(new Intent(this, MainFrameActivity.class));
			overridePendingTransition(R.anim.push_right_in_push,
					R.anim.zoom_in_push);
			finish();
		} else
			switch (o == null ? "0" : o) {
			case "0": // 看新闻
				Intent intent = new Intent();
				intent.putExtra("newsid", id);
				intent.putExtra("opentype", "push");
				intent.setClass(this, NewsInfoActivity.class);
				// NEW_TASK together with CLEAR_TOP closes any activities above an existing
				// instance of the target in its task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in_push,
						R.anim.zoom_in_push);
				finish();
				break;
			case "1": // 看评论
				intent = new Intent();
				NewsInfo rssData = new NewsInfo();
				rssData.setNewsId(id);
				intent.putExtra("rssData", rssData);
				intent.putExtra("opentype", "webop");
				intent.setClass(this, CommentListViewActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in_push,
						R.anim.zoom_in_push);
				finish();
				break;
			default:
				startActivity(new Intent(this, MainFrameActivity.class));
				overridePendingTransition(R.anim.push_right_in_push,
						R.anim.zoom_in_push);
				finish();
			}
	}



	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
	public static String CONFIG_ID = "YOUR_APP_ID";
	public static String EMPTY_MARKER = "0";
	public static String LABEL = "电话";
	public static String ENCODED_LABEL = "%E7%94%B5%E8%AF%9D";
}
