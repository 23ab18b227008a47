/*
 * Deletes a forum post or reply, or sends a restore-mode request, on a background thread, then
 * reports the outcome on the UI thread. deleteInBackground reads the id and mode flags from the
 * execute arguments. It then makes either a SOAP call or an HTTP GET to a URL taken from
 * ServerInterfaceHelper, and packs the outcome into a JSONObject with "success" and "msg".
 * showDeleteResult turns that object into an optional toast, a DeleteCallback call and, on
 * success, an optional coin refresh. The restoreMode flag set in the background step is read again
 * in the result step.
 */
package com.jalvanex.ithome.cloud;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.ui.GoldMallActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtil;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.SettingsStore;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Execute arguments: [0] is the post or reply id, [2] equal to "m" selects the SOAP and post
 * branches, and the optional [3] and [4] are parsed as the restoreMode and skipRestore flags. At
 * least three arguments are required, because [2] is read unconditionally.
 */
public class QuanDeletePostTask extends AsyncTask<String, Object, JSONObject> {

    private String soapMethod;
    private Context context;
    /**
     * Defaults to false, so a toast appears only if setShowToast(true) is called before execute.
     */
    private boolean showToast;
    private DeleteCallback callback;
    /**
     * Set in the background step and read again in showDeleteResult, where it suppresses the coin
     * refresh.
     */
    private boolean restoreMode;
    private boolean skipRestore;

    public QuanDeletePostTask(Context context) {
        this.context = context;
    }

    public QuanDeletePostTask(Context context, DeleteCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        return deleteInBackground(params);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        showDeleteResult(result);
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    protected JSONObject deleteInBackground(String... params) {
        boolean isSoap = !TextUtils.isEmpty(params[2]) && params[2].equals("m");
        JSONObject result = new JSONObject();
        String id = params[0];
        // A missing argument leaves the flag at its field value, which is false for a fresh task.
        // Boolean.parseBoolean is true only for "true" in any case, so "1" or "yes" give false.
        if (params.length >= 4) {
            restoreMode = Boolean.parseBoolean(params[3]);
        }
        if (params.length >= 5) {
            skipRestore = Boolean.parseBoolean(params[4]);
        }
        // ok stays null if the request throws. putOpt then skips the key, so showDeleteResult
        // reads an empty string and uses its failure text.
        String ok = null;
        String msg = "";
        // Restore requests are sent only when restoreMode is true and skipRestore is false. For
        // example, arguments {id, x, "m", "true", "true"} fall through to the plain delete branch.
        if (restoreMode && !skipRestore) {
            if (isSoap) {
                soapMethod = "DP";
                SoapObject request = new SoapObject("http://tempuri.org/", soapMethod);
                String url = ServerInterfaceHelper.getInstance().get("quanDeletePost");
                try {
                    String userHash = UserInfoController.getInstance().buildUserHash(true);
                    // With no user hash available, an encrypted "0" is sent in its place.
                    if (TextUtils.isEmpty(userHash)) {
                        userHash = CryptoUtil.encryptDes("0", "YOUR_KEY");
                    }
                    request.addProperty("userHash", userHash);
                    if (isSoap) {
                        request.addProperty("postID", id);
                    } else {
                        request.addProperty("rID", id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                soapEnvelope.bodyOut = request;
                soapEnvelope.dotNet = true;
                soapEnvelope.setOutputSoapObject(request);
                HttpTransportSE httpTransportSE = new HttpTransportSE(url, 20 * 1000);
                httpTransportSE.debug = false;
                try {
                    httpTransportSE.call("http://tempuri.org/" + soapMethod, soapEnvelope);
                    if (soapEnvelope.bodyIn != null && soapEnvelope.bodyIn instanceof SoapObject) {
                        SoapObject soapObject = (SoapObject) soapEnvelope.bodyIn;
                        // The text of the DPResult property becomes the success value, and only
                        // the exact text "ok" counts as success. msg stays empty here, so on
                        // failure that same text is what gets shown.
                        ok = soapObject.getPropertySafely(soapMethod + "Result", null).toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    String url = ServerInterfaceHelper.getInstance().get("restoreQuanPostMyReply");
                    url += "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                    url += "&replyId=" + id;
                    url += "&del=true";
                    url += "&appver=" + CommonUtils.getVersionNumber(Utils.getApp());

                    JSONObject resJson = new JSONObject(HttpUtils.fetchWithTimeout(url, 8 * 1000));
                    // The server reports success as ok == 1. Otherwise its msg is stored as the
                    // success value, so it is shown as the failure reason.
                    if (resJson.optInt("ok") == 1) {
                        ok = "ok";
                    } else {
                        ok = resJson.optString("msg");
                    }
                    msg = resJson.optString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                // isSoap also chooses here between post deletion with postId and reply deletion
                // with replyId. Both are GET requests with an 8 s timeout.
                String url = isSoap ? ServerInterfaceHelper.getInstance().get("deleteUserPost") : ServerInterfaceHelper.getInstance().get("deleteUserPostReply");
                url += "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                url += isSoap ? "&postId=" : "&replyId=";
                url += id;
                url += "&appver=" + CommonUtils.getVersionNumber(Utils.getApp());

                JSONObject resJson = new JSONObject(HttpUtils.fetchWithTimeout(url, 8 * 1000));
                if (resJson.optInt("ok") == 1) {
                    ok = "ok";
                } else {
                    ok = resJson.optString("msg");
                }
                msg = resJson.optString("msg");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            result.putOpt("success", ok);
            result.putOpt("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void showDeleteResult(JSONObject result) {
        super.onPostExecute(result);
        String success = result.optString("success");
        String msg = result.optString("msg");

        // An empty success value means the request failed or threw, so a fixed failure text is
        // used instead.
        if (TextUtils.isEmpty(success)) {
            success = "操作失败";
        }
        if (TextUtils.equals(success, "ok")) {
            if (TextUtils.isEmpty(msg)) {
                msg = "删帖成功";
            }
            if (showToast) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
            if (callback != null) {
                callback.onResult(true, msg);
            }
            // The coin refresh needs the deleteCommentRefreshCoin setting enabled and runs only
            // for plain deletes, not restore mode.
            if ((boolean) SettingsStore.getValue("deleteCommentRefreshCoin", false)) {
                if (!restoreMode) {
                    GoldMallActivity.refreshUserInfo();
                }
            }
        } else {
            // Falls back to the success value, which is either the server's text or the default
            // failure text.
            if (TextUtils.isEmpty(msg)) {
                msg = success;
            }
            if (showToast) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
            if (callback != null) {
                callback.onResult(false, msg);
            }
        }
    }

    /**
     * Called once per task on the UI thread, after any toast, with the final message.
     */
    public interface DeleteCallback {
        void onResult(boolean success, String msg);
    }
}
