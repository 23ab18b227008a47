/*
 * Starts WeChat Pay from three entry points (rewards, the gold mall and a web JS SDK) and routes
 * the payment result back to the matching receiver. One shared instance keeps the caller's
 * context, progress dialog, API handle and entry point in payType. Each pay call overwrites these
 * fields, so a result is always routed by the most recent call. rewardPay fetches signed order
 * parameters from the server in an AsyncTask, goldMallPay parses them from XML and payJSSDK reads
 * them from JSON, and each then sends a PayReq. analysePayResult must be called with WeChat's
 * response and uses payType to choose a receiver.
 */
package com.jalvanex.ithome.helpers;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Xml;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.ui.GoldMallActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.LegacyUrlBuilder;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WxpayHelper {
	/**
	 * These three values are the possible contents of payType, which analysePayResult and
	 * showPayResultDialog switch on.
	 */
	public final static int PAY_FROM_REWARD = 0;
	public final static int PAY_FROM_GOLDMALL = 1;
	public final static int PAY_FROM_JSSDK = 2;
	private int payType = PAY_FROM_REWARD;
	private Context mContext;
	private float price;
	private ProgressDialog mDialog;
	private IWXAPI api;
	private onShowResultDialogCallback mShowResultDialogCallback;
	/**
	 * Set only when payJSSDK actually sends a request.
	 */
	public JSSDKPayResultCallback jssdkPayResultCallback;
	/**
	 * The first null check avoids locking once the instance exists; the second, inside the lock,
	 * stops two threads that both saw null from each creating an instance.
	 */
	private volatile static WxpayHelper INSTANCE;
	public static WxpayHelper getInstance() {
		if (INSTANCE == null) {
			synchronized (WxpayHelper.class) {
				if (INSTANCE == null) {
					INSTANCE = new WxpayHelper();
				}
			}
		}
		return INSTANCE;
	}
	
	/**
	 * These internal result codes are consumed only by showPayResultDialog.
	 */
	private final int RESULT_SUCCESS =0;
	private final int RESULT_NET_ERROR = 1;
	private final int RESULT_CANCEL = 2;
	private final int RESULT_UNKNOW_ERROR = 3;

	private WxpayHelper() {
		super();
	}

	public interface onShowResultDialogCallback {
		void onShow(float price, boolean isSuccess, String message);
	}

	/** 打赏时跳转支付 */
	@SuppressLint("StaticFieldLeak")
	public void rewardPay(final Context context, float price, int newId, int type, onShowResultDialogCallback callback) {
		// The fields are stored before the task starts because onPreExecute, onPostExecute and the
		// cancel listener read them rather than the parameters.
		this.price = price;
		this.mContext = context;
		payType = PAY_FROM_REWARD;
		this.mShowResultDialogCallback = callback;
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
				boolean nightMode = sp.getBoolean("nightMode", false);
				if (!nightMode) {
					mDialog = new ProgressDialog(mContext, R.style.progressDialog);
				} else {
					mDialog = new ProgressDialog(mContext, R.style.progressDialog_night);
				}
				mDialog.setMessage("请稍等...");
				mDialog.setCanceledOnTouchOutside(false);
				// Cancelling the dialog reports RESULT_CANCEL and cancels the task; a cancelled
				// AsyncTask does not call onPostExecute afterwards.
				mDialog.setOnCancelListener(new OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						showPayResultDialog(mContext, RESULT_CANCEL, "");
						cancel(true);
					}
				});
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				String baseUrl = ServerInterfaceHelper.getInstance().get("alipayParam");
				String userHash = UserInfoController.getInstance().getUserHashOrCredentials();
				String deviceModel = CommonUtils.getDeviceModelName(context);
				String deviceModelEncode = "";
				if (!TextUtils.isEmpty(deviceModel)) {
					try {
						// If encoding fails, the device parameter is sent empty.
						deviceModelEncode = URLEncoder.encode(deviceModel,"gb2312");
					} catch (Exception e) {
						//NO-OP
					}
				}
				// type 11 becomes rewardType 1, type 12 becomes 2, and any other type becomes 0.
				int rewardType = 0;
				switch (type) {
					case 11:
						rewardType = 1;
						break;
					case 12:
						rewardType = 2;
						break;
				}
				String url = new LegacyUrlBuilder(baseUrl)
						.addParam("userHash", userHash)
						.addParam("client", 8)
						.addParam("device", deviceModelEncode)
                        .addParam("url", newId)
                        .addParam("money", String.valueOf(price))
                        .addParam("paytype", 1)
                        .addParam("rewardType", rewardType)
                        .toString();
				String sign = "";
				try {
					// After a 10-second timeout or any failure, the empty string is returned. new
					// JSONObject("") then throws in onPostExecute, sign stays empty, and the
					// network-error message is shown.
					sign = HttpUtils.fetchWithTimeout(url, 10000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return sign;
			}

			protected void onPostExecute(String result) {
				String sign = "";
				String msg = "";
				try {
					// The expected shape is success true with content.sign holding a JSON string
					// of order fields; when success is false, the server's message replaces the
					// default error text.
					JSONObject jo = new JSONObject(result);
					if (jo.optBoolean("success")) {
						JSONObject json = jo.optJSONObject("content");
						sign = json.optString("sign");
					} else {
						msg = jo.optString("message");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!TextUtils.isEmpty(sign)) {
					try {
						// prepayid, package and timestamp are read with getString, so a missing
						// one throws and is reported as a network error; the other fields default
						// to empty. After a successful send, the dialog stays open until
						// analysePayResult dismisses it.
						JSONObject param = new JSONObject(sign);
						api = WXAPIFactory.createWXAPI(mContext, null);
						api.registerApp("YOUR_WECHAT_APP_ID");
						PayReq req = new PayReq();
						req.appId = "YOUR_WECHAT_APP_ID";
						req.partnerId = param.optString("partnerid");
						req.prepayId = param.getString("prepayid");
						req.packageValue = param.getString("package");
						req.nonceStr = param.optString("noncestr");
						req.timeStamp = param.getString("timestamp");
						req.sign = param.optString("sign");
						api.sendReq(req);
					} catch (Exception e) {
						e.printStackTrace();
						showPayResultDialog(mContext, RESULT_NET_ERROR, "");
						mDialog.dismiss();
					}
				} else {
					showPayResultDialog(mContext, RESULT_NET_ERROR, msg);
					mDialog.dismiss();
				}
			};
		}.execute();
	}

	// 跳转支付
	public void payJSSDK(final Context context, JSONObject param, JSSDKPayResultCallback callback) {
		this.mContext = context;
		payType = PAY_FROM_JSSDK;
		api = WXAPIFactory.createWXAPI(mContext, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// A local response object lets a missing WeChat app be reported through the same callback
		// type as a real result, with errCode -3.
		BaseResp baseResp = new BaseResp() {
			@Override
			public int getType() {
				return 0;
			}

			@Override
			public boolean checkArgs() {
				return false;
			}
		};
		if (!api.isWXAppInstalled()) { // 判断微信
			baseResp.errCode = -3;
			baseResp.errStr = "没有安装微信";
			callback.onResult(baseResp);
		} else {
			jssdkPayResultCallback = callback;
			PayReq req = new PayReq();
			// The JS SDK payload uses camelCase keys, and appId falls back to the app's own id
			// when absent.
			req.appId = param.optString("appId", "YOUR_WECHAT_APP_ID");
			req.partnerId = param.optString("partnerId");
			req.prepayId = param.optString("prepayId");
			req.packageValue = param.optString("packageValue");
			req.nonceStr = param.optString("nonceStr");
			req.timeStamp = param.optString("timeStamp");
			req.sign = param.optString("sign");
			api.sendReq(req);
		}
	}

	// 跳转支付
	public void goldMallPay(final Context context, String xml) {
		this.mContext = context;
		payType = PAY_FROM_GOLDMALL;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
		boolean nightMode = sp.getBoolean("nightMode", false);
		if (!nightMode) {
			mDialog = new ProgressDialog(mContext, R.style.progressDialog);
		} else {
			mDialog = new ProgressDialog(mContext, R.style.progressDialog_night);
		}
		mDialog.setMessage("请稍等...");
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				showPayResultDialog(mContext, RESULT_CANCEL, "");
			}
		});
		mDialog.show();
		api = WXAPIFactory.createWXAPI(mContext, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
		PayReq req = new PayReq();
		// Each start tag with a recognised name has its text read by nextText; other tags are
		// skipped, and nesting does not matter. On a parse error, the request is still sent with
		// whatever fields were read before it.
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if ("appid".equals(tagName)) {
						req.appId = parser.nextText();
					} else if ("partnerid".equals(tagName)) {
						req.partnerId = parser.nextText();
					} else if ("prepayid".equals(tagName)) {
						req.prepayId = parser.nextText();
					} else if ("package".equals(tagName)) {
						req.packageValue = parser.nextText();
					} else if ("noncestr".equals(tagName)) {
						req.nonceStr = parser.nextText();
					} else if ("timestamp".equals(tagName)) {
						req.timeStamp = parser.nextText();
					} else if ("sign".equals(tagName)) {
						req.sign = parser.nextText();
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		api.sendReq(req);
	}

	/**
	 * For rewards, only a pay-type response with errCode 0 counts as success, and -2 counts as a
	 * cancel; anything else is an unknown error. This relies on the dialog created by rewardPay or
	 * goldMallPay. Gold-mall results reach the context only when it is a GoldMallActivity.
	 */
	public void analysePayResult(BaseResp resp) {
		switch (payType) {
		case PAY_FROM_REWARD:
			int result = RESULT_UNKNOW_ERROR;
			if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
				if (resp.errCode == 0) {
					result = RESULT_SUCCESS;
				} else if (resp.errCode == -2) {
					result = RESULT_CANCEL;
				}
			}
			mDialog.dismiss();
			showPayResultDialog(mContext, result, "");
			break;
		case PAY_FROM_GOLDMALL:
			if (mContext instanceof GoldMallActivity) {
				((GoldMallActivity) mContext).notifyPayResult(resp);
			}
			mDialog.dismiss();
			break;
		case PAY_FROM_JSSDK:
			if(jssdkPayResultCallback!=null){
				jssdkPayResultCallback.onResult(resp);
			}
			break;
		}
	}

	public interface JSSDKPayResultCallback {
		void onResult(BaseResp resp);
	}

	/** 显示支付结果 */
	private void showPayResultDialog(Context context, int resultCode, String msg) {
		// Only rewards produce a result callback. A non-empty msg replaces the default text for
		// its code, and isSuccess is true only for RESULT_SUCCESS.
		if(payType == PAY_FROM_REWARD){
			boolean isSuccess = false;
			switch (resultCode) {
			case RESULT_SUCCESS:
				isSuccess = true;
				msg = TextUtils.isEmpty(msg) ? "感谢支持，继续分享给好友" : msg;
				break;
			case RESULT_NET_ERROR:
				msg = TextUtils.isEmpty(msg) ? "网络连接出现错误" : msg;
				break;
			case RESULT_CANCEL:
				msg = TextUtils.isEmpty(msg) ? "您取消了本次打赏" : msg;
				break;
			default:
				msg = TextUtils.isEmpty(msg) ? "发生未知错误" : msg;
				break;
			}
			if (mShowResultDialogCallback != null) {
				mShowResultDialogCallback.onShow(price, isSuccess, msg);
			}
		}
	}
}
