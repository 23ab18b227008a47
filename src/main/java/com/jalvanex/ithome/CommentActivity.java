/*
 * Collects a comment or reply for a news article or a community (quan) post and posts it on
 * background tasks. onCreate reads the post type and item from the launch intent and closes the
 * screen for posts more than 30 days old. It then wires the click listeners, pre-fills the editor
 * with a reply prefix and any saved draft, and applies night colors. submitComment sends a GB2312
 * form post through PostCommentTask, and submitQuanComment hands the same ids to QuanCommentTask;
 * results come back to handler as MSG_RESULT messages. Three SOAP tasks send an SMS, verify a
 * mobile number or verify the device, and report through messageDialog and handler codes. Pressing
 * back runs saveComment, which returns the draft without its reply prefix.
 */
package com.jalvanex.ithome;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvanex.common.AppUtils;
import com.jalvanex.common.NetworkUtil;
import com.jalvanex.common.StringUtils;
import com.jalvanex.ithome.json.IthomeQuanItem;
import com.jalvanex.ithome.util.AppUtil;
import com.jalvanex.ithome.util.CryptoUtil;
import com.jalvanex.ithome.util.NewsInfo;
import com.jalvanex.ithome.util.PageStatistics;
import com.jalvanex.ithome.util.QuanCommentTask;
import com.jalvanex.ithome.view.MessageDialog;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

@SuppressLint("NewApi")
public class CommentActivity extends Activity {

    /**
     * Launch intent, kept so saveComment can read the "from" and "saved_comment" extras after
     * onCreate.
     */
    Intent intent;
    /**
     * Read from the "nightMode" preference (default false); it picks the dark colors in onCreate
     * and in the GPS loading dialog.
     */
    boolean nightMode;

    /**
     * Set only when the type is not "cmt_quanpost"; for quan posts it stays null and quanItem is
     * used instead.
     */
    NewsInfo commentItem;
    /**
     * Set only for the "cmt_quanpost" type; submitQuanComment reads its id.
     */
    private IthomeQuanItem quanItem;
    /**
     * From the "parentId" extra (default 0); sent as parentCommentID or as the third
     * QuanCommentTask argument.
     */
    int parentId;
    /**
     * From the "ppcid" extra (default 0); sent as ppcid for news comments and as the fourth
     * QuanCommentTask argument.
     */
    int rootCommentId;
    /**
     * From the "lou" extra; a non-zero value, or a non-empty floorLabel, makes onCreate pre-fill a
     * reply prefix.
     */
    private int floor;
    private String floorLabel;
    /**
     * Message codes for handler; MSG_RESULT carries a "result" string in its data bundle, while
     * the SMS and verification codes are sent as empty messages.
     */
    private final static int MSG_RESULT = 1;
    private final static int MSG_TWO = 2;
    private final static int MSG_SMS_FAILED = 3;
    private final static int MSG_FOUR = 4;
    private final static int MSG_FIVE = 5;
    private final static int MSG_VERIFIED = 6;
    private final static int MSG_VERIFY_FAILED = 7;
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    EditText commentInput;
    Handler handler;
    ProgressDialog progressDialog;
    MessageDialog messageDialog;
    String postType;
    Location location;
    private TextView signatureView;

