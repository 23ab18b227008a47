/*
 * Starts Alipay payments with the SDK's PayTask for three flows and reports the outcome. pay first
 * fetches a signed order string from a server for a reward payment. goldMallPay uses a signed
 * string supplied by the caller. Both run PayTask on a new thread and post the raw result to
 * mHandler, which parses it and, depending on payType, either reports a reward result through the
 * caller's callback or hands it to a GoldMallActivity. payJSSDK returns its result straight to the
 * callback it is given. Context, price, pay type, dialog and callback live in fields of the
 * singleton, so each call overwrites the previous values, and the handler reads whatever is
 * current when a result arrives.
 */
package com.jalvanex.ithome.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.ui.GoldMallActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.LegacyUrlBuilder;

import java.net.URLEncoder;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class AlipayHelper {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance. The
     * second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    private static volatile AlipayHelper INSTANCE = null;

    public static AlipayHelper getInstance () {

        if (INSTANCE == null) {
            synchronized (AlipayHelper.class) {
                if(INSTANCE == null){
                    INSTANCE = new AlipayHelper();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * The what value that marks a PayTask result on messages posted to mHandler; the handler
     * ignores any other value.
     */
    private final int SDK_PAY_FLAG = 1;

    public static final int PAY_FROM_REWARD = 0;
    public static final int PAY_FROM_GOLDMALL = 1;

    public interface onShowResultDialogCallback {
        void onShow(float price, boolean success, String message);
    }

    public interface JSSDKPayResultCallback {
        void onResult(PayResult payResult);
    }

    private Context mContext;
    public JSSDKPayResultCallback jssdkPayResultCallback;

    private int payType = PAY_FROM_REWARD;
    private float price;
    private onShowResultDialogCallback mShowResultDialogCallback;
    private ProgressDialog mDialog;

    /**
     * Result codes passed to showPayResultDialog. Each one selects a default message when no
     * server message is given, and only RESULT_SUCCESS counts as success.
     */
    private final int RESULT_SUCCESS = 0;
    private final int RESULT_NET_ERROR = 1;
    private final int RESULT_CANCEL = 2;
    private final int RESULT_UNKNOW_ERROR = 3;

    private AlipayHelper(){}


    /**
     * Starts a reward payment. context must be an Activity, because PayTask is built from it by a
     * cast. The context, price, callback and payType are stored before the task runs, so they are
     * in place when results come back.
     */
    @SuppressLint("StaticFieldLeak")
    public void pay(final Context context, final float price, int rewardUid, final int rewardType, final onShowResultDialogCallback callback){

        final int uid = rewardUid;
        Void[] voids = new Void[0];
        this.mContext = context;
        this.price = price;
        this.payType = PAY_FROM_REWARD;
        mShowResultDialogCallback = callback;
        AsyncTask<Void, Void, String> hashPayAsyncTask = new AsyncTask<Void, Void, String>() {

            // Runs on the UI thread before the request. Cancelling the progress dialog reports a
            // cancelled payment and cancels the task, so onPostExecute does not run and no payment
            // starts.
            @Override
            protected void onPreExecute() {

                boolean night = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext())
                        .getBoolean("nightMode", false);
                if(!night) {
                    mDialog = new ProgressDialog(mContext, R.style.progressDialog);
                }else {
                    mDialog = new ProgressDialog(mContext, R.style.progressDialog_night);
                }
                mDialog.setMessage("请稍等...");
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        showPayResultDialog(mContext, RESULT_CANCEL, "");
                        cancel(true);
                    }
                });
                mDialog.show();
            }

            @Override
            protected String doInBackground(Void... voids) {

                String alipayParamUrl = ServerInterfaceHelper.getInstance().get("alipayParam");
                String userHash = UserInfoController.getInstance().getUserHashOrCredentials();
                // The device model name is URL-encoded in gb2312. If encoding fails, the device
                // parameter is sent empty and the request still goes ahead.
                String deviceName = CommonUtils.getDeviceModelName(context);
                String deviceModel = "";
                if(!TextUtils.isEmpty(deviceName)){
                    try {
                        deviceModel = URLEncoder.encode(deviceName, "gb2312");
                    } catch (Exception e) {
                        deviceModel = "";
                    }
                }
                // Maps the caller's reward type to the server's code: 11 becomes 1, 12 becomes 2
                // and anything else becomes 0. For example, a rewardType of 12 is sent as
                // rewardType=2.
                int rewardTypeTemp;
                switch (rewardType) {
                    default:
                        rewardTypeTemp = 0;
                        break;
                    case 11:
                        rewardTypeTemp = 1;
                        break;
                    case 12:
                        rewardTypeTemp = 2;
                        break;
                }
                alipayParamUrl = new LegacyUrlBuilder(alipayParamUrl)
                        .addParam("userHash", userHash)
                        .addParam("client", 8)
                        .addParam("device", deviceModel)
                        .addParam("url", uid)
                        .addParam("money", String.valueOf(price))
                        .addParam("paytype", PAY_FROM_REWARD)
                        .addParam("rewardType", rewardTypeTemp)
                        .toString();
                String responseText = "";

                // A failed request is only logged. The empty response then fails JSON parsing in
                // onPostExecute and is reported as a network error.
                try {
                    responseText = HttpUtils.fetchWithTimeout(alipayParamUrl, 10000);
                }catch (Exception e){
                    e.printStackTrace();
                }

                return responseText;
            }

            @Override
            protected void onPostExecute(String jsonStr) {

                JSONObject jsonObject = null;
                String sign = "";
                String msg = "";
                try {
                    jsonObject = new JSONObject(jsonStr);
                    // sign is read only from content.sign of a successful response. An
                    // unsuccessful response keeps the server's message, which later replaces the
                    // default error text. A success response with no content object lands in the
                    // catch with an empty message.
                    if (jsonObject.optBoolean("success")) {
                        sign = jsonObject.optJSONObject("content").optString("sign");
                    }else{
                        msg = jsonObject.optString("message");
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    msg = "";
                }

                // An empty sign covers every failure path above: a missing sign, a server error
                // and unparsable text all end as RESULT_NET_ERROR, carrying the server message if
                // one was read.
                if(TextUtils.isEmpty(sign)) {

                    showPayResultDialog(mContext, RESULT_NET_ERROR, msg);
                    mDialog.dismiss();

                }else {

                    final String finalSign = sign;
                    final Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask((Activity) mContext);
                            String result = alipay.pay(finalSign, true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    // The progress dialog is dismissed before the pay thread starts, so its cancel
                    // listener is no longer reachable while PayTask runs.
                    Thread payThread = new Thread(payRunnable);
                    mDialog.dismiss();
                    payThread.start();
                }
            }
        };
        hashPayAsyncTask.execute(voids);
    }

    /**
     * Gold mall payment with an order string the caller has already signed. No server request is
     * made, and context must be an Activity for the PayTask cast. The result goes to
     * GoldMallActivity rather than to a result callback.
     */
    public void goldMallPay(final Context context, final String signedStr){

        this.mContext = context;
        this.payType = PAY_FROM_GOLDMALL;
        boolean night = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext())
                .getBoolean("nightMode", false);
        if(!night) {
            mDialog = new ProgressDialog(mContext, R.style.progressDialog);
        }else {
            mDialog = new ProgressDialog(mContext, R.style.progressDialog_night);
        }
        mDialog.setMessage("请稍等...");
        mDialog.setCanceledOnTouchOutside(false);
        // Because payType is PAY_FROM_GOLDMALL here, showPayResultDialog does nothing, so a cancel
        // only closes the dialog.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showPayResultDialog(mContext, RESULT_CANCEL, "");
            }
        });
        mDialog.show();
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) mContext);
                String result = alipay.pay(signedStr, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        mDialog.dismiss();
        payThread.start();

    }


    /**
     * Runs PayTask in an AsyncTask and passes the parsed PayResult to the callback given here, on
     * the UI thread. It does not touch the singleton's stored fields. The parameter shadows the
     * public jssdkPayResultCallback field, which is not used.
     */
    @SuppressLint("StaticFieldLeak")
    public void payJSSDK(final Context context, final String signedStr, JSSDKPayResultCallback jssdkPayResultCallback){
        AsyncTask<Void, Void, String> alipayTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                PayTask alipay = new PayTask((Activity) context);
                return alipay.pay(signedStr, true);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                PayResult payResult = new PayResult(s);

                jssdkPayResultCallback.onResult(payResult);
            }
        }.execute();


    }

    /**
     * The Handler is created with the singleton, so it is bound to the looper of the thread that
     * first calls getInstance, and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {

                PayResult payResult = new PayResult((String) msg.obj);
                switch (payType){

                    case PAY_FROM_REWARD:
                        payResult.getResult();
                        // For reward results, statuses 9000 and 8000 are both reported as success.
                        // 6001 counts as cancelled only when the memo contains the cancel word,
                        // and any other status is an unknown error. For example, 6001 with a
                        // different memo shows the unknown-error text.
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            showPayResultDialog(mContext, RESULT_SUCCESS, "");
                        } else if(TextUtils.equals(resultStatus, "8000")) {
                            showPayResultDialog(mContext, RESULT_SUCCESS, "");
                        }else if(resultStatus.equals("6001") && payResult.getMemo().contains("取消")){
                            showPayResultDialog(mContext, RESULT_CANCEL, "");
                        }else{
                            showPayResultDialog(mContext, RESULT_UNKNOW_ERROR, "");
                        }


                        break;

                    // The result is passed unchanged to notifyPayResult only if the stored context
                    // is a GoldMallActivity; otherwise it is dropped. The dialog is dismissed in
                    // both cases.
                    case PAY_FROM_GOLDMALL:
                        if(mContext instanceof GoldMallActivity){
                            ((GoldMallActivity)mContext).notifyPayResult(payResult);
                        }
                        mDialog.dismiss();
                        break;
                }

            }
        }
    };

    /**
     * Builds the text for a reward result and hands it, with the stored price and a success flag,
     * to the stored callback. Nothing happens for other pay types or when no callback was given. A
     * non-empty msg replaces the default text: RESULT_NET_ERROR with server message "x" shows "x",
     * while RESULT_CANCEL with "" shows the default cancel text with success false.
     */
    private void showPayResultDialog(Context context, int resultState, String msg){

        if(payType == PAY_FROM_REWARD) {
            String resultMsg = "";
            boolean success = resultState == RESULT_SUCCESS;
            if (TextUtils.isEmpty(msg)) {
                switch (resultState) {
                    case RESULT_SUCCESS:
                        resultMsg = "感谢支持，继续分享给好友";
                        break;
                    case RESULT_NET_ERROR:
                        resultMsg = "网络连接出现错误";
                        break;
                    case RESULT_CANCEL:
                        resultMsg = "您取消了本次打赏";
                        break;
                    case RESULT_UNKNOW_ERROR:
                        resultMsg = "发生未知错误";
                        break;
                }
            }else{
                resultMsg = msg;
            }

            if(mShowResultDialogCallback != null){
                mShowResultDialogCallback.onShow(this.price, success, resultMsg);
            }
        }
    }

}
