/*
 * Drives an account-deletion screen. After confirming a user is logged in, it shows profile
 * details, lets the user pick SMS or email verification, and requests a code through
 * SmsAuthManager for SMS or UserInfoController for email. Submitting checks the typed password
 * against the saved MD5 hash and the code length, then steps through a three-message confirmation
 * dialog whose positive button is locked for about five seconds at each step before the delete
 * request is sent. The code button's countdown has two sources: SmsAuthManager tick callbacks in
 * SMS mode, and a Timer decrementing the static resendCountdown in email mode. Both reach the
 * views on the main thread, chosen by useMobileLogin, and onDestroy tears down the handler
 * messages, the timer and the SMS listener.
 */
package com.jalvanex.ithome.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.ruanmeiauthshare.SmsAuthManager;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.UserInfo;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CustomURLSpan;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.Md5Utils;
import com.jalvanex.ithome.utils.SettingsStore;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class CancelUserActivity extends BaseToolBarActivity {

	/**
	 * Seconds left before another email code may be requested. It is static, so a new instance of
	 * this screen sees it and initViews restarts the timer when it is positive. A successful email
	 * send sets it to 60, and startResendTimer lowers it once per second.
	 */
	private static int resendCountdown;

	/**
	 * The what codes understood by countdownHandler: countdown text on the code button, restoring
	 * that button, and the dialog's positive-button countdown.
	 */
	private static final int MSG_COUNTDOWN_TEXT = 2;
	private static final int MSG_RESET_CODE_BUTTON = 3;
	private static final int MSG_DIALOG_COUNTDOWN = 4;
	/**
	 * Email-mode timer; its task runs on a background thread, so it only posts messages and leaves
	 * view changes to countdownHandler.
	 */
	private Timer resendTimer;

	private static final String dialogMessageStep1 = "注销账户将无法继续参与评论区与圈子精彩的讨论。";
	private static final String dialogMessageStep2 = "同时账户中的所有数据均会删除且无法恢复。";
	private static final String dialogMessageStep3 = "您确定要注销自己的账户吗？";
	/**
	 * Holds the current confirmation step, one of the STEP_ constants. It is read both by the
	 * positive button's click listener and by each countdown tick to choose the button label.
	 */
	private int dialogStep;
	private static final int STEP_PASSWORD_CHECK = 10;
	private static final int STEP_DATA_WARNING = 11;
	private static final int STEP_FINAL_CONFIRM = 12;

	/**
	 * Starts as SMS mode; setupAccountTypeSelection forces it when only one channel exists, and
	 * the radio listeners switch it. SMS callbacks and the timer check it before touching the
	 * button.
	 */
	private boolean useMobileLogin = true;//false:use email
	private SmsAuthManager.SmsListener logoffCallback;

	/**
	 * Bound to the main looper so messages sent from the Timer thread update views on the UI
	 * thread.
	 */
	private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_COUNTDOWN_TEXT:
					if (btn_getCode != null) {
						btn_getCode.setEnabled(false);
						btn_getCode.setText(msg.obj.toString());
					}
					break;
				case MSG_RESET_CODE_BUTTON:
					if (btn_getCode != null) {
						btn_getCode.setEnabled(true);
						btn_getCode.setText(getString(R.string.get_verification_code));
					}
					break;
				case MSG_DIALOG_COUNTDOWN:
					// 对话框确认按钮的倒计时，结束后才可点击
					Button button = (Button) msg.obj;
					// arg1 holds the seconds left. For example, after the dialog shows "下一步(5)", a
					// message with 4 arrives after one second and the chain then shows 4, 3, 2 and
					// 1 a second apart; the message carrying 0 sets the plain label and enables
					// the button, about five seconds in all.
					int remaining = msg.arg1;
					if (remaining > 0) {
						// The label is chosen from dialogStep on every tick, so the final step
						// shows the "确定" label while the earlier steps show "下一步".
						button.setText((dialogStep == STEP_FINAL_CONFIRM ? "确定(" : "下一步(") + remaining + ")");
						sendMessageDelayed(obtainMessage(MSG_DIALOG_COUNTDOWN, remaining - 1, 0, button), 1000);
					} else {
						button.setText(dialogStep == STEP_FINAL_CONFIRM ? "确定" : "下一步");
						button.setEnabled(true);
					}
					break;
			}
		}
	};

	@BindView(R.id.sv)
	ScrollView sv;
	@BindView(R.id.iv_avatar)
	ImageView iv_avatar;
	@BindView(R.id.tv_nickname)
	TextView tv_nickname;
	@BindView(R.id.tv_userId)
	TextView tv_userId;
	@BindView(R.id.tv_registerDate)
	TextView tv_registerDate;
	@BindView(R.id.tv_note)
	TextView tv_note;

	@BindView(R.id.rb_mobile)
	AppCompatRadioButton rb_mobile;
	@BindView(R.id.rb_email)
	AppCompatRadioButton rb_email;
	@BindView(R.id.tv_mobile)
	TextView tv_mobile;
	@BindView(R.id.tv_email)
	TextView tv_email;
	@BindView(R.id.rl_mobile)
	RelativeLayout rl_mobile;
	@BindView(R.id.rl_email)
	RelativeLayout rl_email;

	@BindView(R.id.tv_tip)
	TextView tv_tip;
	@BindView(R.id.et_password)
	EditText et_password;
	@BindView(R.id.rl_password_container)
	RelativeLayout rl_password_container;
	@BindView(R.id.ib_clear_password)
	ImageButton ib_clear_password;
	@BindView(R.id.ib_eye)
	ImageButton ib_eye;
	@BindView(R.id.et_code)
	EditText et_code;
	@BindView(R.id.btn_getCode)
	Button btn_getCode;
	@BindView(R.id.btn_submit)
	Button btn_submit;

	/**
	 * Builds the intent that opens this screen; starting it is left to the caller.
	 */
	public static Intent createIntent(Activity activity){
		return new Intent(activity,CancelUserActivity.class);
	}

	@Override
	protected void initialize(Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		// Picks the night or the regular layout from the theme's reversed-color flag;
		// ButterKnife.bind must come after inflation so the bound fields point at the inflated
		// views.
		inflateContentLayout(ThemeHelper.getInstance().isColorReverse()?R.layout.activity_cancel_user_night:R.layout.activity_cancel_user);
		ButterKnife.bind(this);
		// Stops before initViews when no user is logged in, because every later step reads the
		// current user's info.
		if(!UserInfoController.getInstance().isLoggedIn()){
			Toast.makeText(getApplicationContext(),"数据错误，请重新登录",Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		initViews();

		// The notice page opens automatically only on the first visit: the flag is stored before
		// the page opens, so later visits skip it. The same key names both the setting and the
		// server URL.
		boolean hasShown = (boolean) SettingsStore.getValue("cancelUserNotice",false);
		if(!hasShown){
			SettingsStore.putValue("cancelUserNotice",true);
			SingleWebViewActivity.start(this,"注销账户须知",ServerInterfaceHelper.getInstance().get("cancelUserNotice"));
		}
	}

	@Override
	protected void onDestroy() {
		// Drops pending button and dialog countdown messages, stops the email timer and
		// unregisters the SMS listener, so none of them call back into this finished screen.
		if(countdownHandler!=null)
			countdownHandler.removeCallbacksAndMessages(null);
		if(resendTimer!=null)
			resendTimer.cancel();
		if(logoffCallback!=null)
			SmsAuthManager.getInstance().removeListener(logoffCallback);
		super.onDestroy();
	}

	/**
	 * setupAccountTypeSelection runs before the SMS listener is registered, so useMobileLogin is
	 * already settled when SmsLoggedCallBack first reads it.
	 */
	private void initViews(){
		setToolbarTitle("注销账户");
		fillUserInfo();
		setupNoticeLink();
		setupAccountTypeSelection();
		// 设置EditText的TextWatcher，以检测输入并启用或禁用提交按钮
		setupInputListeners();

		UserCenterActivity.initLoginServices(getApplication());
		logoffCallback = new SmsLoggedCallBack();
		SmsAuthManager.getInstance().addListener(logoffCallback);
		// A positive count left over from an earlier visit resumes the email countdown.
		if(resendCountdown>0)
			startResendTimer();

		// Accounts without a real password get no password field; getVerificationCode, submit and
		// the code watcher all skip the password requirement in that case.
		if(!UserInfoController.getInstance().hasRealPassword()){
			rl_password_container.setVisibility(View.GONE);
		}
	}

	/**
	 * Passes on SmsAuthManager events only for the LOGOFF scene and only while SMS mode is
	 * selected. Ticks that arrive in email mode are dropped, which is why the rb_mobile listener
	 * re-reads the remaining time when the user switches back.
	 */
	private class SmsLoggedCallBack extends SmsAuthManager.SmsListener{
		@Override
		public void onCountdownTick(SmsAuthManager.SmsScene scene, long remainingMillis) {
			if(scene.equals(SmsAuthManager.SmsScene.LOGOFF)){
				if(useMobileLogin){
					updateCountdown(remainingMillis);
				}
			}
		}

		@Override
		public void onSendResult(SmsAuthManager.SmsScene scene, boolean success, String message) {
			if(scene.equals(SmsAuthManager.SmsScene.LOGOFF)){
				// A successful send moves focus to the code field; the message toast appears
				// either way, and the result is also reported to EventTracker under "logoff".
				if(useMobileLogin){
					if(success)
						et_code.requestFocus();
					ToastHelper.showShort(message);
					EventTracker.sendSmsCodeEvent(CancelUserActivity.this,"logoff",message);
				}
			}
		}
	}

	private void setupInputListeners() {
		et_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button shows only when there is text, and submit needs both a password
				// and a code here.
				ib_clear_password.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
				btn_submit.setEnabled(s.length() > 0 && et_code.getText().toString().length() > 0);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Scrolls the ScrollView to its bottom 400 ms after the password field gains
				// focus.
				if (hasFocus) handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						sv.smoothScrollTo(0, sv.getHeight());
					}
				}, 400);
			}
		});

		// 为et_code添加TextWatcher
		et_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Submit is enabled when a code is typed and either a password is typed or the
				// account has no real password, which matches the hidden password field.
				btn_submit.setEnabled(s.length() > 0 && (et_password.getText().toString().length() > 0 || !UserInfoController.getInstance().hasRealPassword()));
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void fillUserInfo(){
		UserInfo userInfo = UserInfoController.getInstance().getUserInfo();

		// The avatar is loaded by the controller; the user ID and the registration date are shown
		// after string-resource prefixes.
		UserInfoController.getInstance().loadAvatarInto(iv_avatar);
		tv_nickname.setText(userInfo.getNickName());
		tv_userId.setText(getString(R.string.userCenter_id_prefix)+userInfo.getUserID());
		tv_registerDate.setText(getString(R.string.userCenter_registerDate_prefix)+userInfo.getUserReg());

	}
	private void setupNoticeLink() {
		String tv_notice = tv_note.getText().toString();
		SpannableStringBuilder builder = new SpannableStringBuilder(tv_notice);
		String url = ServerInterfaceHelper.getInstance().get("cancelUserNotice");
		ClickableSpan span = new CustomURLSpan(this, url) {
			@Override
			public void onClick(View widget) {
				SingleWebViewActivity.start(CancelUserActivity.this, "注销账户须知", getURL());
			}
		};
		// The link spans from the first "《" through the first "》". One is added because setSpan's
		// end is exclusive: for "阅读《须知》" the start is 2 and the end is 5 + 1 = 6.
		int startIndex = tv_notice.indexOf("《");
		int endIndex = tv_notice.indexOf("》") + 1;
		builder.setSpan(span, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		// LinkMovementMethod lets taps reach the span, whose overridden onClick opens the notice
		// in SingleWebViewActivity.
		tv_note.setMovementMethod(new LinkMovementMethod());
		tv_note.setText(builder);
	}
	/**
	 * An email without "@" counts as missing. With no phone, the SMS row is hidden and email is
	 * forced; with no email, the email row is hidden and SMS is forced. The email branch runs
	 * second, so useMobileLogin ends true if both are missing. The rows and radio buttons are
	 * wired only when both channels exist.
	 */
	private void setupAccountTypeSelection() {
		//检查可选的验证方式
		UserInfo userInfo = UserInfoController.getInstance().getUserInfo();
		String userFixedPhone = userInfo.getMobileWithNationCode();
		String userFixedEmail = userInfo.getEmail();
		if(!TextUtils.isEmpty(userFixedEmail)&&!userFixedEmail.contains("@"))
			userFixedEmail = "";
		if(!TextUtils.isEmpty(userFixedPhone)){
			tv_mobile.setText(CommonUtils.maskPhoneNumber(userFixedPhone));
		}else {
			useMobileLogin = false;
			rl_mobile.setVisibility(View.GONE);
			tv_tip.setText("您可以通过邮箱注销");
			et_code.setHint("请输入邮箱验证码");
			// On API 17 and later the one remaining option's text is anchored to the right edge
			// and its radio button hidden, since there is nothing to choose; removeRule requires
			// that API level.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) tv_email.getLayoutParams();
				param.removeRule(RelativeLayout.LEFT_OF);
				param.removeRule(RelativeLayout.RIGHT_OF);
				param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				tv_email.setLayoutParams(param);
				rb_email.setVisibility(View.GONE);
			}
		}
		if(!TextUtils.isEmpty(userFixedEmail)){
			tv_email.setText(CommonUtils.maskEmail(userFixedEmail));
		}else {
			useMobileLogin = true;
			rl_email.setVisibility(View.GONE);
			tv_tip.setText("您可以通过手机号注销");
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) tv_mobile.getLayoutParams();
				param.removeRule(RelativeLayout.LEFT_OF);
				param.removeRule(RelativeLayout.RIGHT_OF);
				param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				tv_mobile.setLayoutParams(param);
				rb_mobile.setVisibility(View.GONE);
			}
		}
		if(TextUtils.isEmpty(userFixedPhone)||TextUtils.isEmpty(userFixedEmail))//只能选一种
			return;
		// Tapping anywhere on a row checks its radio button, which fires the checked listeners
		// below.
		rl_mobile.setOnClickListener(new SafeClickListener() {
			@Override
			public void doClick(View v) {
				rb_mobile.setChecked(true);
			}
		});
		rl_email.setOnClickListener(new SafeClickListener() {
			@Override
			public void doClick(View v) {
				rb_email.setChecked(true);
			}
		});
		// The two radio buttons are kept exclusive by hand: each checked listener unchecks the
		// other, and only the checked=true call acts.
		rb_mobile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					rb_email.setChecked(false);
					useMobileLogin = true;
					et_code.setHint("请输入短信验证码");
					// Switching to SMS refreshes the button from SmsAuthManager's remaining LOGOFF
					// time, since ticks were ignored while email was selected.
					updateCountdown(SmsAuthManager.getInstance().getRemainingMillis(SmsAuthManager.SmsScene.LOGOFF));
				}
			}
		});
		rb_email.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					rb_mobile.setChecked(false);
					useMobileLogin = false;
					et_code.setHint("请输入邮箱验证码");
					// Switching to email shows the button state for the static email countdown.
					updateEmailCodeButton();
				}
			}
		});
	}

	/**
	 * 将字符串的第4个至第7个字符（索引从0开始计数为3至6）替换为星号。
	 * 如果处理过程中出现异常，将返回原字符串。
	 * @param password 输入的字符串
	 * @return 处理后的字符串，如果发生异常则返回原字符串
	 */
	private String maskMiddle(String password) {
		// Example: "13812345678" becomes "138****5678". An input shorter than seven characters, or
		// null, makes the builder throw, and the input comes back unchanged.
		String changePass = password;
		try {
			StringBuilder sb = new StringBuilder(password);
			sb.setCharAt(3, '*');
			sb.setCharAt(4, '*');
			sb.setCharAt(5, '*');
			sb.setCharAt(6, '*');
			changePass = sb.toString();
		}catch (Exception ignored){ }
		return changePass;
	}

	// 获取验证码
	/*
	* 获取验证码并处理相关逻辑
	* 该方法先校验密码，再通过短信或邮箱获取验证码，并处理错误情况
	*/
	@OnClick(R.id.btn_getCode)
	public void getVerificationCode() {

		//检测登录密码是否正确
		String tempPassword = et_password.getText().toString();
		// Compares the MD5 of the typed text with the saved hash, ignoring case, and sends nothing
		// on a mismatch; accounts without a real password skip this check.
		if(UserInfoController.getInstance().hasRealPassword() && !Md5Utils.md5(tempPassword).equalsIgnoreCase(UserInfoController.getSavedPassword())){
			Toast.makeText(this,R.string.bindInfo_password_not_correct,Toast.LENGTH_SHORT).show();
			return;
		}
		if(useMobileLogin){
			String phoneFixed = UserInfoController.getInstance().getUserInfo().getMobileWithNationCode();
			String nationCode;
			String phone;
			// Splits "+code-number" at the first hyphen, so "+852-91234567" gives "+852" and
			// "91234567"; a number without a leading "+" gets "+86".
			if(phoneFixed.startsWith("+")){
				nationCode = phoneFixed.substring(0,phoneFixed.indexOf("-"));
				phone = phoneFixed.substring(phoneFixed.indexOf("-")+1);
			}else {
				nationCode = "+86";
				phone = phoneFixed;
			}
			// SmsAuthManager keeps the SMS countdown and reports back through SmsLoggedCallBack,
			// so no timer is started here.
			SmsAuthManager.getInstance().sendSmsCode(this, SmsAuthManager.SmsScene.LOGOFF,nationCode,phone, UserInfoController.getInstance().getUserHashOrCredentials());
		}else {
			// This local callback shadows the logoffCallback field and serves only the email
			// request.
			ResultCallback logoffCallback = new ResultCallback() {
				@Override
				public void onSuccess(Object obj) {
					onCodeSent((String) obj);
				}

				@Override
				public void onError(Object obj) {
					onCodeFailed((String) obj);
				}

				public void onCodeSent(String message) {
					// The isFinishing checks ignore results that arrive after the screen is
					// closing. A success sets the shared countdown to 60 and starts the timer.
					if (!isFinishing()){
						Toast.makeText(CancelUserActivity.this,message,Toast.LENGTH_SHORT).show();
						resendCountdown = 60;
						startResendTimer();
					}
				}
				public void onCodeFailed(String errorMessage) {
					if (!isFinishing()) {
						// A failure restores the button and stops any running timer before showing
						// the error.
						countdownHandler.sendEmptyMessage(MSG_RESET_CODE_BUTTON);
						if (resendTimer != null)
							resendTimer.cancel();
						Toast.makeText(CancelUserActivity.this,errorMessage,Toast.LENGTH_SHORT).show();
					}
				}
			};
			String email = UserInfoController.getInstance().getUserInfo().getEmail();
			// Asks the controller to send a code to the account's stored email, using the
			// application context.
			UserInfoController.sendBindEmailCode(getApplicationContext(),email,logoffCallback);
		}

	}
	/*
	* 启动重发计时器
	* 该方法用于启动一个计时器，用于处理验证码重发的逻辑。
	* 初始化计时器并设置时间间隔为1秒，随后启动任务。
	* 在任务中，如果重发倒计时用完，就取消计时器；
	* 如果当前不是使用手机号登录，则更新重发按钮；
	* 最后，重发倒计时减一。
	*/
	private void startResendTimer() {
		// Creates a new Timer whose first run is immediate and which then repeats every 1000 ms.
		// Starting from 60, the first run shows "重新发送(60s)" and leaves 59; the run that sees 0
		// cancels the timer, posts the reset and leaves the count at -1.
		resendTimer = new Timer();
		resendTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (resendCountdown <= 0) {
					if (resendTimer != null) {
						resendTimer.cancel();
					}
				}
				// In SMS mode the count still drops but the button is left to SmsAuthManager.
				if (!useMobileLogin && countdownHandler != null) {
					updateEmailCodeButton();
				}
				resendCountdown--;
			}
		}, 0, 1000);
	}
	/*
	* 在邮箱验证模式下，根据重发倒计时的剩余时间更新获取验证码按钮。
	* 如果重发倒计时为0或负数，则恢复按钮为可获取验证码的状态，
	* 否则显示剩余重发时间。
	*/
	public void updateEmailCodeButton() {
		// May run on the timer thread, so it sends handler messages instead of changing the button
		// directly.
		if (!useMobileLogin) {
			if (resendCountdown <= 0) {
				// 倒计时结束，恢复获取验证码按钮
				countdownHandler.sendEmptyMessage(MSG_RESET_CODE_BUTTON);
			} else {
				// 否则，显示剩余重发时间
				String text = "重新发送(" + resendCountdown + "s)";
				Message msg = countdownHandler.obtainMessage();
				msg.what = MSG_COUNTDOWN_TEXT;
				msg.obj = text;
				countdownHandler.sendMessage(msg);

			}
		}
	}
	/**
	 * Converts milliseconds to whole seconds rounding up, so 59001 ms shows "60s"; zero or less
	 * restores the button. Called by SMS tick callbacks and by the rb_mobile listener.
	 */
	private void updateCountdown(long remainingMillis) {
		if(useMobileLogin){
			if (remainingMillis > 0) {
				int seconds = (int) Math.ceil(remainingMillis * 1.0f / 1000);
				btn_getCode.setText("重新发送(" + seconds + "s)");
				btn_getCode.setEnabled(false);
			} else {
				btn_getCode.setText("获取验证码");
				btn_getCode.setEnabled(true);
			}
		}
	}

	// 注销账户
	/*
	*
	* 提交注销账户的方法。此方法负责收集用户输入的信息，如密码和验证码，
	* 并在进行一系列验证确保信息正确性后，显示警告对话框。密码验证采用
	* MD5加密方式进行对比，确保用户输入的密码正确性。
	*/
	@OnClick(R.id.btn_submit)
	public void submit() {

		// 收集用户输入的信息
		String account = useMobileLogin?
				UserInfoController.getInstance().getUserInfo().getMobileWithNationCode():
				UserInfoController.getInstance().getUserInfo().getEmail();
		// The account is the phone with nation code in SMS mode and the email otherwise; it is
		// passed on unchanged to deleteAccount.
		String smsCode = et_code.getText().toString();
		String password = et_password.getText().toString();

		// 检查密码是否正确
		if(UserInfoController.getInstance().hasRealPassword()){
			// The password is checked again because it can be edited after the code was sent.
			String md5Password = Md5Utils.md5(password);
			if (!md5Password.equalsIgnoreCase(UserInfoController.getSavedPassword())) {
				Toast.makeText(this,R.string.bindInfo_password_not_correct, Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// 检查验证码长度
		if (smsCode.length() < 6) {
			// Codes shorter than six characters are rejected here; longer ones pass through.
			Toast.makeText(this,R.string.bindInfo_enter_correct_code, Toast.LENGTH_SHORT).show();
			return;
		}

		// 如果输入验证通过，显示警告对话框并开始计时
		showWarningDialog(account,smsCode);

	}
	private void showWarningDialog(String account, String smsCode) {
		// Each submit starts the dialog from its first message.
		dialogStep = STEP_PASSWORD_CHECK;
		AlertDialog dialog = CommonUtils.createAlertDialogBuilder(this)
				.setTitle("请注意")
				.setMessage(dialogMessageStep1)
				.setPositiveButton("下一步(5)", new DialogInterface.OnClickListener() {
					// Left empty because the positive button's click listener is replaced after
					// show().
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel stops the countdown chain so no further ticks reach this dialog's
						// button.
						countdownHandler.removeMessages(MSG_DIALOG_COUNTDOWN);
					}
				}).create();
		// Outside taps cannot close the dialog; only Cancel or the final step does.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// getButton returns the button only once the dialog is shown. Setting its View listener
		// replaces AlertDialog's handler, so a click advances the step instead of closing the
		// dialog.
		Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialogStep == STEP_PASSWORD_CHECK){
					setDialogStep(dialog, STEP_DATA_WARNING, dialogMessageStep2);

				}else if(dialogStep == STEP_DATA_WARNING){
					setDialogStep(dialog, STEP_FINAL_CONFIRM, dialogMessageStep3);

				}else if(dialogStep == STEP_FINAL_CONFIRM){
					// Only the click at the final step sends the request, and only then is the
					// dialog dismissed.
					performLogoff(account, smsCode);
					dialog.dismiss();
				}
			}
		});
		button.setEnabled(false);
		// Text color for the enabled and disabled states, with both values chosen by the theme's
		// reversed-color flag.
		button.setTextColor(new ColorStateList(new int[][] {
				new int[] {android.R.attr.state_enabled},
				new int[] {-android.R.attr.state_enabled}
		}, new int[] {!ThemeHelper.getInstance().isColorReverse()?0xFFD22222:0xFF8D4444,!ThemeHelper.getInstance().isColorReverse()?0x66D22222:0x668D4444}));
		// The builder already shows "(5)", so the chain starts at 4 after one second; pending
		// dialog ticks are removed first so only this chain runs.
		Message msg = countdownHandler.obtainMessage(MSG_DIALOG_COUNTDOWN,4,0,button);
		countdownHandler.removeMessages(MSG_DIALOG_COUNTDOWN);
		countdownHandler.sendMessageDelayed(msg,1000);
	}
	private void setDialogStep(AlertDialog dialog,int step,String message){
		// The step is set before the countdown restarts, so each tick reads the new step when
		// choosing its label.
		dialogStep = step;
		Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

		dialog.setMessage(message);
		btnPositive.setEnabled(false);
		btnPositive.setText(step==STEP_FINAL_CONFIRM ? "确定(5)":"下一步(5)");

		countdownHandler.removeMessages(MSG_DIALOG_COUNTDOWN);
		Message msg = countdownHandler.obtainMessage(MSG_DIALOG_COUNTDOWN, 4, 0, btnPositive);
		countdownHandler.sendMessageDelayed(msg, 1000);
	}
	private void performLogoff(String account, String code) {
		//显示请稍后
		ProgressDialog progressDialog = CommonUtils.createProgressDialog(this);
		progressDialog.setMessage("请稍后...");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		// The success result is cast to Void and the error result to a String message.
		UserInfoController.deleteAccount(getApplicationContext(),account, code, new ResultCallback() {
			@Override
			public void onSuccess(Object obj) {
				onLogoffSuccess((Void) obj);
			}

			@Override
			public void onError(Object obj) {
				onLogoffError((String) obj);
			}

			public void onLogoffSuccess(Void result) {
				if (!isFinishing()) {
					progressDialog.dismiss();
					Toast.makeText(CancelUserActivity.this, "注销成功", Toast.LENGTH_SHORT).show();
					// On success a LogoutEvent is posted on EventBus, the saved username is
					// cleared and RESULT_OK is returned before finishing.
					EventBus.getDefault().post(new UserInfoController.LogoutEvent(getApplicationContext()));
					UserInfoController.saveUsername("");
					setResult(Activity.RESULT_OK);
					finish();
				}
			}

			public void onLogoffError(String errorMessage) {
				if (!isFinishing()) {
					// On error the user stays on this screen and must go through the dialog again
					// to retry.
					progressDialog.dismiss();
					Toast.makeText(CancelUserActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@OnClick(R.id.ib_clear_password)
	public void clearPassword() {
		// The text watcher hides the clear button once the field is empty; the keyboard is then
		// shown for new input.
		et_password.setText("");
		et_password.requestFocus();
		CommonUtils.showSoftInput(et_password, getApplicationContext());
	}

	@OnClick(R.id.ib_eye)
	public void passwordEye() {
		// The selected eye state switches to the visible-password input type; setSelection then
		// puts the cursor back at the end of the text.
		ib_eye.setSelected(!ib_eye.isSelected());
		if (ib_eye.isSelected()) {
			et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
		} else {
			et_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		}
		et_password.setSelection(et_password.length());
	}

	@Override
	@SuppressLint("RestrictedApi")
	protected void onStatusBarRefresh() {
		super.onStatusBarRefresh();

		// The code button's text uses the accent color when enabled and white when disabled.
		ColorStateList colorStateList = new ColorStateList(
				new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}}
				, new int[]{ThemeHelper.getInstance().getColorAccent(), 0xFFFFFFFF});
		btn_getCode.setTextColor(colorStateList);
		ThemeHelper.setBtnStateColor(btn_submit);
		ThemeHelper.setCursorColor(et_code,ThemeHelper.getInstance().getColorAccent());
		ThemeHelper.setCursorColor(et_password,ThemeHelper.getInstance().getColorAccent());

		// The radio buttons are tinted with the theme's red color when checked and with
		// colorControlNormal otherwise.
		colorStateList = new ColorStateList(
				new int[][]{new int[]{android.R.attr.state_checked}, new int[]{-android.R.attr.state_checked}}
				, new int[]{ThemeHelper.getInstance().getIthomeRedColor(),ContextCompat.getColor(this, R.color.colorControlNormal)});
		rb_mobile.setSupportButtonTintList(colorStateList);
		rb_email.setSupportButtonTintList(colorStateList);

	}

	@Override
	public void onBackPressedSupport() {
		// The SMS listener is removed as soon as Back is pressed; onDestroy removes it again.
		SmsAuthManager.getInstance().removeListener(logoffCallback);
		super.onBackPressedSupport();
	}
}
