/*
 * Sends, edits, deletes, votes on and moderates news and lapin comments, and handles the SMS,
 * phone-binding and device-check SOAP calls tied to posting. Network work runs off the main
 * thread, either in EventBus ASYNC subscribers or in tasks handed to ThreadPoolHelper or
 * AsyncTask. Results come back as EventBus events or through callbacks posted to the main looper.
 * Cancellable requests (SendCommentEvent, BindMobileEvent) are tracked in pendingRequests under
 * their hashCode, so a CodeWrapper carrying that same code can abort them. Vote state is kept on
 * the comment objects by making a count negative while the current user's vote stands, and is
 * mirrored in a per-user SharedPreferences file.
 */
package com.jalvanex.ithome.account;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.NetworkHolder;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.entities.CommentFloorAllEntity;
import com.jalvanex.ithome.entities.CommentFloorEntity;
import com.jalvanex.ithome.entities.CommentTostModel;
import com.jalvanex.ithome.entities.ErrorCode;
import com.jalvanex.ithome.entities.HotCommentListEntity;
import com.jalvanex.ithome.error.ErrorMapper;
import com.jalvanex.ithome.events.CodeWrapper;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.LocationHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.ui.CommentActivity;
import com.jalvanex.ithome.ui.GoldMallActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtil;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.UserSessionUtils;
import com.jalvanex.ithome.views.HandlerUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import jalvanex.jssdk.JSSDKAPI;

public class CommentManager {

    /**
     * Static SOAP transport state shared by every caller; within this class only reset() touches
     * it, clearing it to null.
     */
    private static HttpTransportSE soapTransport;

    /**
     * Cached transport and its two URL strings; reset() clears them together with soapTransport.
     */
    private static HttpTransportSE cachedSoapTransport;
    private static String cachedSoapUrl;
    private static String cachedSoapUrlAlt;

    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread,
     * whichever worker thread produced the result.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Requests in flight that can be cancelled, keyed by the event's hashCode(). SparseArray is
     * not thread-safe, and it is touched from ASYNC subscriber threads and from onInterruptEvent,
     * so every access synchronizes on the array itself. Two events with equal hash codes would
     * overwrite each other's entry.
     */
    private SparseArray<NetworkHolder> pendingRequests  = new SparseArray<>();

    /**
     * Private so the single instance can only come from SingletonHolder.
     */
    private CommentManager() {
    }

    /**
     * Class loading of SingletonHolder happens on this first call, so the instance is created
     * lazily and the JVM's class initialisation runs the constructor once.
     */
    public static CommentManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Drops the shared HTTP client, session cookie and every static SOAP transport and URL field,
     * so later users start without them. It does not touch pendingRequests or the singleton.
     */
    public static void reset() {
        CommentManager.httpClient = null;
        CommentManager.sessionCookie = null;
        CommentManager.soapTransport = null;
        CommentManager.cachedSoapUrl = null;
        CommentManager.cachedSoapTransport = null;
        CommentManager.cachedSoapUrlAlt = null;
    }

