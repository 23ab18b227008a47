/*
 * Shows a feedback form with a message box and a contact box, checks both lengths on send, and
 * posts the message to a SOAP service in the background. The send listener validates first, starts
 * SubmitFeedbackTask with the message and closes the screen at once. The task reads the contact
 * field itself, builds the request with device and app details, parses the reply and shows the
 * outcome as a toast from onPostExecute. When night mode is on, read from the default preferences,
 * the buttons, fields, panel and title are restyled.
 */
package com.jalvanex.ithome.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.managers.UserManager;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.umeng.message.PushAgent;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.SoapFault12;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class FeedbackActivity extends BaseActivity {
	/**
	 * Read from the "nightMode" default preference in initialize; false keeps the day styling from
	 * the layout.
	 */
	private boolean nightMode =false;

	@Override
	protected void initialize(Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		// From Lollipop on, the translucent status bar flag is cleared so content is not drawn
		// under the status bar.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentViewInternal(R.layout.activity_feedback, false);
		setGestureEnabled(false);
		PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
		mPushAgent.onAppStart();

		nightMode=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("nightMode", false);

		// "dialog_comment",为LinearLayout_ID
		LinearLayout dialog_comment = (LinearLayout) findViewById(R.id.dialog_comment);

		Button btnCancelComment = (Button) findViewById(R.id.btnCancelComment);
		btnCancelComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button btnSendComment = (Button) findViewById(R.id.btnSendComment);

		btnSendComment.setOnClickListener(new View.OnClickListener() {

			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				// The message and then the contact are checked in order; the first failing rule
				// shows one toast near the top and returns, so nothing is sent.
				String commentContent = ((EditText) findViewById(R.id.edtComment)).getText()
						.toString();

				// The same top offset is reused by every validation toast below.
				int y = CommonUtils.dip2px(FeedbackActivity.this, 20.0F);

				// The message counts as missing when it equals the feedback_content resource text
				// or is empty; otherwise it must be 5 to 1000 characters long, so 4 characters is
				// rejected and 5 passes.
				if (commentContent.compareTo(getResources().getString(R.string.feedback_content)) == 0 || commentContent.length() == 0) {
					Toast toast = Toast.makeText(FeedbackActivity.this, "请输入要反馈的内容",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, y);
					toast.show();
					return;
				} else if (commentContent.length() < 5) {
					Toast toast = Toast.makeText(FeedbackActivity.this,
							"反馈内容必须超过5个字符", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, y);
					toast.show();
					return;
				} else if (commentContent.length() > 1000) {
					Toast toast = Toast.makeText(FeedbackActivity.this,
							"反馈内容不能超过1000个字符", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, y);
					toast.show();
					return;
				}

				String signature = ((EditText) findViewById(R.id.edtSignture)).getText()
						.toString();

				// The contact follows the same pattern: it is rejected when it equals the contact
				// resource text or is empty, and otherwise it may be 5 to 50 characters long.
				if (signature.compareTo(getResources().getString(R.string.contact)) == 0 || signature.length() == 0) {
					Toast toast = Toast.makeText(FeedbackActivity.this,
							"请输入您的联系方式", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, y);
					toast.show();
					return;
				} else if (signature.length() < 5) {
					Toast toast = Toast.makeText(FeedbackActivity.this,
							"联系方式必须超过5个字符", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, y);
					toast.show();
					return;
				} else if (signature.length() > 50) {
					Toast toast = Toast.makeText(FeedbackActivity.this,
							"联系方式不能超过50个字符", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, y);
					toast.show();
					return;
				}

				// Only the message goes into the task's parameters; submitFeedback reads the
				// contact field again on its own.
				new SubmitFeedbackTask().execute(new String[]{commentContent});

				// The screen closes without waiting for the request; the result toast is shown
				// later from onPostExecute, with this activity as its context.
				finish();

			}
		});

		EditText edtSignture = (EditText) findViewById(R.id.edtSignture);
		EditText edtComment = (EditText) findViewById(R.id.edtComment);

		TextView txtTitle=(TextView)findViewById(R.id.txtTitle);

		/****** 以下是夜间模式的处理*****/
		if(nightMode){
			//将“发表”、“取消”的按钮背景改成夜间模式下的背景
			btnCancelComment.setBackgroundResource(R.drawable.sl_comment_sendbutton_night);
			btnCancelComment.setTextColor(Color.parseColor("#c3c3c3"));
			btnSendComment.setBackgroundResource(R.drawable.sl_comment_sendbutton_night);
			btnSendComment.setTextColor(Color.parseColor("#c3c3c3"));
			//将评论用的背景  设置为夜间模式
			edtComment.setBackgroundResource(R.drawable.nav_bot_comment_back_night);
			edtSignture.setBackgroundResource(R.drawable.nav_bot_comment_back_night);
			
			//设置LinearLayout的背景
			dialog_comment.setBackgroundColor(Color.parseColor("#424242"));

			//设置标题的字体颜色
			txtTitle.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
		}
		// The window background is set in both modes, after any night-mode restyling.
		getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg));
	}

	/**
	 * 异步提交反馈
	 */
	private class SubmitFeedbackTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			// doInBackground runs off the main thread, so the network call in submitFeedback does
			// not block the UI; the raw Object[] is cast back to the String[] given to execute.
			return submitFeedback((String[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// onPostExecute runs on the main thread, which is where the result toast is shown.
			showResult((String)result);
		}

		/**
		 * Builds a SaveSuggestion request and returns a message string. The string starts as the
		 * failure text and becomes the success text only when the reply parses to an id other than
		 * -1.
		 */
		protected String submitFeedback(final String... params) {
			String namespace = "http://feedback.example/";
			String methodName = "SaveSuggestion";
			SoapObject request = new SoapObject(namespace, methodName);
			String edtSignture = ((EditText) findViewById(R.id.edtSignture)).getText().toString();
			// Device is the model, then one space, then the manufacturer; os is the Android
			// release string.
			String modelName = Build.MODEL + " " + Build.MANUFACTURER;
			String version = Build.VERSION.RELEASE;

			request.addProperty("Content", params[0]);
			// An empty contact is replaced with the anonymous placeholder text.
			request.addProperty("Contact", TextUtils.isEmpty(edtSignture)?"匿名":edtSignture);
			request.addProperty("Device", modelName);
			request.addProperty("os",version);
			request.addProperty("ver",CommonUtils.getVersionName(FeedbackActivity.this.getApplicationContext()));
			request.addProperty("client","android");
			// The rmuser property is added only when a user is signed in.
			if(UserManager.getInstance().getCurrentUser()!=null){
				request.addProperty("rmuser",UserManager.getInstance().getCurrentUser().getUserEmailOrMobile());
			}


			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			soapEnvelope.bodyOut = request;
			// dotNet makes ksoap2 encode the body for a .NET-style service; the MarshalBase64
			// registered below lets byte arrays serialize as base64.
			soapEnvelope.dotNet = true;
			soapEnvelope.setOutputSoapObject(request);
			MarshalBase64 marshal = new MarshalBase64();
			marshal.register(soapEnvelope);

			String url= ServerInterfaceHelper.getInstance().get("userFankui");
			// The endpoint is looked up under the "userFankui" key and called with a 20000 ms
			// timeout.
			HttpTransportSE ht = new HttpTransportSE(url,20000);

			ht.debug = false;

			String result = "反馈提交失败！";
			try {
				ht.call(namespace + methodName, soapEnvelope);
				if (soapEnvelope.bodyIn instanceof SoapObject) {
					SoapObject object = (SoapObject) soapEnvelope.bodyIn;
					if (object != null) {
						// The property defaults to "false" when absent. The text between "id=" and
						// the next ";" decides the outcome: "id=42;" gives 42 and success, while
						// "id=-1;" gives -1 and failure. Text without those markers makes
						// substring throw, and the catch below turns that into the failure
						// message.
						String cdata = object.getPropertySafely("SaveSuggestionResult", "false").toString();
						if (!cdata
								.substring(
										cdata.indexOf("id=") + 3,
										cdata.indexOf(";",
												cdata.indexOf("id=") + 3))
								.trim().equalsIgnoreCase("-1"))
							result = "反馈提交成功！";
						else
							result = "反馈提交失败！";
					}
				} else if (soapEnvelope.bodyIn instanceof SoapFault) {

				} else if (soapEnvelope.bodyIn instanceof SoapFault12) {

				}
			} catch (Exception e) {
				// Any transport, parsing or cast failure is only logged, so the caller still gets
				// the failure text.
				e.printStackTrace();
			}

			return result;
		}

		protected void showResult(final String result) {
			Toast.makeText(FeedbackActivity.this, result, Toast.LENGTH_SHORT)
					.show();

			super.onPostExecute(result);
		}

	}

	/**
	 * Both lifecycle overrides only delegate to the base class.
	 */
	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	

}