    public static String APP_ID = "YOUR_APP_ID";
    public static String DEFAULT_STATUS = "0";
    public static String PHONE_LABEL = "电话";
    public static String PHONE_LABEL_ENCODED = "%E7%94%B5%E8%AF%9D";

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        // The "type" extra is turned into "" when empty, because switching on a null String throws
        // NullPointerException.
        intent = getIntent();
        postType = intent.getStringExtra("type");
        postType = StringUtils.isEmpty(postType) ? "" : postType;
        try {
            switch (postType) {
                case "cmt_quanpost":
                    quanItem = (IthomeQuanItem) intent.getSerializableExtra("rssData");
                    String dateString = quanItem.getPt();
                    Date currentDate = new Date();
                    Date datePublish = (Date) currentDate.clone();
                    // Timestamps in the "/Date(ms)/" form are read as epoch milliseconds, e.g.
                    // "/Date(1500000000000)/" gives 1500000000000; anything else is parsed as
                    // "yyyy-MM-dd HH:mm:ss" in GMT+08:00.
                    if (dateString.startsWith("/Date(")) {
                        long timeStamp = Long.valueOf(dateString.replace("/Date(", "").replace(")/", "")).longValue();
                        datePublish = new Date(timeStamp);
                    } else {
                        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        try {
                            dateformat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                            datePublish = dateformat.parse(dateString);
                        } catch (Exception e) {
                            // On a parse failure datePublish keeps the current time, so the age
                            // works out to 0 days and commenting is allowed.
                            e.printStackTrace();
                        }
                    }
                    messageDialog = new MessageDialog(this, "");
                    // Posts older than 30 days no longer accept comments
                    long between_days = (currentDate.getTime() - datePublish.getTime()) / (1000 * 3600 * 24L);
                    if (between_days > 30) {
                        messageDialog.setMessage("此文章年代太久远了，不再允许评论!").show();

                        finish();
                    }
                    break;

                default:
                    // Every type other than "cmt_quanpost", including the empty default, is
                    // handled as a news item.
                    commentItem = (NewsInfo) intent.getSerializableExtra("rssData");
                    String date = commentItem.getPostDate();
                    SimpleDateFormat  format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Date current = new Date();
                    Date d1 = (Date)current.clone();
                    try {
        				format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
						d1 = format.parse(date);
					} catch (Exception e) {
						e.printStackTrace();
					}
                    messageDialog = new MessageDialog(this,"");
                    // Same whole-day age check as the quan branch; if parsing fails, d1 stays
                    // equal to current and the difference is 0.
                    long diff =(current.getTime() - d1.getTime())/(1000*3600*24L);
                    if(diff > 30){
                    	messageDialog.setMessage("此文章年代太久远了，不再允许评论!").show();
                    	finish();
                    }
                    break;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        nightMode = prefs.getBoolean("nightMode", false);

        // Receives the MSG_* messages posted by postResult and by the background tasks.
        handler = new MessageHandler(this, prefs);
        findViewById(R.id.dialog_comment_main).setOnClickListener(new MainClickListener(this));
        LinearLayout dialog_comment = (LinearLayout) findViewById(R.id.dialog_comment);
        dialog_comment.setOnClickListener(new DialogClickListener(this));
        parentId = intent.getIntExtra("parentId", 0);
        rootCommentId = intent.getIntExtra("ppcid", 0);
        floor = intent.getIntExtra("lou", 0);
        floorLabel = intent.getStringExtra("sfLou");
        TextView txtRule = (TextView) this.findViewById(R.id.txtRule);
        txtRule.setOnClickListener(new RuleClickListener(this));
        Button btnCancel = (Button) this.findViewById(R.id.btnCancelComment);
        btnCancel.setOnClickListener(new CancelClickListener(this));
        Button btnSend = (Button) this.findViewById(R.id.btnSendComment);
        signatureView = (TextView)findViewById(R.id.edtSignture);
        // Not cancelable, so it cannot be dismissed while a post is in flight; both submit methods
        // show it only if it is not already showing.
        progressDialog = new ProgressDialog(this, R.style.dialog_editnickname);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("发表中…");
        btnSend.setOnClickListener(new SendClickListener(this));
        commentInput = (EditText) this.findViewById(R.id.edtComment);
        // Quan posts get an empty hint in the editor.
        if ("cmt_quanpost".equals(postType)) {
            commentInput.setHint("");
        }
        // With no floor number and no label this is a top-level comment, so only a saved draft is
        // restored, with the cursor placed at its end.
        if (floor == 0 && StringUtils.isEmpty(floorLabel)) {
            String savedComment = intent.getStringExtra("saved_comment");
            if (!StringUtils.isEmpty(savedComment)) {
                commentInput.setText(savedComment);
                commentInput.setSelection(commentInput.length());
            }
        } else {
            String tempFloorLabel = "";
            // A label takes priority over the floor number: label "3# abc" gives "回复3# abc：", and
            // floor 12 with no label gives "回复12#："; the draft is then appended after the colon.
            if (!StringUtils.isEmpty(floorLabel)) {
                tempFloorLabel = "回复" + floorLabel + "：";
            }else{
            	tempFloorLabel = "回复" + floor + "#："; 
            }
            String savedComment = intent.getStringExtra("saved_comment");
            tempFloorLabel += StringUtils.isEmpty(savedComment) ? "" : savedComment;
            commentInput.setText(tempFloorLabel);
            commentInput.setSelection(commentInput.length());
        }
        // Signature shows the anonymous name when no user is logged in, otherwise the user's
        // nickname.
        if (ItHomeApplication.getUser() == null) {
            signatureView.setText("匿名");
        } else {
            signatureView.setText(ItHomeApplication.getUser().getNickname());
        }
        TextView txtSign = (TextView)findViewById(R.id.txtSign);
        // Night mode only changes colors and backgrounds; day mode keeps the layout defaults.
        if (nightMode) {
            dialog_comment.setBackgroundColor(Color.parseColor("#5d5d5d"));
            btnSend.setBackgroundResource(R.drawable.sl_comment_sendbutton_night);
            btnSend.setTextColor(Color.parseColor("#c3c3c3"));
            btnCancel.setBackgroundResource(R.drawable.sl_comment_sendbutton_night);
            btnCancel.setTextColor(Color.parseColor("#c3c3c3"));
            txtRule.setTextColor(Color.parseColor("#fe37a1ef"));
            commentInput.setBackgroundResource(R.drawable.nav_bot_comment_back_night);
            commentInput.setTextColor(this.getResources().getColor(R.color.t_background_2b_tv_color_night));
            commentInput.setHintTextColor(this.getResources().getColor(R.color.t_gery));
            signatureView.setTextColor(Color.parseColor("#c3c3c3"));
           	txtSign.setTextColor(Color.parseColor("#c3c3c3"));
        }
    }

    /**
     * overridePendingTransition is called right after finish so the fade-out animation replaces
     * the default exit transition.
     */
    final void closeWithAnimation() {
        finish();
        overridePendingTransition(R.anim.null_all, R.anim.alpha_out);
    }

    /**
     * Hands the editor text back as a draft, then closes the screen. When "from" is
     * "commentmanage" the draft goes to CommentmanageActivity.setSavedComment; otherwise it is set
     * as result code 17 with a "saved_comment" extra. An empty editor clears the draft.
     */
    final void saveComment() {
        String comment = commentInput.getText().toString();
        if (StringUtils.isEmpty(comment)) {
            String from = intent.getStringExtra("from");
            if ("commentmanage".equals(from)) {
                CommentmanageActivity.setSavedComment("");
            } else {
                setResult(17, this.getIntent().putExtra("saved_comment", ""));
            }
        } else {
            // Strip the "reply to floor" prefix before saving the draft
            if (Pattern.matches("回复\\d+#：[\\s\\S]*", comment) ||
                    Pattern.matches("回复\\d+#\\s[\\s\\S]*：[\\s\\S]*", comment)) {
                String from = intent.getStringExtra("from");
                if ("commentmanage".equals(from)) {
                    CommentmanageActivity.setSavedComment(comment.replaceFirst("回复\\d+#：", "").replaceFirst("回复\\d+#\\s[\\s\\S]*?：", ""));
                } else {
                    setResult(17, this.getIntent().putExtra("saved_comment", comment.replaceFirst("回复\\d+#：", "").replaceFirst("回复\\d+#\\s[\\s\\S]*?：", "")));
                }
            } else {
                String from = intent.getStringExtra("from");
                if ("commentmanage".equals(from)) {
                    CommentmanageActivity.setSavedComment(comment);
                } else {
                    setResult(17, this.getIntent().putExtra("saved_comment", comment));
                }
            }
        }
        closeWithAnimation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After 400 ms a DelayedRunnable is run for every returning activity, including the GPS
        // settings screen started with request code 0.
        Handler resetHandler = new Handler(getMainLooper());
        resetHandler.postDelayed(new DelayedRunnable(this), 400);
        // Only request code 8 with RESULT_OK submits the comment again, by post type, and then
        // refreshes the signature from the logged-in user's nickname.
        if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            switch (postType) {
                case "cmt_quanpost":
                    submitQuanComment();
                    break;
                default:
                    submitComment(commentInput.getText().toString(), commentItem, parentId, rootCommentId);
                    break;
            }
            signatureView.setText(ItHomeApplication.getUser().getNickname());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Background SOAP call to VerifyAppDevice; on success it submits the pending comment and then
     * dismisses the wait dialog it was given.
     */
    class VerifyDeviceTask extends AsyncTask<String, Object, String> {
        private StringBuilder textBuffer = new StringBuilder();
        private StringBuilder tagBuffer = new StringBuilder();
        private Context context;
        private Dialog waitDialog;

        public VerifyDeviceTask(Context context, Dialog dialog) {
            this.context = context;
            this.waitDialog = dialog;
        }

        @Override
        protected String doInBackground(String... params) {
            return verifyDevice(params);
        }

        @TargetApi(16)
        protected String verifyDevice(String... params) {
            SoapObject request;
            SoapSerializationEnvelope envelope;
            HttpTransportSE ht;
            try {
                request = new SoapObject("http://tempuri.org/", "VerifyAppDevice");
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String username = prefs.getString("username", "");
                String password = prefs.getString("password", "");
                // params[0] is joined with the stored username and password using form-feed
                // separators, then encrypted with CryptoUtil using a key from the R.string.sms
                // resource.
                String hostIp = params[0];
                String hash = "";
                hash = username + '\f' + password + '\f' + hostIp;
                hash = CryptoUtil.encrypt(hash, getResources().getString(R.string.sms));
                request.addProperty("hash", hash);
                envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.bodyOut = request;
                // dotNet makes ksoap2 encode the body in the style .NET services expect; the call
                // times out after 15000 ms.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                ht = new HttpTransportSE("http://account.example/api/sms.asmx?wsdl", 15000);
                ht.debug = true;
                ht.call("http://tempuri.org/" + "VerifyAppDevice", envelope);
                if (envelope.bodyIn != null && envelope.bodyIn instanceof SoapObject) {
                    // Returns the VerifyAppDeviceResult text, an empty string if the property is
                    // absent, or null if the body is missing or any exception occurs.
                    return ((SoapObject) envelope.bodyIn).getPropertySafelyAsString("VerifyAppDeviceResult", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Success means the reply contains "成功"; the pending comment is then submitted by post
            // type before the reply text is shown.
            if (result != null && result.contains("成功")) {
                switch (postType) {
                    case "cmt_quanpost":
                        submitQuanComment();
                        break;
                    default:
                        submitComment(commentInput.getText().toString(), commentItem, parentId, rootCommentId);
                        break;
                }
                messageDialog.setMessage(result == null ? "绑定成功！" : result).show();

            } else {
                messageDialog.setMessage(result == null ? "请求失败，请稍后重试！" : result).show();
            }
            // The wait dialog is dismissed on both success and failure.
            waitDialog.dismiss();
        }

    }

    /**
     * Background SOAP call to SendSms that uses the same encrypted hash as VerifyDeviceTask; a
     * Timer runs SmsTickTask once a second from the start of the request.
     */
    class SendSmsTask extends AsyncTask<String, Object, String> {
        private StringBuilder textBuffer = new StringBuilder();
        private StringBuilder tagBuffer = new StringBuilder();
        private Context context;
        Timer timer;

        public SendSmsTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            return sendSms(params);
        }

        @TargetApi(16)
        protected String sendSms(String... params) {
            SoapObject request;
            SoapSerializationEnvelope envelope;
            HttpTransportSE ht;
            try {
                timer = new Timer();
                // The timer is started on the background thread before the network call, so ticks
                // begin at once with a 0 ms delay.
                timer.schedule(new SmsTickTask(this), 0, 1000);
                request = new SoapObject("http://tempuri.org/", "SendSms");
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String username = prefs.getString("username", "");
                String password = prefs.getString("password", "");
                String hostIp = params[0];
                String hash = "";
                hash = username + '\f' + password + '\f' + hostIp;
                hash = CryptoUtil.encrypt(hash, getResources().getString(R.string.sms));
                request.addProperty("hash", hash);
                envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.bodyOut = request;
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                ht = new HttpTransportSE("http://account.example/api/sms.asmx?wsdl", 15000);
                ht.debug = true;
                ht.call("http://tempuri.org/" + "SendSms", envelope);

                if (envelope.bodyIn != null && envelope.bodyIn instanceof SoapObject) {
                    String val = ((SoapObject) envelope.bodyIn).getPropertySafelyAsString("SendSmsResult", "");
                    return val;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A reply containing "ok" counts as sent; only the failure branch posts MSG_SMS_FAILED
            // and cancels the timer.
            if (result != null && result.contains("ok")) {
                messageDialog.setMessage("短信已发送，请查收…").show();
            } else {
                handler.sendEmptyMessage(MSG_SMS_FAILED);
                timer.cancel();
                messageDialog.setMessage(result == null ? "发送失败，请稍后重试！" : result).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always saves the draft and closes, rather than running the default back handling.
        saveComment();
    }

    /**
     * Public entry point that passes the optional dialog on, so locateWithGps can dismiss it once
     * GPS is enabled.
     */
    public void startLocation(Dialog returnDialog) {
        locateWithGps(returnDialog);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the same "发表评论" page record that onResume starts.
        PageStatistics.onPageEnd(this.getApplicationContext(), this, "发表评论");
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageStatistics.onPageStart(this.getApplicationContext(), this, "发表评论");
    }

	/**
	 * When the GPS provider is off, it shows a message and opens the location settings with
	 * request code 0; otherwise it replaces returnDialog with a non-cancelable loading dialog and
	 * requests location updates. The CommentLocationListener gets the loading dialog and the
	 * manager object.
	 */
	private void locateWithGps(Dialog returnDialog) {

        final LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean locationEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!locationEnabled) {
            messageDialog.setMessage("需要打开GPS才能继续！").show();

            Intent locationStgs = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Request code 0 is not 8, so returning from settings only runs the delayed runnable
            // in onActivityResult and submits nothing.
            startActivityForResult(locationStgs, 0);

        } else {
            if(returnDialog != null && returnDialog.isShowing()){
            	returnDialog.dismiss();
            }
            final Dialog loadingDialog = new Dialog(this, R.style.dialog_editnickname);
            loadingDialog.setContentView(R.layout.dialog_foreign);
            loadingDialog.setCanceledOnTouchOutside(false);
            // The loading dialog cannot be cancelled by back or by touching outside; it stays up
            // until other code dismisses it.
            loadingDialog.setCancelable(false);
            if(nightMode){
                loadingDialog.findViewById(R.id.rl_main).setBackgroundResource(R.color.t_background_2b);
                ((ProgressBar)loadingDialog.findViewById(R.id.pb_loading)).setIndeterminateDrawable(getResources().getDrawable(R.drawable.pro_loading_night));
                ((TextView)loadingDialog.findViewById(R.id.textView1)).setTextColor(getResources().getColor(R.color.t_background_2b_tv_color_night));
            }
            loadingDialog.show();
            loadingDialog.getWindow().setWindowAnimations(R.style.dialog_editavatar_bottom);
            
            final com.amap.api.location.f manager = com.amap.api.location.f.a(this);
		    manager.a(true);
		    manager.b("lbs", -1L, 100.0F, new CommentLocationListener(this, loadingDialog, manager));
        }
	}
	
	/**
	 * Background SOAP call to VerifyMobile, with params[0] (hostPhone) in the hash and a 20000 ms
	 * timeout; ProgressTickTask runs once a second while the call is pending.
	 */
	class VerifyMobileTask extends AsyncTask<String, Object, String> {
        private StringBuilder textBuffer = new StringBuilder();
        private StringBuilder tagBuffer = new StringBuilder();
        private Context context;
        int transparentColor;
        private Timer timer;

        public VerifyMobileTask(Context context) {
            this.context = context;
            this.transparentColor = Color.parseColor("#00000000");
        }

        @Override
        protected String doInBackground(String... params) {
            return verifyMobile(params);
        }

        @TargetApi(16)
        protected String verifyMobile(String... params) {
            SoapObject request;
            SoapSerializationEnvelope envelope;
            HttpTransportSE ht;
            try {
                timer = new Timer();
                timer.schedule(new ProgressTickTask(this), 0, 1000);
                request = new SoapObject("http://tempuri.org/", "VerifyMobile");
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String username = prefs.getString("username", "");
                String password = prefs.getString("password", "");
                String hostPhone = params[0];
                String hash = "";
                hash = username + '\f' + password + '\f' + hostPhone;
                hash = CryptoUtil.encrypt(hash, getResources().getString(R.string.sms));
                request.addProperty("hash", hash);
                envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.bodyOut = request;
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                ht = new HttpTransportSE("http://account.example/api/sms.asmx?wsdl", 20000);
                ht.debug = true;
                ht.call("http://tempuri.org/" + "VerifyMobile", envelope);
                if (envelope.bodyIn != null && envelope.bodyIn instanceof SoapObject) {
                    return ((SoapObject) envelope.bodyIn).getPropertySafelyAsString("VerifyMobileResult", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The timer is cancelled on both success and failure, before the result is checked.
            timer.cancel();
            // A reply containing "成功" posts MSG_VERIFIED; anything else, including null, posts
            // MSG_VERIFY_FAILED.
            if (result != null && result.contains("成功")) {
                handler.sendEmptyMessage(MSG_VERIFIED);
                messageDialog.setMessage(result == null ? "绑定成功！" : result).show();
            } else {
                handler.sendEmptyMessage(MSG_VERIFY_FAILED);
                messageDialog.setMessage(result == null ? "发送失败，请稍后重试！" : result).show();
            }
        }
    }

    /**
     * Shows the progress dialog and runs QuanCommentTask with five string arguments: "8", the quan
     * item id, parentId, rootCommentId and the current editor text.
     */
    final void submitQuanComment() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        QuanCommentTask qct = new QuanCommentTask(this);
        // When AppUtils.supportsExecutor() is true, the task runs on THREAD_POOL_EXECUTOR, so it
        // does not wait behind other AsyncTasks on the serial executor.
        if (AppUtils.supportsExecutor()) {
            qct.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"8", "" + quanItem.getId(), "" + parentId, "" + rootCommentId,
                    commentInput.getText().toString()});
        } else {
            qct.execute(new String[]{"8", "" + quanItem.getId(), "" + parentId, "" + rootCommentId, commentInput.getText().toString()});
        }
    }

    /**
     * Packs the comment into a Bundle whose keys must match the ones PostCommentTask.postComment
     * reads: "commentContent", "parentID", "pparentId" and "item".
     */
    final void submitComment(String content, NewsInfo item, int parentCommentId, int ppcid) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        Bundle parameters = new Bundle();
        parameters.putString("commentContent", content);
        parameters.putInt("parentID", parentCommentId);
        parameters.putInt("pparentId", ppcid);
        parameters.putSerializable("item", item);
        PostCommentTask task = new PostCommentTask(this);
        if (AppUtils.supportsExecutor()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, parameters);
        } else {
            task.execute(parameters);
        }
    }

    /**
     * Sends a result string down the same MSG_RESULT path that PostCommentTask.onPostExecute uses,
     * so the handler treats both alike.
     */
    public void postResult(String result) {
        Message msg = new Message();
        msg.what = MSG_RESULT;
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Posts a news comment as a GB2312 form to the comment endpoint; its instance fields are
     * filled from the Bundle on the worker thread.
     */
    class PostCommentTask extends AsyncTask<Bundle, Object, String> {

        private String content;
        private int parentCommentId;
        private int newsId;
        private int parentPostId;
        private NewsInfo item;

        /**
         * The context argument is ignored; the task reaches the activity through
         * CommentActivity.this.
         */
        public PostCommentTask(Context context) {
        }

        @Override
        protected String doInBackground(Bundle... params) {
            return postComment(params);
        }

        protected String postComment(Bundle... params) {
            try {
                Bundle bundle = params[0];
                content = bundle.getString("commentContent");
                parentCommentId = bundle.getInt("parentID", 0);
                parentPostId = bundle.getInt("pparentId", 0);
                item = (NewsInfo) bundle.getSerializable("item");
                // With no NewsInfo in the bundle, for example for quan posts where commentItem is
                // null, the news id falls back to the "NewsId" extra, default 0.
                if (item != null) {
                    newsId = item.getNewsId();
                } else {
                    newsId = CommentActivity.this.getIntent().getIntExtra("NewsId", 0);
                }

                String nickName = "匿名";
                // Device string is "MODEL MANUFACTURER" joined by a space.
                String commentDevice = new StringBuilder(String.valueOf(Build.MODEL)).append(" ").append(Build.MANUFACTURER).toString();
                StringBuilder requestBuilder = new StringBuilder();
                // Logged-in users add their stored username and password (u, p) and send
                // noTail=true when getNoTail() is 1; everyone else posts under the anonymous
                // nickname.
                if (ItHomeApplication.getUser() != null) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CommentActivity.this);
                    requestBuilder.append("u=").append(URLEncoder.encode(prefs.getString("username", ""), "gb2312")).append("&p=")
                            .append(URLEncoder.encode(prefs.getString("password", ""), "gb2312")).append("&");
                    nickName = ItHomeApplication.getUser().getNickname();
                    if (ItHomeApplication.getUser().getNoTail() == 1) {
                        requestBuilder.append("noTail=true&");
                    }
                }
                // Dots are removed from the version name and two-digit results are padded with a
                // trailing zero: "6.1" gives "61", then "610", while "6.1.2" gives "612".
                String verCode = AppUtil.getVersionName(CommentActivity.this).replace(".", "");
                requestBuilder.append("newsid=").append(Integer.toString(newsId))
                        .append("&commentNick=").append(URLEncoder.encode(nickName, "gb2312")).append("&commentContent=")
                        .append(AppUtils.encodeContent(content)).append("&parentCommentID=").append(Integer.toString(parentCommentId))
                        .append("&ppcid=").append(Integer.toString(parentPostId))
                        .append("&type=comment")
                        .append("&ver=").append(verCode.length() == 2 ? verCode + "0" : verCode);
                // Non-empty device text is sent as client=android with the GB2312-encoded device;
                // otherwise client=0 with an empty device.
                if (!StringUtils.isEmpty(commentDevice))
                    requestBuilder.append("&client=android&device=").append(URLEncoder.encode(commentDevice, "gb2312"));
                else
                    requestBuilder.append("&client=0&device=").append("");
                HttpPost post = new HttpPost("https://www.news.example/site/postComment.aspx");
                post.setHeader("Content-Type", "application/x-www-form-urlencoded;");
                // The body is sent as GB2312, matching the URL encoding of the fields; content
                // goes through AppUtils.encodeContent instead of URLEncoder.
                post.setEntity(new StringEntity(requestBuilder.toString(), "gb2312"));
                HttpParams httpParameters = new BasicHttpParams();
                // Both connection and socket timeouts are 60000 ms when NetworkUtil.getNetworkType
                // returns 0, and 20000 ms otherwise.
                HttpConnectionParams.setConnectionTimeout(
                        httpParameters, NetworkUtil.getNetworkType(getApplicationContext()) == 0 ? 60000 : 20000
                );
                HttpConnectionParams.setSoTimeout(
                        httpParameters, NetworkUtil.getNetworkType(getApplicationContext()) == 0 ? 60000 : 20000
                );
                DefaultHttpClient client = new DefaultHttpClient(httpParameters);
                try {
                    HttpResponse response = client.execute(post);
                    // Only HTTP 200 returns the body, decoded as GB2312; any other status falls
                    // through to the failure text.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        return EntityUtils.toString(response.getEntity(), "gb2312");
                    }
                } finally {
                    // The connection manager is shut down whether the request succeeds, fails or
                    // throws.
                    client.getConnectionManager().shutdown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returned for a non-200 status or any exception, so onPostExecute never gets null
            // from this method.
            return "评论失败，请稍后再试！";
        }

        @Override
        protected void onPostExecute(String result) {
            Message msg = new Message();
            msg.what = MSG_RESULT;
            Bundle bundle = new Bundle();
            bundle.putString("result", result);
            msg.setData(bundle);
            handler.sendMessage(msg);
            super.onPostExecute(result);
        }
    }

}