    /**
     * Runs on an EventBus background thread and blocks on the network call. Non-lapin posts send a
     * gb2312/UTF-8 form body through Retrofit, and the raw response body becomes the message.
     * Lapin posts put everything in the query string and read "success" and "message" from a JSON
     * reply. The outcome is posted as CommentActivity.SendCommentEvent unless the request was
     * cancelled meanwhile.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSendComment(SendCommentEvent event) {
        String resultText = "";
        // Registered before any network work so onInterruptEvent can find this event and cancel it
        // while the request is running.
        synchronized (pendingRequests) {
            pendingRequests.put(event.hashCode(), event);
        }
        // With both ids zero there is nothing to post against, so failure is reported at once with
        // a null message and the entry is unregistered before returning.
        if (event.productId == 0 && event.newsId == 0) {
            if (!event.cancelled) {
                EventBus.getDefault().post(new CommentActivity.SendCommentEvent(false, null));
            }
            synchronized (pendingRequests) {
                pendingRequests.remove(event.hashCode());
            }
            return;
        }
        boolean success = false;
        try {
            String url;
            // The URL key comes from ServerInterfaceHelper; the lapin endpoint is picked by
            // event.useLapin, which also picks the parameter names and body format below.
            if (!event.useLapin) {
                url = ServerInterfaceHelper.getInstance().get("postComment");
            } else {
                url = ServerInterfaceHelper.getInstance().get("lapinPostComment");
            }
            String nickName = UserInfoController.getInstance().getUserInfo().getNickName();
            String deviceName = CommonUtils.getDeviceModelName(event.context);
            String verName = CommonUtils.getVersionName(event.context);
            // Dots are stripped and a two-digit result is padded with a trailing zero, so "7.3"
            // becomes "730" while "7.35" becomes "735".
            String verCode = verName.replace(".", "");
            if (verCode.length() == 2) verCode += "0";
            StringBuilder postData = new StringBuilder();
            // The credential parameters are named u/p for the news endpoint and username/password
            // for lapin. The account is URI-encoded, but the saved password is appended as
            // returned.
            postData.append(!event.useLapin ? "u=" : "username=").append(Uri.encode(
                    UserInfoController.getInstance().getUserInfo().getUserEmailOrMobile()));
            postData.append(!event.useLapin ? "&p=" : "&password=").append(UserInfoController.getSavedPassword());
            if (!event.useLapin) {
                // Adds noTail=true only when the user's tail setting equals 1; other values leave
                // the parameter out.
                if (UserInfoController.getInstance().getUserInfo().getTail() == 1) {
                    postData.append("&noTail=true");
                }
                // The newsid parameter of the news endpoint is filled from event.productId, not
                // from event.newsId.
                postData.append("&newsid=")
                        .append(Integer.toString(event.productId))
                        .append("&commentNick=");
                // Nick and device name are percent-encoded as gb2312, while the comment content
                // just below goes through Uri.encode, which uses UTF-8; ServerDontDecode=true is
                // sent with them.
                postData.append(URLEncoder.encode(nickName, "gb2312"));
                postData.append("&commentContent=");
                postData.append(Uri.encode(event.content));
                postData.append("&parentCommentID=")
                        .append(Integer.toString(event.parentCommentId));
                postData.append("&ppcid=")
                        .append(Integer.toString(event.parentPpcid));
                postData.append("&type=comment");
                postData.append("&ver=")
                        .append(verCode)
                        .append("&ServerDontDecode=true");
                // With a device model name, client is 8 and the name is sent gb2312-encoded;
                // without one, client is 0 and device is sent empty.
                if (!TextUtils.isEmpty(deviceName)) {
                    postData.append("&client=8");
                    postData.append("&device=");
                    postData.append(URLEncoder.encode(deviceName, "gb2312"));
                } else {
                    postData.append("&client=0");
                    postData.append("&device=");
                    postData.append("");
                }
                // targetUserId is sent only for positive ids, so 0 or a negative value means no
                // target user.
                if (event.targetUserId > 0) {
                    postData.append("&targetUserId=");
                    postData.append(event.targetUserId);
                }
                // nocity is always sent with the user's flag. A city is looked up and added only
                // when the flag is false and the lookup returns non-empty text.
                boolean noCity = UserInfoController.getInstance().getUserInfo().isNocity();
                postData.append("&nocity=" + noCity);
                if (!noCity) {
                    String city = LocationHelper.getInstance()
                            .getProperLocation(event.context.getApplicationContext(), true);
                    if (!TextUtils.isEmpty(city)) {
                        try {
                            Logger.logError("LocationHelper", "发送评论，city=" + city);
                            postData.append("&city=");
                            // The city is URL-decoded, then encrypted with the default key. If
                            // that throws, "&city=" has already been appended, so the parameter
                            // goes out with no value; the exception is reported to Bugly and
                            // posting continues.
                            postData.append(CryptoUtil.encryptWithDefaultKey(CommonUtils.decodeUrl(city)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            CrashReport.postCatchedException(e);
                        }
                    }
                }
                // Content type and charset are handed to ApiRequest.getService as headers, and the
                // request body also carries its own form media type with charset=utf-8.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("charset", "utf-8");

                okhttp3.MediaType mediaType = okhttp3.MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
                okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(mediaType, postData.toString());
                // execute() is the synchronous Retrofit call, which is acceptable only because
                // this subscriber runs off the main thread.
                retrofit2.Response<okhttp3.ResponseBody> response = ApiRequest.getService(headers).post(url, requestBody).execute();
                // Success means an HTTP 2xx status with a body. The body text is shown to the user
                // as is and is not parsed for a server-side error.
                success = response.isSuccessful() && response.body() != null;
                if (success) {
                    resultText = response.body().string();
                }
            } else {
                if (UserInfoController.getInstance().getUserInfo().getTail() == 1) {
                    postData.append("&noTail=true");
                }
                // Lapin branch: floorid and pcid carry the parent comment and parent ppcid, client
                // is fixed to 3, and content is URI-encoded as UTF-8.
                postData.append("&productid=").append(event.productId);
                postData.append("&content=").append(Uri.encode(event.content, "utf-8"));
                postData.append("&floorid=").append(event.parentCommentId);
                postData.append("&pcid=").append(event.parentPpcid);
                postData.append("&device=").append(Uri.encode(deviceName));
                postData.append("&appver=").append(verCode);
                postData.append("&client=").append("3");
                postData.append("&newsid=").append(event.newsId);
                // The lapin request always sends the city parameter with an empty value.
                postData.append("&city=");
                // The whole form is appended as a query string to the lapin URL and sent through
                // postSyncString.
                url = url + "?" + postData.toString();
                String resultJson = ApiRequest.postSyncString(url);
                JSONObject result = new JSONObject(resultJson);
                // getString throws when "message" is missing, which falls to the generic catch
                // below. optBoolean yields false when "success" is absent.
                resultText = result.getString("message");
                success = result.optBoolean("success");
            }

        } catch (ConnectTimeoutException | SocketTimeoutException e) {
            resultText = "发表失败(超时)";
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
            // Any other failure, including JSON parse errors, is turned into a readable message
            // through ErrorMapper.
            resultText = "发表失败(" + ErrorMapper.toApiException(e).message + ")";
        }
        // A cancelled request posts nothing, so the screen that aborted it receives no late
        // result.
        if (!event.cancelled) {
            EventBus.getDefault().post(new CommentActivity.SendCommentEvent(success, resultText));
        }
        // Unregistered on the normal path as well, so pendingRequests does not keep finished
        // events.
        synchronized (pendingRequests) {
            pendingRequests.remove(event.hashCode());
        }
    }

    /**
     * Requests an SMS code over SOAP (.NET style, SOAP 1.1) from the accountBind endpoint. This
     * request is not registered in pendingRequests, so it cannot be cancelled, and its result is
     * always posted.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onGetSmsCode(SmsCodeEvent event) {
        String result = "";
        try {
            SoapObject soapRequest = new SoapObject("http://tempuri.org/", "SendSms");
            // The hash is the account, the stored password and the SMS code joined by form-feed
            // characters, then DES-encrypted before being sent as the single "hash" property.
            String hashString = CryptoUtil.encryptDes(
                    UserInfoController.getInstance().getUserInfo().getUserEmailOrMobile()
                            + "\f" + SettingsStore.getValue("password", "") + "\f" + event.smsCode, "YOUR_KEY");
            soapRequest.addProperty("hash", hashString);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = soapRequest;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapRequest);
            String url = ServerInterfaceHelper.getInstance().get("accountBind");
            // Timeout of 15 seconds; the bind call below allows 20.
            HttpTransportSE netTransport = new HttpTransportSE(url, 15000);
            netTransport.debug = true;
            netTransport.call("http://tempuri.org/SendSms", envelope);
            SoapObject response = null;
            // Only a SoapObject body is read. A fault or a missing SendSmsResult leaves the result
            // empty.
            if (envelope.bodyIn != null && envelope.bodyIn instanceof SoapObject) {
                response = (SoapObject) envelope.bodyIn;
                result = response.getPropertySafelyAsString("SendSmsResult", "");
            }
        } catch (Exception e) {
            // Every failure collapses to an empty string, so the receiver cannot tell a network
            // error from an empty server reply.
            result = "";
        }
        // Posted whether or not the call succeeded; an empty string is the failure signal.
        EventBus.getDefault().post(new CommentActivity.GetSmsCodeEvent(result));
    }

    /**
     * Verifies the mobile binding over SOAP with the user hash from UserInfoController. Unlike the
     * SMS and device calls, it is registered for cancellation and stays silent once cancelled.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onBindMobile(BindMobileEvent event) {
        synchronized (pendingRequests) {
            pendingRequests.put(event.hashCode(), event);
        }
        String result = "";
        try {
            SoapObject soapRequest = new SoapObject("http://tempuri.org/", "VerifyMobile");
            PreferenceManager.getDefaultSharedPreferences(event.context);
            // Unlike onGetSmsCode, the hash is taken from UserInfoController ready-made and is not
            // built from the password.
            String hashString = UserInfoController.getInstance().getUserHashOrCredentials();
            soapRequest.addProperty("hash", hashString);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = soapRequest;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapRequest);
            String url = ServerInterfaceHelper.getInstance().get("accountBind");
            // Timeout of 20 seconds; the SMS and device calls allow 15.
            HttpTransportSE netTransport = new HttpTransportSE(url, 20000);
            netTransport.debug = true;
            // If cancellation arrived before this point the call is skipped; bodyIn stays null, so
            // the result stays empty.
            if (!event.cancelled) {
                netTransport.call("http://tempuri.org/VerifyMobile", envelope);
            }
            SoapObject response = null;
            if (envelope.bodyIn != null && envelope.bodyIn instanceof SoapObject) {
                response = (SoapObject) envelope.bodyIn;
                result = response.getPropertySafelyAsString("VerifyMobileResult", "");
            }
        } catch (Exception e) {
            result = "";
        }
        // A cancelled bind posts nothing, matching onSendComment.
        if (!event.cancelled) {
            EventBus.getDefault().post(new CommentActivity.BindMobileEvent(result));
        }
        synchronized (pendingRequests) {
            pendingRequests.remove(event.hashCode());
        }
    }

    /**
     * Runs the VerifyAppDevice SOAP call with the same envelope setup as the bind call. It is not
     * tracked in pendingRequests, and its result is always posted, empty on any failure.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onVerifyForeign(VerifyDeviceEvent event) {
        String result = "";
        try {
            SoapObject soapRequest = new SoapObject("http://tempuri.org/", "VerifyAppDevice");
            PreferenceManager.getDefaultSharedPreferences(event.context);
            String hashString = UserInfoController.getInstance().getUserHashOrCredentials();
            soapRequest.addProperty("hash", hashString);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = soapRequest;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapRequest);
            String url = ServerInterfaceHelper.getInstance().get("accountBind");
            HttpTransportSE netTransport = new HttpTransportSE(url, 15000);
            netTransport.debug = true;
            netTransport.call("http://tempuri.org/VerifyAppDevice", envelope);
            SoapObject response = null;
            if (envelope.bodyIn != null && envelope.bodyIn instanceof SoapObject) {
                response = (SoapObject) envelope.bodyIn;
                result = response.getPropertySafelyAsString("VerifyAppDeviceResult", "");
            }
        } catch (Exception e) {
            result = "";
        }
        // Delivered to CommentActivity as VerifyForeignEvent; the empty string stands for failure.
        EventBus.getDefault().post(new CommentActivity.VerifyForeignEvent(result));
    }

    /**
     * Request event for onSendComment. Extending NetworkHolder gives it the cancelled flag and
     * connection handles that onInterruptEvent uses.
     */
    public static class SendCommentEvent extends NetworkHolder {
        public Context context;
        public int productId;
        public int parentCommentId;
        public int parentPpcid;
        public String content;
        public int targetUserId;
        public boolean useLapin;
        public int newsId;

