/*
 * Opens shopping pages either through the Kepler SDK or in the in-app WebActivity, attaching the
 * user ID and a numeric position ID as Kepler attach parameters. Keyword search and device-tail
 * clicks build URLs and route them through buyByUrl, or through UriJumpHelper for the
 * device-library option. Kepler reports progress through an OpenAppAction whose callbacks are
 * posted to the main looper. There they show or dismiss a static progress dialog, and cancelling
 * that dialog cancels the Kepler task held in a static field.
 */
package com.jalvanex.ithome.helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.ui.WebActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.SharePrefUtils;

/**
 * Android端启动京东跳转流程
 */

public class JdToAppHelper {
	/**
	 * The static dialog and task are shared by every call, so only the most recent open is tracked
	 * and can be cancelled.
	 */
	private static ProgressDialog mDialog;
	private static KelperTask mKeplerTask;
	/**
	 * The handler is bound to the main looper so that SDK callbacks touch dialogs and activities
	 * on the main thread.
	 */
	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	//主要：跳转页面
	public static void buyByUrl(final Context context, String url, String pId, boolean trackJD) {
		// An empty or non-numeric pId becomes position 0.
		int activityId = changeToPositionId(pId);
		try {
			//rmId相关
			String customerInfo = "rmId:" + (UserInfoController.getInstance().getUserInfo() != null
					? String.valueOf(UserInfoController.getInstance().getUserInfo().getUserID()) : "0");

			// customerInfo carries the logged-in user ID, or 0 when no user info exists.
			KeplerAttachParameter keplerAttachParameter = new KeplerAttachParameter();
			keplerAttachParameter.putKeplerAttachParameter("keplerCustomerInfo", customerInfo);
			keplerAttachParameter.putKeplerAttachParameter("positionId", activityId + "");
			// When trackJD is false, Kepler is skipped and the URL simply opens in WebActivity.
			if(trackJD){
				// The SDK gets the application context, while the action keeps the caller's
				// context for the dialog and activity starts.
				mKeplerTask = KeplerApiManager.getWebViewService().
						openAppWebViewPage(context.getApplicationContext(),
								url, keplerAttachParameter, generateAction(context));
			}else{
				context.startActivity(WebActivity.createIntent(context, url));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private static int changeToPositionId(String pId){
		int positionId = 0;
		// Example: "123" gives 123, while "abc", an empty string or null gives 0.
		if (!TextUtils.isEmpty(pId) && CommonUtils.isNumeric(pId)){
			positionId = Integer.parseInt(pId);
		}
		return positionId;
	}
	//IT之家新闻流的PositionId
	public static int getIThomeNewsFlowPositionId(Context context){
		// Reads the stored position as an int, defaulting to 0.
		return (int)SharePrefUtils.getPreference(context, "jdPositionIdFlow", 0);
	}

	public static void search(final Context context, String keyword, int type){
		// Defaults to online, so searches go through Kepler.
		search(context, keyword, type, true);
	}

	// JD's search page for the keyword: through Kepler when online, otherwise in WebActivity.
	@Deprecated
	public static void search(final Context context, String keyword, int type, boolean online){
		// The keyword is URL-encoded; type is unused, and the empty pId turns into position 0.
		buyByUrl(context, "https://so.m.jd.com/ware/search.action?keyword=" + Uri.encode(keyword), "", online);
	}

	//点击设备的尾标来搜索
	public static void ClickDeviceTail(final Context context, String devicename, String client) {
		// The preference holds the chosen tail-click action as a string; any value other than "0"
		// to "3" leaves SelectIndex at -1 and nothing happens.
		String selectItem = (String)SharePrefUtils.getPreference(context,"tailClick","0");
		int SelectIndex = -1;
		switch (selectItem){
			case "0":{
				SelectIndex = 0;
				break;
			}
			case "1":{
				SelectIndex = 1;
				break;
			}
			case "2":{
				SelectIndex = 2;
				break;
			}
			case "3":{
				SelectIndex = 3;
				break;
			}
		}
		switch (SelectIndex){
			case 0:
			case 1:
			case 2:{
				// Options 0 to 2 all run the same keyword search, differing only in the type
				// passed along.
				search(context, devicename, SelectIndex);
				return;
			}
			// Option 3 fills the encoded device name and the client into the placeholders of a
			// server-provided template and jumps to the result.
			case 3:{
				//自定义设备库内搜索
				UriJumpHelper.handleJump(context,ServerInterfaceHelper.getInstance().get("deviceLibSearchDevice")
						.replace("$devicename$", Uri.encode(devicename)).replace("$client$", client));
				return;
			}
		}

	}

	// 打开协议的响应Listener
	private static OpenAppAction generateAction(final Context context) {
		return new OpenAppAction() {
			@Override
			public void onStatus(final int status, final String url) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Status 1 shows the progress dialog. Any other status clears the task and
						// dismisses the dialog; then 3 and 4 fall back to WebActivity with the
						// reported URL, and 2 and -1100 show a toast.
						if (status == 1) {
							dialogShow(context);
						} else {
							mKeplerTask = null;
							dialogDismiss();
						}
						if (status == 3) {
							context.startActivity(WebActivity.createIntent(context, url));
						} else if (status == 4) {
							context.startActivity(WebActivity.createIntent(context, url));
						} else if (status == 2) {
							String tip = "呼起协议异常 ,code=" + status;
							ToastHelper.showShort(tip);
						} else if (status == -1100) {
							String tip = "网络异常";
							ToastHelper.showShort(tip);
						}
					}
				});
			}
		};
	}
	//显示进度条
	private static void dialogShow(final Context context) {
		// Any previous dialog is dismissed before it is replaced, so only one stays on screen.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = CommonUtils.createProgressDialog(context);
		mDialog.setMessage("请稍候...");
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling with the back key marks the running Kepler task as cancelled.
				if (mKeplerTask != null) {
					mKeplerTask.setCancel(true);
				}
			}
		});
		mDialog.show();
	}
	//关闭进度条
	private static void dialogDismiss() {
		// Exceptions from dismiss are ignored.
		try {
			if (mDialog != null) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

}
