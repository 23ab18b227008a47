/*
 * Builds and sends SOAP requests for posting a comment reply, voting on a reply, or cancelling
 * that vote, running off the UI thread as an AsyncTask. The execute parameters go straight to
 * sendRequest, whose first element picks the request: "0" or "1" go through buildVoteRequest, and
 * "8" builds a Post request inline. Both paths set the shared soapMethod field, which sendRequest
 * then uses as the SOAP action, so building must come before the call. Vote results go to the
 * optional OnResultListener, while post results are published on the EventBus as a
 * CommentActivity.SendCommentEvent.
 */
package com.jalvanex.ithome.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.ui.CommentActivity;

import org.greenrobot.eventbus.EventBus;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CommentSubmitTask extends AsyncTask<String, Void, String> {


    private Context context;
    private final String namespace = "http://tempuri.org/";
    /**
     * Set by the post branch of sendRequest or by buildVoteRequest, and read when the call is
     * made, so it always holds the method of the request this instance built last.
     */
    private String soapMethod;

    /**
     * Values for the first execute parameter: TYPE_VOTE_1 maps to typeID 1, TYPE_VOTE_2 to typeID
     * 2, and TYPE_POST to a Post request.
     */
    public static final String TYPE_VOTE_1 = "0", TYPE_VOTE_2 = "1", TYPE_POST = "8";
    /**
     * Values for the second parameter of a vote: ACTION_CANCEL_VOTE sends CancelReplyVote, and any
     * other value sends ReplyVote.
     */
    public static final String ACTION_VOTE = "3", ACTION_CANCEL_VOTE = "4";


    public interface OnResultListener {
        void onResult(String result);
    }

    /**
     * Null when the single-argument constructor is used; vote results and vote failures are then
     * dropped.
     */
    private OnResultListener listener;

    @Override
    protected String doInBackground(String... params) {
        return sendRequest(params);
    }

    @Override
    protected void onPostExecute(String s) {
        // sendRequest only ever returns null, so no toast appears here; results travel through the
        // listener or the EventBus instead.
        showToast(s);
    }

    /**
     * 通过AsyncTask提交评论
     *
     * @param context 上下文
     */
    public CommentSubmitTask(Context context) {
        this.context = context;
    }

    /**
     * 通过AsyncTask提交评论
     *
     * @param context  上下文
     * @param listener 接收网络请求返回的参数
     */
    public CommentSubmitTask(Context context, OnResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 根据请求的类型构造并发送 SoapObject
     *
     * @param args 请求类型及请求参数
     * @return 始终返回 null，结果通过回调或事件传出
     */
    protected String sendRequest(String... args) {
        SoapObject soapObject = null;
        switch (args[0]) {
            case "0":
            case "1":
                soapObject = buildVoteRequest(args);
                break;
            case "8":
                soapMethod = "Post";
                soapObject = new SoapObject(namespace, soapMethod);
                // Dots are stripped and a two-digit result gets a trailing 0, so "1.2" becomes
                // "120" while "1.2.3" stays "123".
                String version = CommonUtils.getVersionName(context).replace(".", "");
                if (version.length() == 2) version += "0";
                // With model M and version 120 this gives "8|M|120", or "8|M|120||1" when the
                // user's tail setting is 1.
                String extra = "8" + "|" + CommonUtils.getDeviceModelName(context) + "|" + version;
                try {
                    // Signed-in users send their hash or credentials; otherwise the DES encryption
                    // of "0" is sent as userHash.
                    if (UserInfoController.getInstance().getUserInfo() != null) {
                        soapObject.addProperty("userHash", UserInfoController.getInstance().getUserHashOrCredentials());
                        if (UserInfoController.getInstance().getUserInfo().getTail() == 1)
                            extra += "||1";
                    } else {
                        soapObject.addProperty("userHash", (CryptoUtils.encryptDes("0", "KEY_HERE")));
                    }
                    // Post parameter layout: args[1] is the post ID, args[2] the parent post ID,
                    // args[3] the ppID, args[4] the URL-encoded reply text and args[5] the target
                    // user ID. A non-numeric ID throws, the catch skips the remaining properties,
                    // and the request is still sent with extra.
                    soapObject.addProperty("postID", Integer.valueOf(args[1]));
                    soapObject.addProperty("targetUserId", Integer.valueOf(args[5]));
                    soapObject.addProperty("parentPostID", Integer.valueOf(args[2]));
                    soapObject.addProperty("ppID", Integer.valueOf(args[3]));
                    // The text is decoded first and its angle brackets are then escaped as
                    // entities, so "<b>" is sent as "&lt;b&gt;".
                    soapObject.addProperty("replyContent", CommonUtils.decodeUrl(args[4]).replaceAll("<", "&lt;").replaceAll(">", "&gt;"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                soapObject.addProperty("extra", extra);
                break;
        }
        SoapSerializationEnvelope en = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        en.bodyOut = soapObject;
        // Switches ksoap2 to its .NET compatibility mode for serializing parameters.
        en.dotNet = true;
        en.setOutputSoapObject(soapObject);
        String url = ServerInterfaceHelper.getInstance().get("quanReplyEtc");
        // Timeout in milliseconds: 120000 when the active network type is 0, otherwise 40000.
        HttpTransportSE ht = new HttpTransportSE(url, NetworkStateUtils.getActiveNetworkType(context) == 0 ? 120000 : 40000);
        ht.debug = false;

        try {
            // The SOAP action is the namespace plus the method chosen while building, so
            // soapMethod must already be set at this point.
            ht.call(namespace + soapMethod, en);
            if (en.bodyIn != null) {
                if (en.bodyIn instanceof SoapObject) {
                    SoapObject func = (SoapObject) en.bodyIn;
                    switch (args[0]) {
                        case "0":
                        case "1":
                            // Action "3" reads ReplyVoteResult and anything else reads
                            // CancelReplyVoteResult. If the property is absent, getPropertySafely
                            // returns null, toString throws, and control lands in the catch below.
                            String method = ACTION_VOTE.equals(args[1]) ? "ReplyVoteResult" : "CancelReplyVoteResult";
                            if (listener != null)
                                listener.onResult(func.getPropertySafely(method, null).toString());
                            break;
                        case "8":
                            method = "PostResult";
                            String toReturn = func.getPropertySafely(method, null).toString();
                            // Success is reported as true, together with the server's PostResult
                            // text.
                            CommentActivity.SendCommentEvent event = new CommentActivity.SendCommentEvent(true, toReturn);
                            EventBus.getDefault().post(event);
                            break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any network, parsing or result error ends up here: a post publishes a failed
            // SendCommentEvent, and a vote sends a retry message through the listener if one
            // exists.
            if (TYPE_POST.equals(args[0])) {
                EventBus.getDefault().post(new CommentActivity.SendCommentEvent(false, "发表失败"));
            } else if (listener != null) {
                listener.onResult("评论投票失败，请重试");
            }
        }
        return null;
    }

    /**
     * 在UI线程中显示网络请求返回的数据
     *
     * @param s 需要显示的字符串
     */
    protected void showToast(String s) {
        // Runs on the UI thread through onPostExecute; null or empty strings show nothing.
        super.onPostExecute(s);
        if (!TextUtils.isEmpty(s)) {
            Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 构造评论支持（参数里有3，0，1）的请求
     *
     * @param args vote type, action, reply ID
     * @return 构造好的SoapObject
     */
    private SoapObject buildVoteRequest(String... args) {
        // Sets the shared soapMethod that sendRequest later uses as the SOAP action.
        switch (args[1]) {
            case ACTION_CANCEL_VOTE:
                soapMethod = "CancelReplyVote";
                break;
            case ACTION_VOTE:
            default:
                soapMethod = "ReplyVote";
                break;

        }
        SoapObject soapObject = new SoapObject(namespace, soapMethod);
        soapObject.addProperty("strReplyID", args[2]);
        // TYPE_VOTE_2 maps to typeID 2; TYPE_VOTE_1 and any other value map to 1.
        switch (args[0]) {
            case TYPE_VOTE_1:
            default:
                soapObject.addProperty("typeID", Integer.valueOf(1));
                break;
            case TYPE_VOTE_2:
                soapObject.addProperty("typeID", Integer.valueOf(2));
                break;
        }
        try {
            // Follows the same user-hash rule as the post request; an exception here leaves
            // userHash off the request.
            if (UserInfoController.getInstance().getUserInfo() != null) {
                soapObject.addProperty("userHash", UserInfoController.getInstance().getUserHashOrCredentials());
            } else {
                soapObject.addProperty("userHash", (CryptoUtils.encryptDes("0", "KEY_HERE")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return soapObject;
    }
}