        /**
         * parentFloorId is stored as parentCommentId and lapin as useLapin; a productId and newsId
         * both of zero make onSendComment fail at once.
         */
        public SendCommentEvent(Context context, int productId,
                                int parentFloorId, int parentPpcid, String content, int targetUserId, boolean lapin, int newsId) {
            this.context = context;
            this.productId = productId;
            this.parentCommentId = parentFloorId;
            this.parentPpcid = parentPpcid;
            this.content = content;
            this.targetUserId = targetUserId;
            this.useLapin = lapin;
            this.newsId = newsId;
        }
    }


    /**
     * Input for onGetSmsCode. It is not a NetworkHolder, so it cannot be cancelled.
     */
    public static class SmsCodeEvent {
        public Context context;
        public String smsCode;

        public SmsCodeEvent(Context context, String smsCode) {
            this.context = context;
            this.smsCode = smsCode;
        }
    }

    /**
     * Input for onBindMobile. As a NetworkHolder it can be cancelled through onInterruptEvent.
     */
    public static class BindMobileEvent extends NetworkHolder {
        public Context context;
        public String mobile;

        public BindMobileEvent(Context context, String mobile) {
            this.context = context;
            this.mobile = mobile;
        }
    }

    /**
     * Input for onVerifyForeign. Of its fields, the handler reads only context.
     */
    public static class VerifyDeviceEvent {
        public Context context;
        public String message;

        public VerifyDeviceEvent(Context context, String message) {
            this.context = context;
            this.message = message;
        }
    }

    /**
     * Public static client and cookie; reset() nulls both.
     */
    public static DefaultHttpClient httpClient;
    public static String sessionCookie = null;

    /**
     * SharedPreferences key prefixes for a standing vote: "s"+commentId for support and
     * "a"+commentId for oppose, e.g. "s123" after supporting comment 123.
     */
    private static final String supportKeyPrefix = "s";
    private static final String opposeKeyPrefix = "a";

    /**
     * 支持区
     */
    public void voteSupport(final BaseActivity activity, final int commentId,
                             final boolean useLapin, final Object comment, final TextView countView, final ImageView iconView) {
        // Requires login, then toggles the user's support vote. Count and icon are updated before
        // the server replies, and a failure reply rolls the count back. A negative count means the
        // user's vote stands, stored as -(count+1). The server call itself is requestVote.
        BaseActivity.requestLoginForResult(activity, 60, "评论支持反对", commentId,
                new BaseActivity.ActivityResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        // Continues only if the login flow returned RESULT_OK and a user is now
                        // logged in; cancelling the login does nothing.
                        if (resultCode == Activity.RESULT_OK
                                && UserInfoController.getInstance().isLoggedIn()) {
                            CommonUtils.vibrateShort(activity);
                            // The cached processed content is cleared on whichever of the three
                            // comment types this is, before its counts change.
                            if (comment instanceof CommentFloorEntity) {
                                ((CommentFloorEntity) comment).setProcessedContent(null);
                            } else if (comment instanceof CommentTostModel) {
                                ((CommentTostModel) comment).setProcessedContent(null);
                            } else if (comment instanceof HotCommentListEntity) {
                                ((HotCommentListEntity) comment).setProcessedContent(null);
                            }

                            // Both counts are read before any change; vote is captured by the
                            // failure callback below to restore the count.
                            int vote = getSupportCount(comment);
                            int vote2 = getOpposeCount(comment);

                            // Vote markers are kept in a separate preferences file per user id, so
                            // switching accounts does not carry votes over.
                            String prefName = "cmlt_" + UserInfoController.getInstance().getUserInfo().getUserID();
                            final SharedPreferences sp = activity.getSharedPreferences(prefName, Context.MODE_PRIVATE);
                            // A negative oppose count means an oppose vote stands, and the two
                            // votes exclude each other. An object of any other type reads -1 here
                            // and is also refused.
                            if (vote2 < 0) {
                                Toast.makeText(activity, "您已经投过票了", Toast.LENGTH_SHORT).show();
                            } else if (vote < 0) {
                                requestVote(activity, true, true, commentId, useLapin, null, comment, countView);
                                // Undoes the encoding: a stored -6 becomes abs(-6)-1 = 5, the
                                // count without the user's vote.
                                setSupportCount(comment, Math.abs(vote) - 1);
                                if (countView != null) {
                                    countView.setText("支持(" + getSupportCount(comment) + ")");
                                    countView.setContentDescription(null);
                                }
                                SharedPreferences.Editor editor = sp.edit();
                                editor.remove(supportKeyPrefix + commentId);
                                editor.apply();
                            } else {
                                requestVote(activity, true, false, commentId, useLapin,
                                        new VoteResultCallback() {
                                            @Override
                                            public void onVoteResult(String result,
                                                                     Object comment, TextView countView) {
                                                // The view or screen may be gone by the time the
                                                // reply arrives, so the rollback is skipped then.
                                                if (activity == null || activity.isFinishing()
                                                        || comment == null || countView == null) return;
                                                Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                                                // Restores the count read before the optimistic
                                                // update, undoing the -(vote+1) written below, and
                                                // removes the preference marker.
                                                setSupportCount(comment, vote);
                                                countView.setText("支持(" + getSupportCount(comment) + ")");

                                                String prefName = "cmlt_" + UserInfoController.getInstance().getUserInfo().getUserID();
                                                SharedPreferences sp = activity.getSharedPreferences(prefName, Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = sp.edit();
                                                editor.remove(supportKeyPrefix + commentId);
                                                editor.apply();

                                                // When the failure message contains the
                                                // phone-verification phrase, the bind screen is
                                                // opened, and on completion the whole vote is
                                                // retried through voteSupport, including the login
                                                // check.
                                                if (result.contains("验证手机")) {
                                                    UserSessionUtils.openBindInfo(activity, new UserSessionUtils.Callback() {
                                                        @Override
                                                        public void onDone() {
                                                            voteSupport(activity, commentId, useLapin, comment, countView, iconView);
                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void onVoteOk() {
                                            }
                                        }, comment, countView);
                                // Optimistic encoding: a count of 5 becomes -6, and the label
                                // shows abs(-6) = 6, the count including the user's vote.
                                setSupportCount(comment, -(vote + 1));
                                if (countView != null) {
                                    countView.setText("取消(" + Math.abs(getSupportCount(comment)) + ")");
                                    countView.setContentDescription("取消支持" + Math.abs(getSupportCount(comment)));
                                }
                                if (iconView != null) {
                                    // Support animates the icon upward; voteOppose passes false
                                    // for downward.
                                    animateVoteChange(iconView, true);
                                }

                                // Marks the vote as standing for this comment in the per-user
                                // file; the cancel and failure paths remove the key.
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putBoolean(supportKeyPrefix + commentId, true);
                                editor.apply();
                            }
                        }
                    }
                });
    }

    /**
     * 反对区
     */
    public void voteOppose(final BaseActivity activity, final int commentId,
                           final boolean useLapin, final Object comment,final TextView countView, final ImageView iconView) {
        // Mirror of voteSupport for opposing: it uses the oppose count and the "a" prefix, passes
        // false as the vote type, and refuses while a support vote stands.
        BaseActivity.requestLoginForResult(activity, 60, "评论支持反对", commentId,
                new BaseActivity.ActivityResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK
                                && UserInfoController.getInstance().isLoggedIn()) {
                            CommonUtils.vibrateShort(activity);
                            if (comment instanceof CommentFloorEntity) {
                                ((CommentFloorEntity) comment).setProcessedContent(null);
                            } else if (comment instanceof CommentTostModel) {
                                ((CommentTostModel) comment).setProcessedContent(null);
                            } else if (comment instanceof HotCommentListEntity) {
                                ((HotCommentListEntity) comment).setProcessedContent(null);
                            }

                            int vote = getSupportCount(comment);
                            int vote2 = getOpposeCount(comment);

                            String prefName = "cmlt_" + UserInfoController.getInstance().getUserInfo().getUserID();
                            final SharedPreferences sp = activity.getSharedPreferences(prefName, Context.MODE_PRIVATE);
                            // A negative support count means the user already supported, so
                            // opposing is refused with a toast.
                            if (vote < 0) {
                                Toast.makeText(activity, "您已经投过票了", Toast.LENGTH_SHORT).show();
                            } else if (vote2 < 0) {
                                // Cancels an existing oppose vote without a callback, then turns
                                // e.g. -4 back into 3.
                                requestVote(activity, false, true, commentId, useLapin, null, comment, countView);
                                setOpposeCount(comment, Math.abs(vote2) - 1);
                                if (countView != null) {
                                    countView.setText("反对(" + getOpposeCount(comment) + ")");
                                    countView.setContentDescription(null);
                                }
                                SharedPreferences.Editor editor = sp.edit();
                                editor.remove(opposeKeyPrefix + commentId);
                                editor.apply();
                            } else {
                                requestVote(activity, false, false, commentId, useLapin,
                                        new VoteResultCallback() {
                                            @Override
                                            public void onVoteResult(String result,
                                                                     Object comment, TextView countView) {
                                                if (activity == null || activity.isFinishing()
                                                        || comment == null || countView == null) {
                                                    return;
                                                }
                                                Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                                                // Failure restores vote2, the oppose count read
                                                // before the optimistic update.
                                                setOpposeCount(comment, vote2);
                                                countView.setText("反对(" + getOpposeCount(comment) + ")");

                                                String prefName = "cmlt_" + UserInfoController.getInstance().getUserInfo().getUserID();
                                                SharedPreferences sp = activity.getSharedPreferences(prefName, Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = sp.edit();
                                                editor.remove(opposeKeyPrefix + commentId);
                                                editor.apply();

                                                if (result.contains("验证手机")) {
                                                    UserSessionUtils.openBindInfo(activity, new UserSessionUtils.Callback() {
                                                        @Override
                                                        public void onDone() {
                                                            // After phone binding completes, the oppose vote is
                                                            // retried from the start, including the login check.
                                                            voteOppose(activity, commentId, useLapin, comment, countView, iconView);
                                                        }
                                                    });
                                                }

                                            }

                                            @Override
                                            public void onVoteOk() {
                                            }
                                        }, comment, countView);

                                // Optimistic oppose: a count of 3 becomes -4, and the label shows
                                // 4.
                                setOpposeCount(comment, -(vote2 + 1));
                                if (countView != null) {
                                    countView.setText("取消(" + Math.abs(getOpposeCount(comment)) + ")");
                                    countView.setContentDescription("取消反对" + Math.abs(getOpposeCount(comment)));
                                }
                                if (iconView != null) {
                                    animateVoteChange(iconView, false);
                                }

                                SharedPreferences.Editor editor = sp.edit();
                                editor.putBoolean(opposeKeyPrefix + commentId, true);
                                editor.apply();
                            }
                        }
                    }
                });
    }

    /**
     * A two-phase icon pop. First 150 ms fade in while moving from 0 to one offset, then a 200 ms
     * pause, then 250 ms fade out while moving from one to two offsets, after which the view is
     * GONE. Support moves up (negative Y) and oppose moves down.
     */
    public static void animateVoteChange(final ImageView iconView, boolean support) {
        // Eight dp in pixels; at density 2 this is 16 px, so support moves 0 to -16, then -16 to
        // -32.
        float offsetUnit = CommonUtils.dpToPx(iconView.getContext(), 8);
        final ObjectAnimator alphaHide = ObjectAnimator.ofObject(iconView, "alpha", new FloatEvaluator(), 1f, 0f).setDuration(250);
        // Built first but started only from moveShow's end listener, so the hide phase continues
        // from where the show phase stopped.
        final ObjectAnimator moveHide = ObjectAnimator.ofObject(iconView, "translationY", new FloatEvaluator(),
                support ? -offsetUnit : offsetUnit, support ? -offsetUnit * 2f : offsetUnit * 2f).setDuration(250);
        ObjectAnimator alphaShow = ObjectAnimator.ofObject(iconView, "alpha", new FloatEvaluator(), 0f, 1f).setDuration(150);
        ObjectAnimator moveShow = ObjectAnimator.ofObject(iconView, "translationY", new FloatEvaluator(),
                0f, support ? -offsetUnit : offsetUnit).setDuration(150);
        alphaShow.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                iconView.setVisibility(View.VISIBLE);
            }
        });
        moveShow.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                iconView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides after a 200 ms pause on the main looper. Both hide animators are started
                // together, so their identical GONE listeners fire at nearly the same time.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alphaHide.start();
                        moveHide.start();
                    }
                }, 200);
            }
        });
        // GONE rather than INVISIBLE, so the icon takes no layout space until the next show phase
        // makes it VISIBLE again.
        alphaHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                iconView.setVisibility(View.GONE);
            }
        });
        moveHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                iconView.setVisibility(View.GONE);
            }
        });
        // Both show animators start together with the same 150 ms duration; either start listener
        // makes the view visible.
        alphaShow.start();
        moveShow.start();
    }

    /**
     * Reads getS from whichever of the three comment types is given. Any other object, or null,
     * yields -1, which the vote methods treat as a vote already in place.
     */
    private int getSupportCount(Object object) {
        if (object instanceof CommentFloorEntity) {
            return ((CommentFloorEntity) object).getS();
        } else if (object instanceof CommentTostModel) {
            return ((CommentTostModel) object).getS();
        } else if (object instanceof HotCommentListEntity) {
            return ((HotCommentListEntity) object).getS();
        }
        return -1;
    }

    /**
     * Reads getA from the three comment types in the same way, with -1 for anything else.
     */
    private int getOpposeCount(Object object) {
        if (object instanceof CommentFloorEntity) {
            return ((CommentFloorEntity) object).getA();
        } else if (object instanceof CommentTostModel) {
            return ((CommentTostModel) object).getA();
        } else if (object instanceof HotCommentListEntity) {
            return ((HotCommentListEntity) object).getA();
        }
        return -1;
    }

    /**
     * Writes through setS for the three known types; any other object is silently left unchanged.
     */
    private void setSupportCount(Object object, int count) {
        if (object instanceof CommentFloorEntity) {
            ((CommentFloorEntity) object).setS(count);
        } else if (object instanceof CommentTostModel) {
            ((CommentTostModel) object).setS(count);
        } else if (object instanceof HotCommentListEntity) {
            ((HotCommentListEntity) object).setS(count);
        }
    }

    /**
     * Writes through setA for the three known types; any other object is silently left unchanged.
     */
    private void setOpposeCount(Object object, int count) {
        if (object instanceof CommentFloorEntity) {
            ((CommentFloorEntity) object).setA(count);
        } else if (object instanceof CommentTostModel) {
            ((CommentTostModel) object).setA(count);
        } else if (object instanceof HotCommentListEntity) {
            ((HotCommentListEntity) object).setA(count);
        }
    }

    /**
     * Callback pair for vote outcomes with a message and a count.
     */
    public interface VoteCallback {
        void onVoteSuccess(String message);

        void onVoteChanged(String message, int count);
    }

    /**
     * Performs the vote HTTP call on the thread pool. type true sends typeId 1 and false sends 2;
     * cancel picks the cancel endpoint. Every outcome ends in a string: "ok" for success,
     * otherwise a message. The callback is invoked on the main thread only if it, comment and
     * countView are all non-null.
     */
    private void requestVote(final Context context, final boolean type,
                             final boolean cancel, final int commentId, final boolean useLapin,
                             @Nullable final VoteResultCallback voteResultCallback,
                             final Object comment, final TextView countView) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    // Non-lapin endpoints take camel-case query names (userHash, commentId,
                    // typeId) and report success as "ok": 1 in the JSON.
                    if (!useLapin) {
                        String urlTemplate = !cancel ?
                                ServerInterfaceHelper.getInstance().get("commentVoteNew") :
                                ServerInterfaceHelper.getInstance().get("commentCancelVoteNew");
                        String url = urlTemplate + "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials() +
                                "&commentId=" + commentId + "&typeId=" + (type ? "1" : "2");
                        HttpUtils.HttpResult httpResult = HttpUtils.newRequest(url, 10000).send();
                        // Only SUCCESS and TIMEOUT are handled. Any other error code leaves result
                        // null, which becomes the generic message below.
                        if (httpResult.errorCode == ErrorCode.SUCCESS) {
                            if (httpResult.responseCode == 200) {
                                String content = httpResult.content;
                                Logger.logError("TAG", content);
                                JSONObject responseObj = new JSONObject(content);
                                int ok = responseObj.optInt("ok");
                                // Any ok value other than 1, including a missing field (optInt
                                // gives 0), uses the server's "msg" text, which may be empty.
                                if (ok == 1) {
                                    result = "ok";
                                } else {
                                    result = responseObj.optString("msg");
                                }
                            } else {
                                // Non-200 replies embed the status code in the message, e.g. a 500
                                // reply gives a message ending "(500)".
                                result = "评论投票失败，请重试(" + httpResult.responseCode + ")";
                            }
                        } else if (httpResult.errorCode == ErrorCode.TIMEOUT) {
                            // 1002 为超时
                            result = "评论投票失败，请重试(超时)";
                        }
                    } else {
                        String url = !cancel ? ServerInterfaceHelper.getInstance().get("lapinVote")
                                : ServerInterfaceHelper.getInstance().get("lapinVoteCancel");
                        String hash = UserInfoController.getInstance().getUserHashOrCredentials();
                        String typeId = type ? "1" : "2";
                        // Lapin endpoints use lower-case query names (userhash, commentid, typeid)
                        // and report a JSON "success" boolean with a "message".
                        url = url + "?userhash=" + hash + "&commentid=" + commentId + "&typeid=" + typeId;
                        HttpUtils.HttpRequest request = HttpUtils.newRequest(url, 10000);
                        request.setMode(1);
                        HttpUtils.HttpResult httpResult = request.send();
                        if (httpResult.errorCode == ErrorCode.SUCCESS) {
                            if (httpResult.responseCode == 200) {
                                String resultJson = httpResult.content;
                                JSONObject response = new JSONObject(resultJson);
                                // getBoolean and getString throw when the field is missing; the
                                // catch below leaves result null, which ends in the generic
                                // failure text.
                                boolean success = response.getBoolean("success");
                                if (success) {
                                    result = "ok";
                                } else {
                                    result = response.getString("message");
                                }
                            } else {
                                result = "评论投票失败，请重试(" + httpResult.responseCode + ")";
                            }
                        } else if (httpResult.errorCode == ErrorCode.TIMEOUT) {
                            result = "评论投票失败，请重试(超时)";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Null or empty results, from exceptions, unhandled error codes or an empty server
                // message, all become one generic retry message.
                if (TextUtils.isEmpty(result)) {
                    result = "评论投票失败，请重试";
                }
                if (voteResultCallback != null && comment != null && countView != null) {
                    if (result.equals("ok")) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                voteResultCallback.onVoteOk();
                            }
                        });
                    } else {
                        // Before posting a failure, the worker waits 10 ms; success is posted
                        // without a wait.
                        SystemClock.sleep(10);
                        final String finalResult = result;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                voteResultCallback.onVoteResult(finalResult, comment, countView);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * The non-lapin vote call from requestVote, reported through ResultCallback. Success calls
     * onSuccess with an empty string and failure calls onError with the message, both through
     * HandlerUtils.post. It changes no counts or preferences; with a null callback the request is
     * still sent.
     */
    public void voteComment(final boolean type, final boolean cancel, final int commentId,
                            final ResultCallback callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    String urlTemplate = !cancel ?
                            ServerInterfaceHelper.getInstance().get("commentVoteNew") :
                            ServerInterfaceHelper.getInstance().get("commentCancelVoteNew");
                    String url = urlTemplate + "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials() +
                            "&commentId=" + commentId + "&typeId=" + (type ? "1" : "2");
                    HttpUtils.HttpResult httpResult = HttpUtils.newRequest(url, 10000).send();
                    if (httpResult.errorCode == ErrorCode.SUCCESS) {
                        if (httpResult.responseCode == 200) {
                            String content = httpResult.content;
                            Logger.logError("TAG", content);
                            JSONObject responseObj = new JSONObject(content);
                            int ok = responseObj.optInt("ok");
                            if (ok == 1) {
                                result = "ok";
                            } else {
                                result = responseObj.optString("msg");
                            }
                        } else {
                            result = "评论投票失败，请重试(" + httpResult.responseCode + ")";
                        }
                    } else if (httpResult.errorCode == ErrorCode.TIMEOUT) {
                        result = "评论投票失败，请重试(超时)";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(result)) {
                    result = "评论投票失败，请重试";
                }
                if (callback != null) {
                    if (result.equals("ok")) {
                        HandlerUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess("");
                            }
                        });
                    } else {
                        SystemClock.sleep(10);
                        final String finalResult = result;
                        HandlerUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(finalResult);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Deletes a comment on the thread pool. With userComment false the moderator endpoint is used,
     * and without basic VIP status the task returns before any request and never calls back. With
     * userComment true the user-comment endpoint is used.
     */
    public void deleteComment(final Activity activity, final int id,
                               final boolean userComment, final DeleteCommentCallback callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                if (!UserInfoController.getInstance().isBasicVip() && !userComment) return;
                boolean success = false;
                String msg = null;
                try {
                    String baseUserUrl = !userComment ? ServerInterfaceHelper.getInstance().get("deleteComment") :
                            ServerInterfaceHelper.getInstance().get("deleteUserComment");
                    // The comment id is encrypted with the default key before going into cid; the
                    // app version number is sent as appver.
                    String url = baseUserUrl + "?userhash=" + UserInfoController.getInstance().getUserHashOrCredentials()
                            + "&cid=" + CryptoUtil.encryptWithDefaultKey(String.valueOf(id))
                            + "&appver=" + CommonUtils.getVersionNumber(activity);
                    String result = HttpUtils.fetchWithTimeout(url, 10000);
                    JSONObject json = new JSONObject(result);
                    int status = json.getInt("status");
                    // Success needs both status 1 and a result text containing the success phrase.
                    // Anything else passes the server's result text on as the error message.
                    if (status == 1 && json.getString("result").contains("成功")) {
                        success = true;
                    } else {
                        msg = json.getString("result");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Nothing is reported once the activity is null or finishing, so callers must not
                // wait for a callback in that case.
                if (activity == null || activity.isFinishing()) return;
                if (success) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDeleteSuccess("删除成功");
                            // After a delete, user info is refreshed through GoldMallActivity only
                            // when the deleteCommentRefreshCoin setting is on and the user is not
                            // a basic VIP.
                            if ((boolean) SettingsStore.getValue("deleteCommentRefreshCoin", false)
                                    && !UserInfoController.getInstance().isBasicVip()) {
                                GoldMallActivity.refreshUserInfo();
                            }
                        }
                    });
                } else {
                    // Exceptions and empty server text fall back to a fixed retry message, so
                    // onDeleteError always receives non-empty text.
                    if (TextUtils.isEmpty(msg)) {
                        msg = "删除失败，请重试";
                    }
                    final String finalMsg = msg;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDeleteError(finalMsg);
                        }
                    });
                }
            }
        });
    }

    /**
     * Toggles a comment's pinned state; only users for whom isAnyStaff is true get a request or a
     * callback. The new state is the inverse of isTopComment and is sent as top=true or top=false.
     */
    public void setCommentTop(final Activity activity, final CommentFloorAllEntity comment,
                              final CommentTopCallback callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                if (!UserInfoController.getInstance().isAnyStaff()) return;
                boolean success = false;
                String msg = null;
                // Derived before the request and passed to the callback even on failure, so the
                // receiver must check success before applying it.
                boolean newTop = !comment.isTopComment();
                int id = comment.getM().getCi();
                try {
                    String baseUserUrl = ServerInterfaceHelper.getInstance().get("setCOmmentTop");
                    String url = baseUserUrl + "?userhash=" + UserInfoController.getInstance().getUserHashOrCredentials()
                            + "&cid=" + String.valueOf(id) + "&top=" + newTop;
                    String result = HttpUtils.fetchWithTimeout(url, 10000);
                    JSONObject json = new JSONObject(result);
                    Logger.logError("TAG", "result: " + result);
                    int status = json.getInt("ok");
                    // ok equal to 1 counts as success. The server's msg is preferred, otherwise a
                    // default pin or unpin success text; failure falls back to a fixed failure
                    // text.
                    if (status == 1) {
                        success = true;
                        if (json.has("msg")) {
                            msg = json.getString("msg");
                        } else {
                            msg = (newTop ? "置顶" : "取消置顶") + "成功";
                        }
                    } else {
                        if (json.has("msg")) {
                            msg = json.getString("msg");
                        } else {
                            msg = "操作失败";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An exception leaves success false and msg null, and in that case the callback
                // receives a null message.
                if (activity == null || comment == null || activity.isFinishing()) return;
                final boolean acBool = success;
                final String acMsg = msg;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTopResult(acBool, newTop, acMsg, comment);
                    }
                });
            }
        });
    }

    /**
     * Toggles best status for users passing isStaffOrCertified. If the comment is not best it
     * calls setCommentBest, otherwise it calls setCommentNormal with iscancel=true. A positive
     * from value is forwarded, and the callback gets the intended new state.
     */
    public void setCommentBest(final Activity activity, final int from,
                               final CommentFloorAllEntity comment, final CommentOperationCallback callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                if (!UserInfoController.getInstance().isStaffOrCertified()) return;
                boolean success = false;
                String msg = null;
                // isCheckBest is read on getM(); the new state is its inverse, and the same flag
                // chooses the endpoint and the iscancel parameter.
                boolean newBest = !comment.getM().isCheckBest();
                int id = comment.getM().getCi();
                try {
                    String urlTemplate = newBest ? ServerInterfaceHelper.getInstance().get("setCommentBest")
                            : ServerInterfaceHelper.getInstance().get("setCommentNormal");
                    String url = urlTemplate + "?userhash=" + UserInfoController.getInstance().getUserHashOrCredentials()
                            + "&cid=" + String.valueOf(id);
                    if (comment.getM().isCheckBest()) {
                        url = url + "&iscancel=true";
                    }
                    // from is sent only when positive; 0 or a negative value omits the parameter.
                    if (from > 0) {
                        url = url + "&from=" + from;
                    }
                    String result = HttpUtils.fetchWithTimeout(url, 10000);
                    JSONObject json = new JSONObject(result);
                    Logger.logError("TAG", "result: " + result);
                    // The reply must have a "success" boolean and a "message" string; if either is
                    // missing an exception is thrown, leaving success false and msg null.
                    boolean ok = json.getBoolean("success");
                    if (ok) {
                        success = true;
                        msg = ok && !TextUtils.isEmpty(json.getString("message")) ?
                                json.getString("message") : "操作成功";
                    } else {
                        msg = !TextUtils.isEmpty(json.getString("message")) ?
                                json.getString("message") : "操作失败";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (activity == null || comment == null || activity.isFinishing()) return;
                final boolean acBool = success;
                final String acMsg = msg;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onOperationResult(acBool, newBest, acMsg, comment);
                    }
                });
            }
        });
    }

    /**
     * Calls the setCommentNormal endpoint directly, without iscancel. The callback's action flag
     * is fixed to false, and the same permission check and reply format as setCommentBest apply.
     */
    public void setCommentNormal(final Activity activity, final int from,
                               final CommentFloorAllEntity comment, final CommentOperationCallback callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                if (!UserInfoController.getInstance().isStaffOrCertified()) return;
                boolean success = false;
                String msg = null;
                final boolean newBest = false;
                int id = comment.getM().getCi();
                try {
                    String url = ServerInterfaceHelper.getInstance().get("setCommentNormal")
                            + "?userhash=" + UserInfoController.getInstance().getUserHashOrCredentials()
                            + "&cid=" + String.valueOf(id);
                    if (from > 0) {
                        url = url + "&from=" + from;
                    }
                    String result = HttpUtils.fetchWithTimeout(url, 10000);
                    JSONObject json = new JSONObject(result);
                    Logger.logError("TAG", "result: " + result);
                    boolean ok = json.getBoolean("success");
                    if (ok) {
                        success = true;
                        msg = ok && !TextUtils.isEmpty(json.getString("message")) ?
                                json.getString("message") : "操作成功";
                    } else {
                        msg = !TextUtils.isEmpty(json.getString("message")) ?
                                json.getString("message") : "操作失败";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (activity == null || comment == null || activity.isFinishing()) return;
                final boolean acBool = success;
                final String acMsg = msg;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onOperationResult(acBool, newBest, acMsg, comment);
                    }
                });
            }
        });
    }

    /**
     * Calls the setCommentWorst endpoint, with the same permission check, from handling and reply
     * parsing as setCommentNormal. The callback's action flag is likewise false.
     */
    public void setCommentWorst(final Activity activity, final int from,
                                 final CommentFloorAllEntity comment, final CommentOperationCallback callback) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                if (!UserInfoController.getInstance().isStaffOrCertified()) return;
                boolean success = false;
                String msg = null;
                final boolean newBest = false;
                int id = comment.getM().getCi();
                try {
                    String url = ServerInterfaceHelper.getInstance().get("setCommentWorst")
                            + "?userhash=" + UserInfoController.getInstance().getUserHashOrCredentials()
                            + "&cid=" + String.valueOf(id);
                    if (from > 0) {
                        url = url + "&from=" + from;
                    }
                    String result = HttpUtils.fetchWithTimeout(url, 10000);
                    JSONObject json = new JSONObject(result);
                    Logger.logError("TAG", "result: " + result);
                    boolean ok = json.getBoolean("success");
                    if (ok) {
                        success = true;
                        msg = ok && !TextUtils.isEmpty(json.getString("message")) ?
                                json.getString("message") : "操作成功";
                    } else {
                        msg = !TextUtils.isEmpty(json.getString("message")) ?
                                json.getString("message") : "操作失败";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (activity == null || comment == null || activity.isFinishing()) return;
                final boolean acBool = success;
                final String acMsg = msg;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onOperationResult(acBool, newBest, acMsg, comment);
                    }
                });
            }
        });
    }

    /**
     * Posts the edited content for a comment id in an AsyncTask and returns the started task.
     * doInBackground performs the request, and onPostExecute reports to the JSSDK callback on the
     * main thread. A cancelled AsyncTask runs onCancelled instead, so the callback is then not
     * called.
     */
    public static AsyncTask editComment(final int id, final String content, final JSSDKAPI.Callback<String> callback) {
        return new AsyncTask<Void, Void, Void>() {
            boolean success = false;
            // Kept as the message when the request or JSON parsing throws, so the callback never
            // receives a null message.
            String msg = "未知错误";
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    String url = ServerInterfaceHelper.getInstance().get("commentEdit");
                    // Form body with UserHash, the URI-encoded content (UTF-8) and commentid, sent
                    // through HttpUtils.postBody with a 10 second timeout.
                    String postBody = "UserHash=".concat(UserInfoController.getInstance().getUserHashOrCredentials())
                            .concat("&commentContent=")
                            .concat(Uri.encode(content))
                            .concat("&commentid=").concat(String.valueOf(id));
                    String result = HttpUtils.postBody(url, 10000, postBody);
                    JSONObject json = new JSONObject(result);
                    Logger.logError("TAG", "result: " + result);
                    boolean ok = json.getBoolean("success");
                    if (ok) {
                        success = true;
                        msg = ok && !TextUtils.isEmpty(json.getString("message")) ?
                                json.getString("message") : "修改成功";
                    } else {
                        msg = !TextUtils.isEmpty(json.getString("message")) ?
                                json.getString("message") : "修改失败";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Always passes null as the third argument; only the success flag and message
                // carry the outcome.
                callback.onReturn(success, msg, null);
            }
        }.execute();
    }

    /**
     * Receives deleteComment's outcome on the main thread; the error message is never empty.
     */
    public interface DeleteCommentCallback {
        void onDeleteSuccess(String message);

        void onDeleteError(String message);
    }

    /**
     * action is the pinned state that was requested, whether or not the request succeeded; message
     * may be null after an exception.
     */
    public interface CommentTopCallback {
        void onTopResult(boolean success, boolean action, String message, CommentFloorAllEntity object);
    }

    /**
     * Shared by the best, normal and worst operations; action is true only when setCommentBest
     * marked a comment as best.
     */
    public interface CommentOperationCallback {
        void onOperationResult(boolean success, boolean action, String message, CommentFloorAllEntity comment);
    }

    /**
     * onVoteResult receives the failure message with the comment and view to roll back; onVoteOk
     * runs on success.
     */
    public interface VoteResultCallback {
        void onVoteResult(String result, Object comment, TextView countView);

        void onVoteOk();
    }

    /**
     * Holder whose class initialisation creates the one CommentManager on first access from
     * getInstance.
     */
    private static class SingletonHolder {
        public static CommentManager INSTANCE = new CommentManager();
    }

    /**
     * Default thread mode, so it runs on the posting thread. event.code must equal the hashCode
     * under which the event was registered, otherwise nothing is found and nothing happens.
     */
    @Subscribe
    public void onInterruptEvent(CodeWrapper event) {
        NetworkHolder holder;
        synchronized (pendingRequests) {
            // Only the lookup is synchronized; the abort below runs outside the lock so a slow
            // disconnect does not block other registrations.
            holder = pendingRequests.get(event.code);
        }
        if (holder != null) {
            // Sets cancelled first so the handler, once its blocking call returns or fails, skips
            // posting its result.
            holder.cancelled = true;
            // 执行中断操作
            if (holder.connection != null) holder.connection.disconnect();
            // Shutting down the connection manager aborts requests made through that HTTP client.
            if (holder.httpClient != null) holder.httpClient.getConnectionManager().shutdown();
            if (holder.soapTransport != null) {
                try {
                    // An IOException while closing the SOAP connection is ignored; the request is
                    // already marked cancelled.
                    holder.soapTransport.getServiceConnection().disconnect();
                } catch (IOException ignored) {
                }
            }
            // Removed here as well as by the handler; removing a key that is already absent is
            // harmless for SparseArray.
            synchronized (pendingRequests) {
                pendingRequests.remove(event.code);
            }
        }
    }
}
